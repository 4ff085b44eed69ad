/*
 * Formats text with ValueFormatter using an optional format and an optional decimal argument. Any
 * exception is turned into a DriverException carrying this function's name and a description of
 * the error.
 */
package BelvaTec;

public class TextFunction extends BaseFunction2 implements ArrayResolver {

    public TextFunction() {
    }

    @Override
    public String evaluate(String text, String args[]) throws DriverException {
        try {
            String format = null;
            String decimal = null;
            if (args != null) {
                if (args.length > 0) {
                    format = args[0];
                }
                if (args.length > 1) {
                    decimal = args[1];
                }
                // An empty or missing format falls back to the decimal argument, so args {"", "x"}
                // use "x" for both.
                if (StringUtil.isNullOrEmpty(format)) {
                    format = decimal;
                }
            }
            return new ValueFormatter(text, DateTimeValue.defaultPattern(), decimal).format(format);
        } catch (Exception ex) {
            throw new DriverException(StringUtil.nameOf(this),
                                      StringUtil.describe(ex));
        }
    }
}
