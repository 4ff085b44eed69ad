package BelvaTec;

import java.util.List;

/**
 * A described result column: where it comes from, its names, JDBC type, nullability (2:
 * unknown) and size, its flags, and its attributes as a flat list of name/value pairs.
 */
public class ResultMetaImpl implements ResultMeta
{
    private final int index;
    private final String catalogName;
    private final String schemaName;
    private final String tableName;
    private final String objectName;
    private final String label;
    private final String name;
    private final int sqlType;
    private final int nullability;
    private final int precision;
    private final int scale;
    private final int displaySize;
    private final boolean generated;
    private final boolean identity;
    private final boolean hidden;
    private final boolean nullable;
    private final boolean readOnly;
    private final boolean key;
    private final boolean rowChange;
    private final String displayName;
    private final String description;
    private final List<String> attributes;

    public ResultMetaImpl(int index, String catalogName, String schemaName, String tableName, String objectName, String label, String name, int sqlType, int nullability, int precision, int scale, int displaySize,
            boolean generated, boolean identity, boolean hidden, boolean nullable, boolean readOnly, boolean key, boolean rowChange, String displayName, String description, List<String> attributes)
    {
        this.index = index;
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.objectName = objectName;
        this.label = label;
        this.name = name;
        this.sqlType = sqlType;
        this.nullability = nullability;
        this.precision = precision;
        this.scale = scale;
        this.displaySize = displaySize;
        this.generated = generated;
        this.identity = identity;
        this.hidden = hidden;
        this.nullable = nullable;
        this.readOnly = readOnly;
        this.key = key;
        this.rowChange = rowChange;
        this.displayName = displayName;
        this.description = description;
        this.attributes = attributes;
    }

    @Override
    public int getSqlType() { return sqlType; }

    @Override
    public int getScale() { return scale; }

    @Override
    public String getProperty(String name)
    {
        for (int i = 0; i + 1 < attributes.size(); i += 2)
            if (attributes.get(i).equalsIgnoreCase(name))
                return attributes.get(i + 1);
        return null;
    }
}
