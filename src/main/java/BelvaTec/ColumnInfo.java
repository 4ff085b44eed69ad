package BelvaTec;

import java.util.List;

/**
 * A described column of a CALL's output or of a statement: key, table, name, parameter mode
 * (0 none, 1 in/out, 2 out, 4 return), JDBC type, length, precision, scale, nullability and
 * attributes as name/value pairs.
 */
public class ColumnInfo implements ResultMeta
{
    private final int index;
    private final String key;
    private final String catalogName;
    private final String schemaName;
    private final String tableName;
    private final String name;
    private final int parameterMode;
    private final int sqlType;
    private final int length;
    private final int precision;
    private final int scale;
    private final boolean nullable;
    private final boolean inOut;
    private final String typeName;
    private final String remarks;
    private final List<String> attributes;

    public ColumnInfo(int index, String key, String catalogName, String schemaName, String tableName, String name, int parameterMode, int sqlType, int length, int precision, int scale,
            boolean nullable, boolean inOut, String typeName, String remarks, List<String> attributes)
    {
        this.index = index;
        this.key = key;
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.name = name;
        this.parameterMode = parameterMode;
        this.sqlType = sqlType;
        this.length = length;
        this.precision = precision;
        this.scale = scale;
        this.nullable = nullable;
        this.inOut = inOut;
        this.typeName = typeName;
        this.remarks = remarks;
        this.attributes = attributes;
    }

    public String getName() { return name; }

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
