/*
 * Keeps a table's catalog, schema, name, type and remarks as final fields.
 */
package BelvaTec;

public class TableInfo
{
    public final String catalog;
    public final String schema;
    public final String name;
    public final String type;
    public final String remarks;

    /**
     * The extra, system and other arguments are accepted but not stored.
     */
    public TableInfo(String catalog, String schema, String name, String type, Object extra, String remarks, boolean system, Object other)
    {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.type = type;
        this.remarks = remarks;
    }
}
