package BelvaTec;

/**
 * The kind of server a connection talks to, taken from its EXCSATRD release level (SRVRLSLV)
 * and server class name (SRVCLSNM): 1 Informix, 2 DB2 for i, 3 DB2 for z/OS, 0 any other.
 */
public class DialectOptions
{
    public int kind;

    public DialectOptions(int kind)
    {
        this.kind = kind;
    }

    public static DialectOptions fromServerInfo(String releaseLevel, String serverClassName)
    {
        // Null becomes empty text, which matches no prefix and gives kind 0. Upper-casing lets
        // prefixes match in any case.
        String level = releaseLevel == null ? "" : releaseLevel.toUpperCase();
        String serverClass = serverClassName == null ? "" : serverClassName.toUpperCase();
        // Informix is known by either field; the DB2 kinds only by the release level.
        if (level.startsWith("IFX") || serverClass.startsWith("IDS"))
            return new DialectOptions(1);
        if (level.startsWith("QSQ"))
            return new DialectOptions(2);
        if (level.startsWith("DSN"))
            return new DialectOptions(3);
        return new DialectOptions(0);
    }

    /** None of these server kinds pads SQLDOPTGRP before the column names. */
    public boolean hasLeadingPad()
    {
        return false;
    }

    /** None of these server kinds pads the end of SQLDOPTGRP. */
    public boolean hasTrailingPad()
    {
        return false;
    }

    @Override
    public String toString()
    {
        return "kind " + kind;
    }
}
