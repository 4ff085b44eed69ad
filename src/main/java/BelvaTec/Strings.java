/*
 * Negates StringUtil.isEmpty, so any value that method counts as empty gives false.
 */
package BelvaTec;

public final class Strings
{
    public static boolean isNotEmpty(String value)
    {
        return !StringUtil.isEmpty(value);
    }
}
