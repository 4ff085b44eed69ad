package BelvaTec;

/**
 * DRDA session settings and server facts: the manager levels and CCSIDs the client asks for, and
 * what the server answered in EXCSATRD and ACCRDBRM. Readers and writers take their byte order
 * and charsets from it.
 */
public class InputSource
{
    public String dbLocale;
    public String externalName;
    public String serverName;
    public String serverClassName;
    public String serverReleaseLevel;
    public String encoding;
    public int codePage;

    /**
     * Levels the server answered; the levels asked for are the option fields below.
     */
    public int agentLevel;
    public int securityManagerLevel;
    public int tcpipLevel;
    public int unicodeManagerLevel;
    public int sqlamLevel;
    public int rdbLevel;

    /** Reply TYPDEFNAM; "QTDSQLX86" means little-endian data. */
    public String packageName;

    public int ccsidSbc;
    public int ccsidDbc;
    public int ccsidMbc;
    public int ccsidXml;

    public String sbcsCharsetName;
    public String mbcsCharsetName;
    public String graphicCharsetName;
    public String otherCharsetName;

    /** TYPDEFNAM the client sends; "QTDSQLX86" makes the value writers little-endian. */
    public String platform;

    /** Manager levels sent in EXCSAT's MGRLVLLS: SQLAM, AGENT, CMNTCPIP, RDB, SECMGR, UNICODEMGR. */
    public int option9223 = 8;
    public int option5123 = 7;
    public int option5236 = 5;
    public int option9231 = 7;
    public int option5184 = 7;
    /**
     * Sixth in MGRLVLLS order, the UNICODEMGR level.
     */
    public int option7176 = 1208;

    /** CCSIDs sent in ACCRDB's TYPDEFOVR: SBC, DBC, MBC, XML. */
    public int option4508 = 1208;
    /**
     * The DBC CCSID alone differs from the other three.
     */
    public int option4509 = 1200;
    public int option4510 = 1208;
    public int option6419 = 1208;
}
