/*
 * Carries a procedure's catalog, schema, name, type and remarks as final public fields filled by
 * the constructor, with no getters or checks.
 */
package BelvaTec;

public class ProcedureInfo
{
    public final String catalog;
    public final String schema;
    public final String name;
    public final String type;
    public final String remarks;

    public ProcedureInfo(String catalog, String schema, String name, String type, boolean function, String remarks, Object extra)
    {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.type = type;
        this.remarks = remarks;
    }
}
