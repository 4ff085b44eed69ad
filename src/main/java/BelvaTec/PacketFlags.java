package BelvaTec;

/**
 * Values of request parameters: the TYPSQLDA asked for with a described statement, and an
 * empty data part.
 */
public final class PacketFlags
{
    /** Extended output SQLDA: names, labels and the SQLDXGRP of each column. */
    public static final byte FLAG_DESCRIBE = 4;
    /**
     * Zero asks for no extended SQLDA.
     */
    public static final byte FLAG_NO_DESCRIBE = 0;
    /**
     * It has zero length, so one shared instance serves every empty data part.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];
}
