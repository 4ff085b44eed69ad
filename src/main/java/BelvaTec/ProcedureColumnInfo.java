/*
 * Adds no state or behaviour of its own: the constructor passes every argument unchanged and in
 * the same order to ColumnInfo.
 */
package BelvaTec;

/**
 * A parameter or result column of a procedure.
 */
public class ProcedureColumnInfo extends ColumnInfo
{
    public ProcedureColumnInfo(int index, String key, String catalogName, String schemaName, String procedureName, String name, int columnType, int sqlType, int length,
            int precision, int scale, boolean nullable, boolean inOut, String typeName, String remarks, Object attributes)
    {
        super(index, key, catalogName, schemaName, procedureName, name, columnType, sqlType, length, precision, scale, nullable, inOut, typeName, remarks, attributes);
    }
}
