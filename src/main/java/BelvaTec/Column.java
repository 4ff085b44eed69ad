package BelvaTec;

/**
 * A value in an expression: a literal, a column, a call or a condition.
 */
public interface Column
{
    TypeInfo getTypeInfo();

    Column getValue();

    String asString(String defaultValue) throws DriverException;
}
