/*
 * Describes one primary-key column in immutable public fields, all set once by the constructor.
 * Getters cover the names only; sequence is read from the field directly.
 */
package BelvaTec;

/**
 * One column of a table's primary key.
 */
public class PrimaryKeyInfo
{
    public final short sequence;
    public final String pkName;
    public final String catalog;
    public final String schema;
    public final String tableName;
    public final String columnName;

    /**
     * Each argument is stored as given, nulls included, with no checks.
     */
    public PrimaryKeyInfo(short sequence, String pkName, String catalog, String schema, String tableName, String columnName, Object extra)
    {
        this.sequence = sequence;
        this.pkName = pkName;
        this.catalog = catalog;
        this.schema = schema;
        this.tableName = tableName;
        this.columnName = columnName;
    }

    public String getCatalog() { return catalog; }

    public String getSchema() { return schema; }

    public String getTableName() { return tableName; }

    public String getColumnName() { return columnName; }

    public String getPkName() { return pkName; }
}
