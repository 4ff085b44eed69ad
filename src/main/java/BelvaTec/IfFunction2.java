package BelvaTec;

/**
 * SQL function implementation for conditional logic using if
 * This class provides a way to conditionally return one of two values based on a condition.
 */
public class IfFunction2 extends BaseFunction2 implements ArrayResolver {

    /**
     * Missing parameters default to the strings "true" and "false". A null or empty value gives
     * the false branch.
     */
    @Override
    public String evaluate(String value, String[] parameters) throws DriverException {
        String trueValue = parameters != null && parameters.length > 0 ? parameters[0] : "true";
        String falseValue = parameters != null && parameters.length > 1 ? parameters[1] : "false";
        if (StringUtil.isNullOrEmpty(value)) {
            return falseValue;
        } else {
            // Only the first character is tested for truth.
            String top = StringUtil.prefix(value, 1);
            boolean result = DateTimeValue.isTrue(top);
            return result ? trueValue : falseValue;
        }
    }

}
