package BelvaTec;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A UDP endpoint: datagrams go to the remote host and port, and each one that comes back is
 * handed to handleResponse on a receiving thread. The remote host is by default the first
 * name server of /etc/resolv.conf.
 */
public abstract class UdpComponent extends ConnectionComponent
{
    /** The wait for a reply, in timeoutUnit milliseconds. */
    protected int timeout = 60;
    protected int timeoutUnit = 1000;

    private final Object id;
    private String remoteHost = defaultNameServer();
    private int remotePort;
    private DatagramSocket socket;

    protected UdpComponent(Object owner, Object id)
    {
        super(owner);
        this.id = id;
    }

    private static String defaultNameServer()
    {
        try
        {
            for (String line : Files.readAllLines(Paths.get("/etc/resolv.conf")))
            {
                String[] words = line.trim().split("\\s+");
                // Lines with only the keyword, or other keywords, are passed over.
                if (words.length > 1 && words[0].equals("nameserver"))
                    return words[1];
            }
        }
        catch (IOException e)
        {
            // no resolver settings: this machine
        }
        // Used when the file is missing or unreadable, or has no nameserver line.
        return "localhost";
    }

    public boolean isActive()
    {
        synchronized (lock)
        {
            return socket != null;
        }
    }

    /** Opens the socket and starts receiving, or closes it and wakes any waiting sender. */
    public void setActive(boolean active) throws ProtocolException
    {
        synchronized (lock)
        {
            // Asking for the current state does nothing.
            if (active == (socket != null))
                return;
            if (!active)
            {
                // Closing makes the blocked receive throw; that thread then sees the socket closed
                // and ends quietly.
                socket.close();
                socket = null;
                // Wakes any thread in waitForResponse so it does not wait out the full timeout.
                lock.notifyAll();
                return;
            }
            try
            {
                socket = new DatagramSocket();
            }
            catch (IOException e)
            {
                throw new ProtocolException(e);
            }
            // The thread keeps this socket, so after a later reopen an old thread never reads the
            // new socket.
            DatagramSocket receiving = socket;
            Thread thread = new Thread(() -> receive(receiving), "UDP " + id);
            // A daemon thread, so receiving never keeps the JVM alive.
            thread.setDaemon(true);
            thread.start();
        }
    }

    private void receive(DatagramSocket receiving)
    {
        // 65536 bytes holds the largest UDP datagram. The buffer is reused for every packet.
        byte[] buffer = new byte[65536];
        while (!receiving.isClosed())
        {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try
            {
                receiving.receive(packet);
            }
            catch (IOException e)
            {
                if (!receiving.isClosed())
                    onError(0, ProtocolException.describe(e));
                return;
            }
            // Only the first getLength bytes are passed. handleResponse runs on this thread, so
            // the next datagram waits until it returns.
            handleResponse(ByteUtil.subArray(buffer, 0, packet.getLength()), packet.getAddress().getHostAddress(), packet.getPort());
        }
    }

    public void send(byte[] data) throws ProtocolException
    {
        try
        {
            DatagramSocket sending;
            synchronized (lock)
            {
                // The socket is read under the lock, but the send runs outside it. Sending while
                // inactive leaves this null and throws NullPointerException.
                sending = socket;
            }
            // The host name is resolved on every send. remotePort is 0 until set.
            sending.send(new DatagramPacket(data, data.length, InetAddress.getByName(remoteHost), remotePort));
        }
        catch (IOException e)
        {
            throw new ProtocolException(e);
        }
    }

    public String getRemoteHost()
    {
        return remoteHost;
    }

    /** Another server: the query in flight is dropped. */
    public void setRemoteHost(String host) throws ProtocolException
    {
        remoteHost = host;
        // Empty here; within the package, a subclass can override it to drop the query in flight.
        clearDomain();
    }

    public void setRemotePort(int port) throws ProtocolException
    {
        remotePort = port;
    }

    /** Waits on the lock, which the caller holds, up to ms milliseconds. */
    protected void waitForResponse(int ms)
    {
        // Returns on timeout or when setActive(false) calls notifyAll.
        StringUtil.waitOn(lock, ms);
    }

    void clearDomain()
    {
    }

    public abstract void handleResponse(byte[] data, String address, int port);

    public abstract void onError(int code, String message);
}
