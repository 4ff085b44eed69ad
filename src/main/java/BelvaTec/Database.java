package BelvaTec;

/**
 * A database as the remoting server sees it: the columns of its tables.
 */
interface Database
{
    ColumnInfo[] getColumns(String catalog, String schema, String table) throws Exception;
}
