package BelvaTec;

/**
 * A formatter function called with a value and its parameters: F(a, b, c) is resolve({a}, {b, c})
 * and reaches evaluate(a, {b, c}). A function that takes all its arguments as one list overrides
 * evaluate(String[]) instead; with neither overridden, the value is returned as it is.
 */
public abstract class BaseFunction2 implements ArrayResolver
{
    @Override
    public String resolve(String[] in, String[] out) throws DriverException
    {
        // No input gives a null value; a null parameter list becomes an empty one.
        return evaluate(in.length > 0 ? in[0] : null, out == null ? new String[0] : out);
    }

    public String evaluate(String value, String[] params) throws DriverException
    {
        // Forwards as one list, so a subclass reaches whichever form it overrides.
        return evaluate(concat(new String[] { value }, params));
    }

    public String evaluate(String[] args) throws DriverException
    {
        // An empty list gives null.
        return args.length > 0 ? args[0] : null;
    }

    static String[] concat(String[] first, String[] second)
    {
        // A null second array adds nothing: {a} with null gives {a}; the first must not be null.
        String[] all = java.util.Arrays.copyOf(first, first.length + (second == null ? 0 : second.length));
        if (second != null)
            System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }
}
