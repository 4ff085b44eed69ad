/*
 * Implements RADIANS. At least one argument is required, only the first is parsed as a double, and
 * its radian value is returned as text, so "180" gives about 3.14159.
 */
package BelvaTec;

public class RadiansFunction extends BaseFunction implements ArrayResolver {

    public RadiansFunction() {
    }

    @Override
    public String evaluate(String args[]) throws DriverException {
        if (args.length < 1) {
            throw ErrorFactory.create("RADIANS", "You must set one parameter.", new Object[0]);
        }
        double dblVal[] = new double[1];
        if (!NumberParser.tryParse(args[0], dblVal)) {
            NumberParser.reportInvalid("RADIANS", args[0]);
        }
        return "" + Math.toRadians(dblVal[0]);
    }
}
