/*
 * Joins an array of values into one string, separated by the first parameter or by a comma when no
 * parameter is given.
 */
package BelvaTec;

public class ListValueJoiner implements ArrayResolver
{
    @Override
    public String resolve(String[] values, String[] parameters) throws DataContextException
    {
        if (values == null || values.length < 1)
            throw new DataContextException(StringUtil.nameOf(this),
                                           "Attribute value is required.");

        String delimiter = ",";

        if (parameters != null && parameters.length > 0)
            delimiter = parameters[0];

        String value = "";

        for (int i = 0; i < values.length; i++)
        {
            // The delimiter follows every value but the last: {"a","b","c"} with ";" gives
            // "a;b;c", and a single value comes back alone.
            value += values[i] + ((i == values.length - 1) ? "" : delimiter);
        }

        return value;
    }
}
