/*
 * Accepts exactly one parameter and returns what a shared DefaultFunction yields for it with no
 * extra arguments; any other count throws the error built by ErrorFactory.
 */
package BelvaTec;

/**
 * Scalar function class.
 */
public class ScalarFunction extends BaseFunction2 implements ArrayResolver {

    private static final DefaultFunction evaluator; /** The evaluator. */

    static { evaluator = new DefaultFunction(); }

    @Override
    public String evaluate(String[] parameters) throws DriverException {
        if (parameters.length != 1) {
            throw ErrorFactory.create(StringUtil.nameOf(this), "You must set one parameter.", new Object[] {});
        }
        return evaluator.evaluate(parameters[0], new String[] {});
    }
}
