package BelvaTec;

/**
 * What the client says of itself in EXCSAT and ACCRDB, and the query options it sends.
 */
public class ProtocolDefaults
{
    /** EXTNAM: the client's job name. */
    public static String externalName = "JDBC DRDA";
    /** SRVCLSNM: the client's class. */
    public static String serverClassName = "JVM";
    /** SRVNAM: the client's host name. */
    public static String serverName = "localhost";
    /** SRVRLSLV and PRDID: the client's product level, at most 8 characters. */
    public static String releaseLevel = "JDR01000";
    /** TYPDEFNAM sent when the connection names none: big-endian data in ASCII CCSIDs. */
    public static String typeDefinitionName = "QTDSQLASC";
    /** QRYBLKSZ: bytes of query data a block may hold. */
    public static int queryBlockSize = 32767;
    /** Query options at code points 0x2134, 0x2136 and 0x2137; 0 leaves the server's default. */
    public static int option8500 = 0;
    /**
     * These fields are mutable statics, so a change applies to every connection that reads them
     * afterwards.
     */
    public static int option8502 = 0;
    public static int option8503 = 0;
    /** MAXRSLCNT: 0xFFFF asks for every result set of a CALL. */
    public static int option8512 = 0xFFFF;
}
