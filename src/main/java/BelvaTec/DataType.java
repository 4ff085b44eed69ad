package BelvaTec;

/**
 * The kind of a value in an expression.
 */
public enum DataType
{
    /**
     * NULL is a kind of its own, apart from UNKNOWN.
     */
    UNKNOWN, STRING, NUMBER, BOOLEAN, NULL, DATETIME
}
