/*
 * Builds a ConnectionSettings in one pass from the session's named settings: each field is read by
 * its property name, numbers go through parseInt and flags through isTrue with a default given at
 * each call, and SessionVariables is split into separate statements. Nothing is checked here, so a
 * string setting that is absent is stored as whatever getSetting gives back.
 */
package BelvaTec;

import java.util.ArrayList;

/**
 * Reads where and how to connect from the connection's properties, with the property table's
 * defaults.
 */
public final class ConnectionInfoFactory
{
    public static ConnectionSettings create(SessionContext properties)
    {
        ConnectionSettings settings = new ConnectionSettings();
        settings.server = properties.getSetting("Server");
        // Port is parsed with 0 given as the default, as are Timeout and FirewallPort.
        settings.port = StringUtil.parseInt(properties.getSetting("Port"), 0);
        settings.database = properties.getSetting("Database");
        settings.user = properties.getSetting("User");
        settings.password = properties.getSetting("Password");
        settings.authMechanism = properties.getSetting("AuthScheme");
        settings.timeout = StringUtil.parseInt(properties.getSetting("Timeout"), 0);
        // A Timeout of 0 or less becomes Integer.MAX_VALUE / 1000 = 2147483 seconds, a count that
        // can still be multiplied by 1000 without overflowing an int; for example, Timeout 30
        // gives 30.
        settings.timeoutSeconds = settings.timeout > 0 ? (int) settings.timeout : Integer.MAX_VALUE / 1000;
        // Verbosity gets 1 as its default, not 0.
        settings.logLevel = StringUtil.parseInt(properties.getSetting("Verbosity"), 1);
        settings.proxyType = properties.getSetting("FirewallType");
        settings.proxyHost = properties.getSetting("FirewallServer");
        settings.proxyPort = StringUtil.parseInt(properties.getSetting("FirewallPort"), 0);
        settings.proxyUser = properties.getSetting("FirewallUser");
        settings.proxyPassword = properties.getSetting("FirewallPassword");
        // UseSSH, like UseSSL, gets false as its default.
        settings.useSsh = StringUtil.isTrue(properties.getSetting("UseSSH"), false);
        settings.sshHost = properties.getSetting("SSHServer");
        // SSHPort gets 22, the standard SSH port, as its default.
        settings.sshPort = StringUtil.parseInt(properties.getSetting("SSHPort"), 22);
        settings.sshUser = properties.getSetting("SSHUser");
        settings.sshPassword = properties.getSetting("SSHPassword");
        settings.sshAuthMode = properties.getSetting("SSHAuthMode");
        settings.sshServerFingerprint = properties.getSetting("SSHServerFingerprint");
        settings.sshClientCert = properties.getSetting("SSHClientCert");
        settings.sshClientCertType = properties.getSetting("SSHClientCertType");
        settings.sshClientCertPassword = properties.getSetting("SSHClientCertPassword");
        settings.sshClientCertSubject = properties.getSetting("SSHClientCertSubject");
        settings.useSsl = StringUtil.isTrue(properties.getSetting("UseSSL"), false);
        settings.sslServerCert = properties.getSetting("SSLServerCert");
        // SessionVariables: SET ENVIRONMENT commands separated by semicolons, run after logon.
        ArrayList<String> statements = new ArrayList<String>();
        // Each piece is trimmed and blank pieces are dropped, so "SET ENVIRONMENT A 'x'; ;SET
        // ENVIRONMENT B 'y';" yields two statements.
        for (String statement : StringUtil.asString(properties.getSetting("SessionVariables")).split(";"))
            if (!statement.trim().isEmpty())
                statements.add(statement.trim());
        // The list may be empty when SessionVariables is absent or blank.
        settings.initStatements = statements;
        return settings;
    }
}
