/*
 * Public mutable fields and no constructor logic, so each starts at zero or null until a caller
 * assigns it.
 */
package BelvaTec;

/**
 * SQLDHGRP: the statement's describe header.
 */
public final class BorderRecord
{
    public short borderId;
    public short left;
    public short right;
    public short top;
    public short bottom;
    public short diagonal;
    public short flags;
    public String style;
    public String color;
    public String extra;
}
