package BelvaTec;

/**
 * A described column of a result.
 */
public class ResultMetaImpl extends ColumnInfo
{
    /**
     * Every argument goes to ColumnInfo unchanged and in the same order; this class adds nothing
     * of its own.
     */
    public ResultMetaImpl(int index, String catalogName, String schemaName, String tableName, String objectName, String label, String name, int sqlType, int nullability,
            int precision, int scale, int displaySize, boolean generated, boolean identity, boolean hidden, boolean nullable, boolean readOnly, boolean key,
            boolean rowVersion, String displayName, String description, Object attributes)
    {
        super(index, catalogName, schemaName, tableName, objectName, label, name, sqlType, nullability, precision, scale, displaySize, generated, identity, hidden,
                nullable, readOnly, key, rowVersion, displayName, description, attributes);
    }
}
