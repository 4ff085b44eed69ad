package BelvaTec;

/**
 * Reads the numbers of function arguments.
 */
public final class NumberParser
{
    /** Puts the number the text holds into result[0]; false for a null or unreadable text. */
    public static boolean tryParse(String text, double[] result)
    {
        try
        {
            // Trimming lets padded text such as " 12 " parse. A null text throws
            // NullPointerException, which the catch turns into false.
            result[0] = Double.parseDouble(text.trim());
            return true;
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }

    /** Puts the whole number the text holds into result[0]; false for a null or unreadable text. */
    public static boolean tryParse(String text, int[] result)
    {
        try
        {
            // Integer.parseInt rejects "1.5" and values outside the int range, so both give false.
            result[0] = Integer.parseInt(text.trim());
            return true;
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }

    /**
     * Never returns normally: it always throws.
     */
    public static void reportInvalid(String function, String text) throws DataContextException
    {
        throw new DataContextException(function, "'" + text + "' is not a valid number.");
    }
}
