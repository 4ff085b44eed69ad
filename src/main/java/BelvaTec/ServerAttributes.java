package BelvaTec;

import java.util.ArrayList;

/**
 * What a connection is set up with and what it learns of its server: the server kind from
 * EXCSATRD (serverVersion), the TYPDEFNAM to send (databaseOptions), the statements run after
 * connecting, and how bit data and timeouts are handled.
 */
public class ServerAttributes
{
    public boolean traceEnabled;
    public boolean debugEnabled;
    /**
     * Learned from EXCSATRD when connecting.
     */
    public DialectOptions serverVersion;
    public String databaseOptions;
    /**
     * Untyped list of the statements run after connecting.
     */
    public ArrayList initStatements;
    public boolean bitDataAsString;
    /** Cut parameter values to their columns' sizes before sending them. */
    public boolean useProjectionMap;
    /** A value below 0 means none: the session's code page is used. */
    public int ccsid = -1;
    /**
     * Sixty seconds unless the caller sets another.
     */
    public int timeoutSeconds = 60;
}
