/*
 * A plain holder of one diagnostic connection entry: two integer ids, the entry and its parent,
 * and six text fields.
 */
package BelvaTec;

/**
 * SQLCNGRP: one diagnostic connection entry.
 */
public final class EntryRecord
{
    public int id;
    public int parent;
    public String kind;
    public String flag;
    public String code;
    public String first;
    public String second;
    public String third;
}
