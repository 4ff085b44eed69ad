/*
 * Works out the result type of an AVG call once and caches it: a few argument types pass through
 * unchanged, and every other type yields type 8 with sizes computed from the argument types.
 */
package BelvaTec;

import java.util.List;

final class AvgFunction extends BuiltinFunction
{

    private SqlTypeInfo cachedResult;

    public AvgFunction(FunctionCall f, List<ArgumentDefinition> argDefs)
    {
        super(f, "AVG", argDefs);
    }

    @Override
    public SqlTypeInfo evaluate(ArgumentContext argDefs) throws Exception
    {
        // The cache is filled on the first call, so later calls return the same object even when
        // given a different argument context.
        if (cachedResult == null)
        {
            SqlTypeInfo arg0 = super.evaluate(argDefs);
            int type;
            // these argument types keep their own type; all others average to type 8
            switch (arg0.sqlType)
            {
                case 3:
                case 91:
                case 92:
                case 93:
                    type = -1;
                    break;
                default:
                    type = 8;
                    break;
            }
            if (type == -1)
            {
                this.cachedResult = arg0;
            } else
            {
                int[] sz = TypeSizes.compute(argDefs.getArgumentTypes(), type, null, null, null, false);
                this.cachedResult = new SqlTypeInfo(type, sz[0], sz[1], sz[2]);
            }
        }
        return this.cachedResult;
    }

}
