package BelvaTec;

/**
 * A formatter function that takes every argument as a parameter: F(a, b) is resolve({a}, {b})
 * and reaches evaluate(name, {a, b}), where name is the function's own.
 */
public abstract class FunctionBase extends BaseFunction2
{
    @Override
    public String resolve(String[] in, String[] out) throws DriverException
    {
        // in comes before out in the joined array, so evaluate sees inputs first.
        return evaluate(StringUtil.nameOf(this), concat(in, out));
    }
}
