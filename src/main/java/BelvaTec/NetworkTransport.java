/*
 * Connects lazily on the first send and builds the endpoint in layers. An SSH local forward
 * replaces host:port with a loopback port, a proxy is dialed in place of the target and asked to
 * reach it, and TLS wraps the resulting socket when the start mode is set and is not NONE. send
 * and close are synchronized, and each buffer is written and flushed directly. A daemon reader
 * thread passes each received chunk to the connection listener until end of stream or an error,
 * then reports a remote close unless the socket was closed locally.
 */
package BelvaTec;

import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A TCP connection to host:port, opened by the first send: through an SSH tunnel (a local port
 * forwarded by JSch) or a proxy (HTTP CONNECT, SOCKS4 or SOCKS5) when set, then in TLS when a
 * start mode is set. A reader thread hands every received chunk to the connection listener and
 * tells the status listener when the server closes, or when it has not answered in time.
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
    /**
     * Multiplied by 1000 for the socket's connect and read timeouts, where 0 means no limit.
     */
    private int timeoutSeconds;
    /**
     * Null until the first send; open replaces it with the TLS socket when TLS is started.
     */
    private Socket socket;
    /**
     * A non-null value marks an opened connection, so send calls open only once.
     */
    private OutputStream output;
    private com.jcraft.jsch.Session sshSession;

    /**
     * Chooses the proxy protocol: 0 means none, 1 means HTTP CONNECT, 2 means SOCKS4, and any
     * other value takes the SOCKS5 path.
     */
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
    /**
     * Accepted with or without an MD5: or SHA256: prefix, and compared without regard to case.
     */
    private String sshServerFingerprint;
    private String sshAuthMode;
    /**
     * Stored as type, key text or path, passphrase and subject; openTunnel reads the first three
     * by index.
     */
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

    /**
     * An empty user becomes null, so neither HTTP nor SOCKS5 offers credentials.
     */
    public void setProxyUser(String user) { this.proxyUser = StringUtil.isEmpty(user) ? null : user; }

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
        // Because send is synchronized, two concurrent first sends cannot both open a connection.
        if (output == null)
            open();
        output.write(data, offset, length);
        output.flush();
        if (tracing && logger != null)
            logger.log(5, "TCP Send: ", DrdaUtils.toHexString(data, offset, length));
    }

    private void open() throws IOException
    {
        String targetHost = host;
        int targetPort = port;
        // The tunnel is opened before the socket, and the socket then targets the loopback end of
        // the forward instead of host:port.
        if (sshEnabled)
        {
            targetPort = openTunnel();
            targetHost = "127.0.0.1";
        }
        socket = new Socket();
        // With a proxy, the TCP connection goes to the proxy, which is asked for the target later;
        // a 30-second timeout becomes 30000 ms.
        socket.connect(proxyType == 0 ? new InetSocketAddress(targetHost, targetPort) : new InetSocketAddress(proxyHost, proxyPort), timeoutSeconds * 1000);
        // A proxy, a TLS handshake or a server that has not answered within the timeout fails the
        // connection; once the server has answered, its replies are waited for as long as they
        // take.
        socket.setSoTimeout(timeoutSeconds * 1000);
        // The proxy handshake runs in plain bytes before TLS, so the TLS session is negotiated
        // with the target through the proxy's tunnel.
        if (proxyType != 0)
            connectThroughProxy(new DataInputStream(socket.getInputStream()), socket.getOutputStream(), targetHost, targetPort);
        socket.setTcpNoDelay(true);
        // The streams below are taken only after the socket has been replaced, so that reads and
        // writes go through TLS.
        if (sslStartMode != null && !sslStartMode.equalsIgnoreCase("NONE"))
            socket = startTls(socket, targetHost, targetPort);
        output = socket.getOutputStream();
        final InputStream input = socket.getInputStream();
        // onOpen fires once the connection, including any proxy and TLS handshake, is complete and
        // before the reader thread starts.
        if (statusListener != null)
            statusListener.onOpen();
        Thread reader = new Thread(() -> receive(input), "DRDA reader " + host + ":" + port);
        // A daemon thread does not keep the JVM alive after the rest of the program ends.
        reader.setDaemon(true);
        reader.start();
    }

    private void receive(InputStream input)
    {
        // The buffer is reused for every read, so the listener must consume or copy the bytes
        // before feed returns.
        byte[] buffer = new byte[32768];
        String reason = "connection closed";
        try
        {
            int count;
            // A blocking read into a non-empty buffer returns at least one byte or -1, so the loop
            // ends only at end of stream or on an exception.
            while ((count = readChunk(input, buffer)) > 0)
            {
                if (debug && logger != null)
                    logger.log(4, "TCP Receive: ", DrdaUtils.toHexString(buffer, 0, count));
                connectionListener.feed(buffer, 0, count);
            }
        }
        catch (Exception e)
        {
            // A local close or a timeout ends the loop here; the message may be null.
            reason = e.getMessage();
        }
        // After close() the failing read is not reported as a remote close, because the socket is
        // already closed.
        if (statusListener != null && !socket.isClosed())
            statusListener.onRemoteClose(0, reason);
    }

    private int readChunk(InputStream input, byte[] buffer) throws IOException
    {
        try
        {
            int count = input.read(buffer);
            socket.setSoTimeout(0);
            return count;
        }
        catch (SocketTimeoutException e)
        {
            // The rethrown message names the configured seconds and becomes the reason passed to
            // onRemoteClose.
            throw new SocketTimeoutException("The server did not answer within " + timeoutSeconds + " seconds.");
        }
    }

    /** Opens the SSH session and forwards a free local port to host:port; returns that port. */
    private int openTunnel() throws IOException
    {
        try
        {
            JSch jsch = new JSch();
            if (sshLogging && logger != null)
                jsch.setInstanceLogger(new com.jcraft.jsch.Logger()
                {
                    public boolean isEnabled(int level) { return true; }

                    public void log(int level, String message) { logger.log(5, "SSH: ", message); }
                });
            // An identity is added only when key text or a path is given; a type ending in BLOB
            // means the key itself is passed as bytes, otherwise it is loaded from a file.
            if (sshClientCert != null && !StringUtil.isEmpty(sshClientCert[1]))
            {
                // An empty passphrase is passed as null, as for an unencrypted key.
                byte[] passphrase = StringUtil.isEmpty(sshClientCert[2]) ? null : sshClientCert[2].getBytes(StandardCharsets.UTF_8);
                if (sshClientCert[0] != null && sshClientCert[0].toUpperCase().endsWith("BLOB"))
                    jsch.addIdentity(sshUser, sshClientCert[1].getBytes(StandardCharsets.UTF_8), null, passphrase);
                else
                    jsch.addIdentity(sshClientCert[1], passphrase);
            }
            sshSession = jsch.getSession(sshUser, sshHost, sshPort);
            // The prefix is stripped without regard to case, so SHA256:abc and abc are compared
            // the same way.
            String wanted = StringUtil.isEmpty(sshServerFingerprint) ? null : sshServerFingerprint.replaceFirst("^(?i)(MD5|SHA256):", "");
            // With a fingerprint set, ask makes JSch call promptYesNo for the host key, and
            // promptYesNo answers by comparing fingerprints.
            sshSession.setConfig("StrictHostKeyChecking", wanted == null ? "no" : "ask");
            if (wanted != null)
                sshSession.setUserInfo(new com.jcraft.jsch.UserInfo()
                {
                    public String getPassphrase() { return null; }

                    public String getPassword() { return null; }

                    public boolean promptPassword(String message) { return false; }

                    public boolean promptPassphrase(String message) { return false; }

                    public boolean promptYesNo(String message) { return matchesFingerprint(jsch, sshSession.getHostKey(), wanted); }

                    public void showMessage(String message) { }
                });
            if (sshPassword != null)
                sshSession.setPassword(sshPassword);
            try
            {
                sshSession.connect(timeoutSeconds * 1000);
            }
            catch (JSchException e)
            {
                // A host key that the fingerprint refused before the login is reported below.
                if (wanted == null || sshSession.getHostKey() == null || matchesFingerprint(jsch, sshSession.getHostKey(), wanted))
                    throw e;
            }
            // This point is reached after a login or after a refused host key; in the second case
            // the check below cannot match, so it disconnects and throws with both fingerprints.
            HostKey hostKey = sshSession.getHostKey();
            String fingerprint = hostKey.getFingerPrint(jsch);
            if (wanted != null && !matchesFingerprint(jsch, hostKey, wanted))
            {
                sshSession.disconnect();
                throw new IOException("The SSH server's fingerprint " + fingerprint + " is not " + sshServerFingerprint + ".");
            }
            // Local port 0 lets JSch choose a free port, and the returned port becomes the target
            // of the socket.
            return sshSession.setPortForwardingL("127.0.0.1", 0, host, port);
        }
        catch (JSchException e)
        {
            throw new IOException("SSH: " + e.getMessage(), e);
        }
    }

    /**
     * Accepts either JSch's own fingerprint text without its SHA256: prefix or the colon-separated
     * hex MD5 of the decoded key, ignoring case in both.
     */
    private static boolean matchesFingerprint(JSch jsch, HostKey hostKey, String wanted)
    {
        try
        {
            return hostKey != null && (wanted.equalsIgnoreCase(hostKey.getFingerPrint(jsch).replaceFirst("^SHA256:", ""))
                    || wanted.equalsIgnoreCase(HexFormat.ofDelimiter(":").formatHex(MessageDigest.getInstance("MD5").digest(Base64.getDecoder().decode(hostKey.getKey())))));
        }
        catch (java.security.NoSuchAlgorithmException e)
        {
            // Without MD5 available, no fingerprint is treated as a match.
            return false;
        }
    }

    /** Asks the proxy for a connection to host:port: HTTP CONNECT (1), SOCKS4 (2) or SOCKS5 (3). */
    private void connectThroughProxy(DataInputStream in, OutputStream out, String host, int port) throws IOException
    {
        // Null credentials become empty arrays, so SOCKS writes zero-length fields instead of
        // failing.
        byte[] user = proxyUser == null ? new byte[0] : proxyUser.getBytes(StandardCharsets.UTF_8);
        byte[] password = proxyPassword == null ? new byte[0] : proxyPassword.getBytes(StandardCharsets.UTF_8);
        if (proxyType == 1)
        {
            String request = "CONNECT " + host + ":" + port + " HTTP/1.1\r\nHost: " + host + ":" + port + "\r\n";
            if (proxyUser != null)
                request += "Proxy-Authorization: Basic " + Base64.getEncoder().encodeToString((proxyUser + ":" + StringUtil.asString(proxyPassword)).getBytes(StandardCharsets.UTF_8)) + "\r\n";
            out.write((request + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            // Reads the status line, then drains header lines up to the blank one so that the
            // stream starts at tunneled data; end of stream also ends the drain, because readLine
            // then returns an empty string.
            String status = readLine(in);
            while (!readLine(in).isEmpty())
                ;
            // Any HTTP/1.x status in the 2xx range counts as success, for example HTTP/1.1 200
            // Connection established.
            if (!status.matches("HTTP/1\\.\\d 2\\d\\d.*"))
                throw new IOException("The proxy refused the connection: " + status);
            return;
        }
        // The target is resolved here, so the proxy receives a numeric address and not a name.
        byte[] address = java.net.InetAddress.getByName(host).getAddress();
        if (proxyType == 2)
        {
            // SOCKS4 connect request: version 4, command 1, then the port in big-endian order, so
            // port 50000 is written as 0xC3 0x50.
            out.write(new byte[] { 4, 1, (byte) (port >> 8), (byte) port });
            out.write(address, 0, 4);
            out.write(user);
            // The SOCKS4 user id is terminated by a zero byte.
            out.write(0);
            byte[] reply = new byte[8];
            in.readFully(reply);
            // In a SOCKS4 reply, 90 in the second byte means the request was granted.
            if (reply[1] != 90)
                throw new IOException("The SOCKS4 proxy refused the connection: " + reply[1]);
            return;
        }
        // The SOCKS5 greeting offers only method 0 (no authentication), or methods 0 and 2 (user
        // and password) when a user is set.
        out.write(proxyUser == null ? new byte[] { 5, 1, 0 } : new byte[] { 5, 2, 0, 2 });
        byte[] method = new byte[2];
        in.readFully(method);
        // Method 2 starts the user/password sub-negotiation: version 1, then a length-prefixed
        // user and a length-prefixed password, answered by a status in which 0 means success.
        if (method[1] == 2)
        {
            out.write(new byte[] { 1, (byte) user.length });
            out.write(user);
            out.write(password.length);
            out.write(password);
            in.readFully(method);
            if (method[1] != 0)
                throw new IOException("The SOCKS5 proxy refused the user and password.");
        }
        else if (method[1] != 0)
            throw new IOException("The SOCKS5 proxy accepts no offered logon.");
        // SOCKS5 connect request: version 5, command 1, a reserved 0, and address type 1 for a
        // 4-byte address or 4 for a 16-byte one.
        out.write(new byte[] { 5, 1, 0, (byte) (address.length == 4 ? 1 : 4) });
        out.write(address);
        out.write(new byte[] { (byte) (port >> 8), (byte) port });
        byte[] reply = new byte[4];
        in.readFully(reply);
        if (reply[1] != 0)
            throw new IOException("The SOCKS5 proxy refused the connection: " + reply[1]);
        // Skips the bound address and its 2 port bytes: 16 for IPv6, a length-prefixed name for
        // type 3, otherwise 4, so an IPv4 reply consumes 6 more bytes.
        in.readFully(new byte[(reply[3] == 4 ? 16 : reply[3] == 3 ? in.readUnsignedByte() : 4) + 2]);
    }

    /**
     * Drops CR and stops at LF or end of stream, so HTTP/1.1 200 OK followed by CRLF is returned
     * without its line ending.
     */
    private static String readLine(DataInputStream in) throws IOException
    {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n')
            if (c != '\r')
                line.append((char) c);
        return line.toString();
    }

    /**
     * Starts TLS over the connection. SSLServerCert names the certificate to trust, as PEM text
     * or a file; * trusts any; with none, the system's trusted authorities decide.
     */
    private Socket startTls(Socket plain, String host, int port) throws IOException
    {
        try
        {
            TrustManager[] trust = null;
            if ("*".equals(sslServerCert))
                trust = new TrustManager[] { new X509TrustManager()
                {
                    public void checkClientTrusted(X509Certificate[] chain, String type) { }

                    public void checkServerTrusted(X509Certificate[] chain, String type) { }

                    public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
                } };
            else if (!StringUtil.isEmpty(sslServerCert))
            {
                // Text starting with a BEGIN marker is read as PEM, and anything else as a file
                // path.
                InputStream pem = sslServerCert.trim().startsWith("-----BEGIN") ? new ByteArrayInputStream(sslServerCert.getBytes(StandardCharsets.US_ASCII))
                        : new FileInputStream(sslServerCert);
                KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null gives an empty keystore, which then holds only the given
                // certificates, stored as server0, server1 and so on.
                trusted.load(null, null);
                int i = 0;
                for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(pem))
                    trusted.setCertificateEntry("server" + i++, certificate);
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init(trusted);
                trust = factory.getTrustManagers();
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trust, null);
            SSLSocket tls = (SSLSocket) new TlsProtocolSocketFactory(null, 0, context.getSocketFactory()).createSocket(plain, host, port, true);
            // The handshake is forced now so that certificate and protocol failures raise inside
            // open instead of on the first write.
            tls.startHandshake();
            if (sslLogging && logger != null)
                logger.log(5, "TLS: ", tls.getSession().getProtocol() + " " + tls.getSession().getCipherSuite());
            return tls;
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new IOException("TLS: " + e.getMessage(), e);
        }
    }

    @Override
    public boolean isOpen()
    {
        // Before the first send the socket is null, so a new transport reports itself as not open.
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Override
    public synchronized void close() throws IOException
    {
        // Closing the socket first makes the reader's pending read fail while isClosed is true, so
        // no remote close is reported; the SSH session is disconnected after that.
        if (socket != null)
            socket.close();
        if (sshSession != null)
            sshSession.disconnect();
    }
}
