/*
 * Returns the base-10 logarithm of the first token as text, throwing when no token is given.
 */
package BelvaTec;

public class Log10Function extends BaseFunction implements ArrayResolver {

	@Override
	public String evaluate(String[] tokens) throws DataContextException {
		if (tokens.length < 1) {
			throw ErrorFactory.create("LOG10", "You must set one parameter.", new Object[0]);
		}

		// The parser writes its result into this one-element array.
		double[] value = new double[1];

		if (!NumberParser.tryParse(tokens[0], value)) {
			NumberParser.reportInvalid("LOG10", tokens[0]);
		}
		return "" + Math.log10(value[0]);
	}
}
