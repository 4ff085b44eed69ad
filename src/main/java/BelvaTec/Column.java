package BelvaTec;

/**
 * A value in an expression: a literal, a column, a call or a condition.
 */
public interface Column
{
    TypeInfo getTypeInfo();

    /**
     * ColumnRef gives its assigned value here, or itself when none is set.
     */
    Column getValue();

    /** True for a value known before the statement runs. */
    boolean isConstant() throws Exception;

    String asString(String defaultValue) throws DriverException;
}
