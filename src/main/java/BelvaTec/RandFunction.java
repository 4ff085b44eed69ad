/*
 * With no argument, returns Math.random() as text. Otherwise it returns the first double of a
 * java.util.Random seeded with the parsed argument, so the same seed gives the same text.
 */
package BelvaTec;

public class RandFunction extends BaseFunction implements ArrayResolver {
	public RandFunction() {}

	@Override public String evaluate( String[] args ) throws DriverException {
		if (args.length == 0) {
			return "" + Math.random();
		}

		int[] seed = new int[1];
		if (!NumberParser.tryParse(args[0], seed)) {
			NumberParser.reportInvalid("RAND", args[0] );
		}

		return "" + new java.util.Random(seed[0]).nextDouble();
	}
}
