package BelvaTec;

/**
 * Where and how to connect: server, database, credentials, logon mechanism, and the proxy, SSH
 * and TLS settings of the transport.
 */
public class ConnectionSettings extends ServerAttributes
{
    public String server;
    public int port;
    public String database;
    public String user;
    public String password;
    public String authMechanism;
    /**
     * This is the raw value read, 0 when unset; the usable limit is derived from it in
     * ConnectionInfoFactory.
     */
    public long timeout;
    public int logLevel;
    public String proxyType;
    public String proxyHost;
    public int proxyPort;
    public String proxyUser;
    public String proxyPassword;
    public boolean useSsh;
    public String sshHost;
    /**
     * The factory sets 22 here when no SSH port is given; other ports default to 0.
     */
    public int sshPort;
    public String sshUser;
    public String sshPassword;
    public String sshAuthMode;
    public String sshServerFingerprint;
    public String sshClientCert;
    public String sshClientCertType;
    public String sshClientCertPassword;
    public String sshClientCertSubject;
    public boolean useSsl;
    public String sslServerCert;
}
