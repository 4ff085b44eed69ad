package BelvaTec;

/**
 * SQLDOPTGRP: a column's names and its SQLUDTGRP (panel) and SQLDXGRP (style).
 */
public final class ColumnRecord
{
    /**
     * Public fields with no checks; panel and style are null until set.
     */
    public short id;
    public String name;
    public String alias;
    public String description;
    public PanelRecord panel;
    public StyleRecord style;
}
