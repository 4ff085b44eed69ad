package BelvaTec;

/**
 * The description of one result column.
 */
public interface ResultMeta
{
    int getSqlType();

    int getScale();

    /** An attribute of the column, such as CCSID; null when absent. */
    String getProperty(String name);
}
