package BelvaTec;

/**
 * Reply holder: SQLDARD: the SQLCA, the SQLDHGRP and one SQLDAGRP per column.
 */
public final class ListRecord
{
    public FileHeader count;
    public BorderRecord name;
    public int headerCount;
    public RecordHeader[] headers;
}
