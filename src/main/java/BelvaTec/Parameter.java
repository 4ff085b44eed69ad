/*
 * Holds one statement parameter: its name, type and mode are fixed when it is made, and only the
 * value can be replaced, through setValue.
 */
package BelvaTec;

/**
 * A statement parameter: its name, JDBC type, mode (0 in, 1 in/out, 2 out, 4 return) and value.
 */
public class Parameter
{
    private final String name;
    private final int sqlType;
    private final int mode;
    private Object value;

    public Parameter(String name, int sqlType, int mode, Object value)
    {
        this.name = name;
        this.sqlType = sqlType;
        this.mode = mode;
        this.value = value;
    }

    public String getName() { return name; }

    public int getSqlType() { return sqlType; }

    public int getMode() { return mode; }

    public Object getValue() { return value; }

    public void setValue(Object value) { this.value = value; }

    /**
     * A null value gives null and anything else gives its toString, so the number 5 gives "5".
     */
    public String getStringValue() { return value == null ? null : value.toString(); }
}
