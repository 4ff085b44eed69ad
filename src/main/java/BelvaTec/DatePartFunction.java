/*
 * Rewrites a DATEPART(part, value) call into a direct call named after the part, so DATEPART('mm',
 * d) becomes MONTH(d) and any alias is kept. canRewrite accepts only calls named DATEPART, in any
 * case, with exactly two arguments. A static table maps each accepted spelling to a code, and
 * datePartName turns that code into the target function name.
 */
package BelvaTec;

import java.util.Hashtable;

final class DatePartFunction extends FunctionRewriter
{
    /**
     * Keys are lower-case spellings, and several spellings share a code; "yy" and "yyyy" both map
     * to 0 and so to YEAR.
     */
    private static final Hashtable<String,Integer> partCodes = new Hashtable<String,Integer>();
    static {
        partCodes.put("year", 0);
        partCodes.put("yy", 0);
        partCodes.put("yyyy", 0);

        partCodes.put("quarter", 1);
        partCodes.put("qq", 1);
        partCodes.put("q", 1);

        partCodes.put("month", 2);
        partCodes.put("mm", 2);
        partCodes.put("m", 2);

        partCodes.put("day", 3);
        partCodes.put("dd", 3);
        partCodes.put("d", 3);

        partCodes.put("weekday", 4);
        partCodes.put("dw", 4);
    }

    public DatePartFunction()
    {
        super("DATEPART");
    }

    @Override
    public Column rewrite(Expression exp) throws Exception
    {
        // Any expression with another name is returned unchanged.
        if( !StringUtil.equalsIgnoreCase("DATEPART", exp.getName()))
        {
            return exp;
        }
        FunctionCall fn = (FunctionCall)exp;
        ExpressionList<Column> arguments = new ExpressionList<Column>();
        // Only the second argument is passed on, because the first argument, the part name,
        // becomes the function name.
        arguments.add(fn.getArguments().get(1));
        String partName = datePartName(fn.getArguments().get(0));
        if(exp.hasAlias())
        {
            return new FunctionCall(partName, fn.getAlias(), arguments);
        }
        else
        {
            return new FunctionCall(partName, arguments);
        }
    }

    @Override
    public boolean canRewrite(Expression exp)
    {
        if(!(exp instanceof FunctionCall))
        {
            return false;
        }
        FunctionCall fn = (FunctionCall)exp;
        return StringUtil.equalsIgnoreCase("DATEPART", fn.getName())
                && (2 == fn.getArguments().size());
    }

    private String datePartName(Column part) throws DriverException
    {
        // The first argument must be a Literal, or the cast throws. Lower-casing lets 'MM' match
        // the key "mm".
        String fmtStr = StringUtil.toLowerString(((Literal)part).getValue());
        if (fmtStr != null)
        {
            // A code of -1 matches no case in the switch, so a spelling such as "hour" falls
            // through to the error below.
            int partCode = -1;//unknown part marker

            if(partCodes.containsKey(fmtStr))
            {
                partCode = partCodes.get(fmtStr);
            }
            switch (partCode)
            {
                case 0:
                    return "YEAR";

                case 1:
                    return "QUARTER";

                case 2:
                    return "MONTH";

                case 3:
                    return "DAY";

                case 4:
                    return "WEEKDAY";

            }

        }

        // Reached when the literal value is null or its spelling is not in partCodes.
        throw ErrorFactory.create("Function", ErrorFactory.message("Invalid date-part string."), new Object[0]);
    }
}
