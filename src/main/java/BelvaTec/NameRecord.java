package BelvaTec;

/**
 * Reply holder: EXCSATRD's server names and manager levels (high half code point, low half level), or the SQLCAXGRP of an SQLCA.
 */
public final class NameRecord
{
    public byte[] value4423;
    public byte[] value4446;
    public byte[] value4461;
    public byte[] value4442;
    public int[] value5124;
    public int[] counts;
    public String[] labels;
    public String name;
    public String value;
}
