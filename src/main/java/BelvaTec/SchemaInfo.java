/*
 * Pairs a catalog name with a schema name; the constructor's third argument isn't stored.
 */
package BelvaTec;

public class SchemaInfo
{
    public final String catalog;
    public final String schema;

    public SchemaInfo(String catalog, String schema, Object extra)
    {
        this.catalog = catalog;
        this.schema = schema;
    }
}
