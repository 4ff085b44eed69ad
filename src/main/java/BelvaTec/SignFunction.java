/*
 * Implements SIGN for exactly one numeric argument and returns "-1", "0" or "1" as text. -0.0
 * compares equal to 0.0, so it gives "0".
 */
package BelvaTec;

public class SignFunction extends BaseFunction implements ArrayResolver {

    public SignFunction() {
    }

    @Override
    public String evaluate(String args[]) throws DriverException {
        if (args.length != 1) {
            throw ErrorFactory.create("SIGN", "You must set one parameter.", new Object[0]);
        }
        double dblVal[] = new double[1];
        if (!NumberParser.tryParse(args[0], dblVal)) {
            NumberParser.reportInvalid("SIGN", args[0]);
        }
        if (dblVal[0] == 0.0D) {
            return "0";
        }
        return dblVal[0] < 0.0D ? "-1" : "1";
    }
}
