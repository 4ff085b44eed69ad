package BelvaTec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * A TCP connection to host:port, opened by the first send. A reader thread hands every received
 * chunk to the connection listener and tells the status listener when the server closes.
 * The proxy, SSH and TLS settings are kept as given.
 */
public class NetworkTransport implements Transport
{
    private final String host;
    private final int port;
    private final ArrayList<String> options = new ArrayList<String>();
    private SessionContext properties;
    private Logger logger;
    private FrameReceiver connectionListener;
    private SocketEventListener statusListener;
    private boolean blocking;
    private boolean tracing;
    private boolean debug;
    private int timeoutSeconds;
    private Socket socket;
    private OutputStream output;

    private int proxyType;
    private String proxyHost;
    private int proxyPort;
    private String proxyUser;
    private String proxyPassword;
    private boolean sshEnabled;
    private String sshHost;
    private int sshPort;
    private String sshUser;
    private String sshPassword;
    private String sshServerFingerprint;
    private String sshAuthMode;
    private String[] sshClientCert;
    private boolean sshLogging;
    private String sslStartMode;
    private String sslServerCert;
    private boolean sslLogging;

    public NetworkTransport(String host, int port)
    {
        this.host = host;
        this.port = port;
    }

    public void setProperties(SessionContext properties) { this.properties = properties; }

    /** Seconds to wait for the connection; 0 waits as long as the system does. */
    public void setTimeout(int seconds) { this.timeoutSeconds = seconds; }

    public void addOption(String option) { options.add(option); }

    public void setProxyType(int type) { this.proxyType = type; }

    public void setProxyHost(String host) { this.proxyHost = host; }

    public void setProxyPort(int port) { this.proxyPort = port; }

    public void setProxyUser(String user) { this.proxyUser = user; }

    public void setProxyPassword(String password) { this.proxyPassword = password; }

    public void setSshEnabled(boolean enabled) { this.sshEnabled = enabled; }

    public void setSshHost(String host) { this.sshHost = host; }

    public void setSshPort(int port) { this.sshPort = port; }

    public void setSshUser(String user) { this.sshUser = user; }

    public void setSshPassword(String password) { this.sshPassword = password; }

    public void setSshServerFingerprint(String fingerprint) { this.sshServerFingerprint = fingerprint; }

    public void setSshAuthMode(String mode) { this.sshAuthMode = mode; }

    public void setSshClientCert(String type, String cert, String password, String subject)
    {
        this.sshClientCert = new String[] { type, cert, password, subject };
    }

    public void enableSshLogging() { this.sshLogging = true; }

    public void setSslStartMode(String mode) { this.sslStartMode = mode; }

    public void setSslServerCert(String cert) { this.sslServerCert = cert; }

    public void enableSslLogging() { this.sslLogging = true; }

    @Override
    public void setLogger(Logger logger) { this.logger = logger; }

    @Override
    public void setConnectionListener(FrameReceiver listener) { this.connectionListener = listener; }

    @Override
    public void setStatusListener(SocketEventListener listener) { this.statusListener = listener; }

    @Override
    public void setBlocking(boolean blocking) { this.blocking = blocking; }

    @Override
    public void enableTracing() { this.tracing = true; }

    @Override
    public void enableDebug() { this.debug = true; }

    @Override
    public synchronized void send(byte[] data, int offset, int length) throws IOException
    {
        if (socket == null)
            open();
        output.write(data, offset, length);
        output.flush();
        if (tracing && logger != null)
            logger.log(5, "TCP Send: ", DrdaUtils.toHexString(data, offset, length));
    }

    private void open() throws IOException
    {
        socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), timeoutSeconds * 1000);
        socket.setTcpNoDelay(true);
        output = socket.getOutputStream();
        final InputStream input = socket.getInputStream();
        if (statusListener != null)
            statusListener.onOpen();
        Thread reader = new Thread(() -> receive(input), "DRDA reader " + host + ":" + port);
        reader.setDaemon(true);
        reader.start();
    }

    private void receive(InputStream input)
    {
        byte[] buffer = new byte[32768];
        String reason = "connection closed";
        try
        {
            int count;
            while ((count = input.read(buffer)) > 0)
            {
                if (debug && logger != null)
                    logger.log(4, "TCP Receive: ", DrdaUtils.toHexString(buffer, 0, count));
                connectionListener.feed(buffer, 0, count);
            }
        }
        catch (Exception e)
        {
            reason = e.getMessage();
        }
        if (statusListener != null && !socket.isClosed())
            statusListener.onRemoteClose(0, reason);
    }

    @Override
    public boolean isOpen()
    {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Override
    public synchronized void close() throws IOException
    {
        if (socket != null)
            socket.close();
    }
}
