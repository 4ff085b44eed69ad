package BelvaTec;

public class LowerCaseFunction2 extends BaseFunction2 implements ArrayResolver {

    /**
     * Determines whether a <code>String</code> contains only
     * lower case characters.
     *
     * @param input   String to be examined.
     * @param options An array of strings where the first one is
     *                returned when the value is evaluated to true
     *                and the second one when it is evaluated to false.
     * @return true if a <code>String</code> contains only
     * lower case characters.
     * The return value can be overwritten by options if it is not null.
     * @throws DataContextException if an error occurs.
     */
    @Override
    public String evaluate(String input, String[] options)
            throws DataContextException {
        String result1 = "true";
        String result2 = "false";
        if (null != options) {
            if (options.length > 0) {
                result1 = options[0];
            }
            if (options.length > 1) {
                result2 = options[1];
            }
        }

        // A null or empty input counts as "not lower case" and gives the false result.
        if (StringUtil.isNullOrEmpty(input)) {
            return result2;
        }

        for (int i = 0; i < input.length(); i++) {
            // Any character that is not lower case, including digits, spaces and punctuation,
            // makes the whole input false.
            if (!Character.isLowerCase(input.charAt(i))) {
                return result2;
            }
        }
        return result1;
    }
}
