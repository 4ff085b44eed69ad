package BelvaTec;

/**
 * SQLDIAGGRP: statement properties, condition items and diagnostic entries.
 */
public final class SectionRecord
{
    public PropertyRecord properties;
    public ConnectionMetadata[] items;
    public EntryRecord[] entries;
}
