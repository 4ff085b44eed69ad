/*
 * Holds a style as plain public fields: short ids for the style, font, fill, border and number
 * format, flags, and font attributes kept as text.
 */
package BelvaTec;

/**
 * SQLDXGRP: a column's extended description.
 */
public final class StyleRecord
{
    public short styleId;
    public short fontId;
    public short fillId;
    public short borderId;
    public short numFmtId;
    public short flags;
    public String font;
    public String color;
    public String size;
    public String bold;
    public String italic;
    public String underline;
}
