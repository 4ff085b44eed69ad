package BelvaTec;

/**
 * The aggregate functions: COUNT, SUM, AVG, MIN and MAX.
 */
public final class AggregateFunctions
{
    public static boolean isAggregate(Expression expression)
    {
        if (!(expression instanceof FunctionCall))
            return false;
        String name = StringUtil.toUpperCase(expression.getName());
        return "COUNT".equals(name) || "SUM".equals(name) || "AVG".equals(name) || "MIN".equals(name) || "MAX".equals(name);
    }
}
