package BelvaTec;

/**
 * Represent 'REMOVE' function.
 */
public class RemoveFunction extends BaseFunction2 implements ArrayResolver
{
    /**
     * Evaluate the function.
     *
     * @param val Source string.
     * @param args Function arguments: start position and optional length.
     * @return Function value.
     * @throws DriverException If no argument is given.
     */
    @Override
    public String evaluate(
        String val,
        String[] args)
    throws DriverException
    {
        if (args.length < 1)
        {
            throw new DriverException(
                StringUtil.nameOf(this), 
                "You must set at least one parameter.");
        }

        if (StringUtil.isEmpty(val))
        {
            return "";
        }

        // A negative or unparsable start is treated as 0.
        int start = Math.max(StringUtil.parseInt(args[0], 0), 0);

        // A start past the end removes nothing.
        if (start >= val.length())
        {
            return val;
        }

        int length = (args.length > 1) ? StringUtil.parseInt(args[1], val.length()) : val.length();

        // A zero or negative length leaves the string unchanged.
        if (length <= 0)
        {
            return val;
        }

        // Removes the characters from start to start plus length, clamped at the end. For example,
        // "abcdef" with start 1 and length 2 gives "adef".
        return val.substring(0, start) + val.substring(Math.min(val.length(), start + length), val.length());
    }
}
