package BelvaTec;

public class RandFunction extends BaseFunction implements ArrayResolver {
	public RandFunction() {}

	@Override public String evaluate( String[] args ) throws DriverException {
		if (args.length == 0) {
			// With no arguments a value comes from the shared generator; with one, the first
			// argument is the seed.
			return "" + RandomSupport.nextValue();
		}

		int[] seed = new int[1];
		if (!RandomSupport.parseInto(args[0], seed)) {
			RandomSupport.reportInvalid("RAND", args[0] );
		}

		// Only seed[0] is used; arguments after the first are ignored.
		return "" + RandomSupport.valueFor(seed[0]);
	}
}
