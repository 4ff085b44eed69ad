package BelvaTec;

/**
 * *, or table.*: every column of the source.
 */
public class WildcardColumn extends ColumnRef
{
    public WildcardColumn(ColumnDescriptor2 table)
    {
        // The column name is the literal "*"; the other arguments are left null and false.
        super(table, "*", null, null, false);
    }
}
