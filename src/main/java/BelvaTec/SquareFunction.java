/*
 * Evaluates SQUARE by parsing the first argument as a double and returning its square as a Java
 * double string, so "3" gives "9.0".
 */
package BelvaTec;

/**
 * Represent 'SQUARE' function.
 */
public class SquareFunction extends BaseFunction implements ArrayResolver {

    @Override
    public String evaluate(String args[])
        throws DriverException {
        if (args.length < 1)
            throw ErrorFactory.create("SQUARE", "You must set one parameter.", new Object[0]);

        // Extra arguments are ignored, and the one-element array receives the parsed value.
        double qTmp[] = new double[1];
        if (!NumberParser.tryParse(args[0], qTmp))
            NumberParser.reportInvalid("SQUARE", args[0]);

        return ((qTmp[0] * qTmp[0]) + "");
    }
}
