/*
 * The long constructor takes a full result-column description. The short one fills it from a
 * parameter's fields and then sets its own parameter mode, length and type name. Every getter
 * returns a stored value, except that getProperty and getExtendedAttribute look the name up in the
 * attributes. The type name starts as the name of the JDBC type code, and only the short form
 * replaces it.
 */
package BelvaTec;

import java.util.List;
import java.util.Map;

/**
 * A described column: where it comes from, its names, JDBC type and size, its flags, and its
 * attributes, given as name/value pairs in a list or as a map. The short form describes a
 * procedure's or a CALL's column with its parameter mode (0 none, 1 in/out, 2 out, 4 return).
 */
public class ColumnInfo implements ResultMeta
{
    private final int index;
    private final String catalogName;
    private final String schemaName;
    private final String tableName;
    private final String label;
    private final String name;
    private final int sqlType;
    private final int precision;
    private final int scale;
    private final int displaySize;
    private final boolean autoIncrement;
    private final boolean nullable;
    private final boolean readOnly;
    private final boolean key;
    private String typeName;
    private final String description;
    private final Object attributes;
    private int parameterMode;
    private int length;

    public ColumnInfo(int index, String catalogName, String schemaName, String tableName, String objectName, String label, String name, int sqlType, int nullability,
            int precision, int scale, int displaySize, boolean generated, boolean identity, boolean autoIncrement, boolean nullable, boolean readOnly, boolean key,
            boolean rowVersion, String displayName, String description, Object attributes)
    {
        this.index = index;
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.label = label;
        this.name = name;
        this.sqlType = sqlType;
        this.precision = precision;
        this.scale = scale;
        this.displaySize = displaySize;
        this.autoIncrement = autoIncrement;
        this.nullable = nullable;
        this.readOnly = readOnly;
        this.key = key;
        // The name of the JDBC type code, from SqlTypeNames; the short constructor replaces it
        // with the type name it is given.
        this.typeName = SqlTypeNames.nameOf(sqlType);
        // The description field holds the displayName argument.
        this.description = displayName;
        this.attributes = attributes;
        // The long form has no separate length, so getColumnSize reports the precision; the short
        // form sets its own value afterwards.
        this.length = precision;
    }

    public ColumnInfo(int index, String key, String catalogName, String schemaName, String tableName, String name, int parameterMode, int sqlType, int length,
            int precision, int scale, boolean nullable, boolean inOut, String typeName, String remarks, Object attributes)
    {
        // remarks goes in the displayName position, which getDescription returns. The length
        // becomes the display size, and tableName also fills the object-name slot.
        this(index, catalogName, schemaName, tableName, tableName, name, name, sqlType, nullable ? 1 : 0, precision, scale, length, false, false, false, nullable,
                false, false, false, remarks, null, attributes);
        this.parameterMode = parameterMode;
        this.length = length;
        this.typeName = typeName;
    }

    public int getIndex() { return index; }

    public String getCatalogName() { return catalogName; }

    public String getSchemaName() { return schemaName; }

    public String getTableName() { return tableName; }

    public String getName() { return name; }

    public String getColumnName() { return name; }

    public String getLabel() { return label; }

    public int getDataType() { return sqlType; }

    @Override
    public int getSqlType() { return sqlType; }

    public String getTypeName() { return typeName; }

    public int getColumnSize() { return length; }

    public int getPrecision() { return precision; }

    @Override
    public int getScale() { return scale; }

    public int getDisplaySize() { return displaySize; }

    public boolean isAutoIncrement() { return autoIncrement; }

    public boolean isNullable() { return nullable; }

    public boolean isReadOnly() { return readOnly; }

    public boolean isKey() { return key; }

    /** A column whose value is itself a set of rows: an Informix collection or row type. */
    public boolean isRowSet() { return sqlType == java.sql.Types.ARRAY || sqlType == java.sql.Types.STRUCT; }

    /** An Informix SERIAL, SERIAL8 or BIGSERIAL column, numbered by the server. */
    public boolean isSerial() { return typeName != null && typeName.toUpperCase().contains("SERIAL"); }

    public int getParameterMode() { return parameterMode; }

    /** Whether a filter may use the column: its Filterable attribute, true when absent. */
    public boolean isFilterable() { return StringUtil.isTrue(getProperty("Filterable"), true); }

    public String getDescription() { return description; }

    @Override
    public String getProperty(String name)
    {
        // A map lookup matches the name exactly and gives null for a missing name; a value that is
        // not a String throws ClassCastException.
        if (attributes instanceof Map)
            return (String) ((Map<?, ?>) attributes).get(name);
        if (attributes instanceof List)
        {
            List<?> pairs = (List<?>) attributes;
            // Elements are read in pairs, key then value, with keys matched ignoring case; an odd
            // last element is skipped, so [a, 1, b] finds a but not b.
            for (int i = 0; i + 1 < pairs.size(); i += 2)
                if (String.valueOf(pairs.get(i)).equalsIgnoreCase(name))
                    return String.valueOf(pairs.get(i + 1));
        }
        // Also reached when attributes is null or neither a map nor a list.
        return null;
    }

    /**
     * Same lookup as getProperty, map or list.
     */
    public String getExtendedAttribute(String name)
    {
        return getProperty(name);
    }
}
