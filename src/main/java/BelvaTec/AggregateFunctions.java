/*
 * Recognises the five aggregate calls by name, so callers can tell an aggregate call from other
 * expressions.
 */
package BelvaTec;

/**
 * The aggregate functions: COUNT, SUM, AVG, MIN and MAX.
 */
public final class AggregateFunctions
{
    public static boolean isAggregate(Expression expression)
    {
        // Only a FunctionCall qualifies, and its name is upper-cased first, so count and Count
        // match too.
        return expression instanceof FunctionCall && isAggregate(expression.getName());
    }

    public static boolean isAggregate(String name)
    {
        String upper = StringUtil.toUpperCase(name);
        return "COUNT".equals(upper) || "SUM".equals(upper) || "AVG".equals(upper) || "MIN".equals(upper) || "MAX".equals(upper);
    }
}
