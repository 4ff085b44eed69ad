package BelvaTec;

/**
 * The description of one result column.
 */
public interface ResultMeta
{
    int getIndex();

    String getCatalogName();

    String getSchemaName();

    String getTableName();

    /**
     * A JDBC type code.
     */
    int getSqlType();

    int getScale();

    /** An attribute of the column, such as CCSID; null when absent. */
    String getProperty(String name);
}
