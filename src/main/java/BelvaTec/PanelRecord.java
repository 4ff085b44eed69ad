package BelvaTec;

/**
 * SQLUDTGRP: a column's user-defined type names.
 */
public final class PanelRecord
{
    /**
     * All fields are public and start as 0 or null until set.
     */
    public int id;
    public String name;
    public String left;
    public String top;
    public String right;
}
