/*
 * Scalar function returning the normalized input; extra arguments are ignored.
 */
package BelvaTec;

public class IdentityFunction extends ScalarFunction implements ArrayResolver {
    @Override
    public String evaluate(String value, String[] unused) throws DriverException {
        return StringUtil.normalize(value);
    }
}
