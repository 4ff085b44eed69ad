package BelvaTec;

public class RadiansFunction extends BaseFunction implements ArrayResolver {

    public RadiansFunction() {
    }

    /**
     * Takes only the first argument; extra arguments are ignored.
     */
    @Override
    public String evaluate(String args[]) throws DriverException {
        if (args.length < 1) {
            throw FunctionErrors.create("RADIANS", "You must set one parameter.", new Object[0]);
        }
        double dblVal[] = new double[1];
        if (!NumberUtil.tryParse(args[0], dblVal)) {
            // Reporting an invalid number is expected to throw; otherwise the zero left in dblVal
            // would be converted.
            NumberUtil.reportInvalid("RADIANS", args[0]);
        }
        return "" + NumberUtil.toRadians(dblVal[0]);
    }
}
