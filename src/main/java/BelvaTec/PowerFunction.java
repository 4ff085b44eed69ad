/*
 * Evaluates a two-argument power function: each string argument is parsed as a double, and
 * Math.pow of them is returned as a string, e.g. 2 and 3 give 8.0.
 */
package BelvaTec;

public class PowerFunction extends BaseFunction implements ArrayResolver
{
  @Override
  public String evaluate(String[] args)
    throws DataContextException
  {
    if (args.length != 2) {
      throw ErrorFactory.create("POWER", "Two parameters are required.", new Object[0]);
    }
    // One slot is reused for both parses, so base is copied out before the second parse overwrites
    // it.
    double[] parsed = new double[1];
    if (!NumberParser.tryParse(args[0], parsed)) {
      NumberParser.reportInvalid("POWER", args[0]);
    }
    double base = parsed[0];
    if (!NumberParser.tryParse(args[1], parsed)) {
      NumberParser.reportInvalid("POWER", args[1]);
    }
    double exponent = parsed[0];
    return "" + Math.pow(base, exponent);
  }
}
