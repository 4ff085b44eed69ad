/*
 * Holds one column of one index together with the catalog, schema and table it belongs to. Every
 * field is final and is set once in the constructor, so an entry never changes after it is built.
 */
package BelvaTec;

/**
 * One column of an index.
 */
public class IndexInfo
{
    public final String catalog;
    public final String schema;
    public final String table;
    public final String indexName;
    public final String columnName;
    /**
     * unique and primaryKey are stored as two separate flags, and the constructor does not check
     * one against the other.
     */
    public final boolean unique;
    public final boolean primaryKey;
    public final int type;
    public final String ascOrDesc;
    public final int ordinal;

    public IndexInfo(String catalog, String schema, String table, String indexName, String columnName, boolean unique, boolean primaryKey, int type,
            String ascOrDesc, int ordinal, Object extra)
    {
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
        this.indexName = indexName;
        this.columnName = columnName;
        this.unique = unique;
        this.primaryKey = primaryKey;
        this.type = type;
        this.ascOrDesc = ascOrDesc;
        this.ordinal = ordinal;
    }
}
