/*
 * Holds the descriptive fields of one named object as public, unchecked, mutable strings; even
 * precision, scale and length are kept as text.
 */
package BelvaTec;

/**
 * SQLDCXGRP: the names a diagnostic condition refers to.
 */
public final class ValueRecord
{
    public String type;
    public String name;
    public String label;
    public String text;
    public String precision;
    public String scale;
    public String format;
    public String length;
    public String nullable;
    public String defaultValue;
    public String flags;
    public String alias;
    public String comment;
    public String owner;
    public String source;
}
