package BelvaTec;

/**
 * A row of values with named columns.
 */
public interface RowSource
{
    ColumnInfo[] getColumns();

    /**
     * Reads the named column; sqlType is the JDBC type asked for.
     */
    Object getObject(String name, int sqlType) throws Exception;
}
