package BelvaTec;

/**
 * SQLCAGRP: SQLCODE (format), SQLSTATE (magic), SQLERRPROC (created), SQLCAXGRP (names) and SQLDIAGGRP (sections).
 */
public final class FileHeader
{
    /**
     * Plain fields, unset until filled: format 0, the rest null.
     */
    public int format;
    public String magic;
    public String created;
    public NameRecord names;
    public SectionRecord sections;
}
