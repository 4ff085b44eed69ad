/*
 * Evaluates MONTH by checking for exactly one argument and handing it to a shared ValueFunction
 * with no further arguments.
 */
package BelvaTec;

/**
 * Represent 'MONTH' function.
 */
public class MonthFunction extends BaseFunction implements ArrayResolver {

    @Override
    public String evaluate(String args[])
        throws DriverException {
        if (args.length != 1)
            throw ErrorFactory.create("MONTH", "You must set one parameter.", new Object[0]);
        return delegate.evaluate(args[0], new String[] {});
    }

    /**
     * A single static instance is shared by every MonthFunction.
     */
    private static final ValueFunction delegate = new ValueFunction();
}
