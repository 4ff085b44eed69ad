package BelvaTec;

/**
 * How a metadata filter value compares: 1 equal for a plain name, 2 LIKE for a pattern with %
 * or _.
 */
public class ConditionComparator
{
    public final int operator;

    private ConditionComparator(int operator)
    {
        this.operator = operator;
    }

    public static ConditionComparator compare(String value, String key, boolean ignoreCase)
    {
        // Either SQL wildcard anywhere makes a LIKE pattern, so "MY_TABLE" gives 2.
        return new ConditionComparator(value.indexOf('%') >= 0 || value.indexOf('_') >= 0 ? 2 : 1);
    }
}
