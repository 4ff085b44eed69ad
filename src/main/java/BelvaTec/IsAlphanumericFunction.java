/*
 * Returns the first token when every character of a non-empty value is a letter or digit.
 * Otherwise it returns the second token. Tokens default to "true" and "false".
 */
package BelvaTec;

public class IsAlphanumericFunction extends BaseFunction2 implements ArrayResolver {

	@Override
	public String evaluate(String value, String[] tokens) throws DataContextException {
		String tokenTrue = (tokens != null) && tokens.length > 0 ? tokens[0] : "true";
		String tokenFalse = (tokens != null) && tokens.length > 1 ? tokens[1] : "false";

		if (StringUtil.isEmpty(value)) {
			return tokenFalse;
		}
		for (int i = 0; i < value.length(); i++) {
			if (!Character.isLetterOrDigit(value.charAt(i))) {
				return tokenFalse;
			}
		}
		return tokenTrue;
	}
}
