package BelvaTec;

import java.sql.Types;

/**
 * The size, precision and scale of a result of the given type computed from its arguments: fixed
 * for the floating types, the widest argument's for the others.
 */
final class TypeSizes
{
    static int[] compute(SqlTypeInfo[] arguments, int resultType, Object size, Object precision, Object scale, boolean nullable)
    {
        // Floating types ignore the arguments and get fixed sizes matching TypeConverter's.
        if (resultType == Types.DOUBLE || resultType == Types.FLOAT)
            return new int[] { 22, 15, 0 };
        if (resultType == Types.REAL)
            return new int[] { 13, 7, 0 };
        // Holds size, precision and scale in that order. No arguments give {0, 0, 0}.
        int[] widest = new int[3];
        for (SqlTypeInfo argument : arguments)
        {
            // Each maximum is taken on its own: (10, 8, 2) and (5, 5, 4) give {10, 8, 4}.
            widest[0] = Math.max(widest[0], argument.size);
            widest[1] = Math.max(widest[1], argument.precision);
            widest[2] = Math.max(widest[2], argument.scale);
        }
        return widest;
    }
}
