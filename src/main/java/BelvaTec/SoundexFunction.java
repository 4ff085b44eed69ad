/*
 * Encodes one string as a four-character code: its upper-cased first character followed by digits
 * for later consonants, padded with zeros.
 */
package BelvaTec;

public class SoundexFunction extends BaseFunction
		implements ArrayResolver
{
	@Override
	public String evaluate(String[] params) throws DataContextException
	{
		// Exactly one parameter is required; null or empty input yields "0000".
		if (params.length != 1)
		{
			throw ErrorFactory.create(StringUtil.nameOf(this), "You must set one parameter.", new Object[0]);
		}
		if (params[0] == null)
		{
			return "0000";
		}
		if (((params[0] instanceof String)) && (params[0].length() == 0))
		{
			return "0000";
		}
		params[0] = params[0].toUpperCase();
		String result = "" + params[0].charAt(0);
		// Letters without a case, such as vowels, add nothing. "ROBERT" gives R, then B=1, R=6,
		// T=3, so "R163", while "LEE" is padded to "L000".
		for (int i = 1; (i < params[0].length()) && (result.length() < 4); i++)
		{
			switch (params[0].charAt(i))
			{
				case 'B':
				case 'F':
				case 'P':
				case 'V':
					result = result + '1';
					break;
				case 'C':
				case 'G':
				case 'J':
				case 'K':
				case 'Q':
				case 'S':
				case 'X':
				case 'Z':
					result = result + '2';
					break;
				case 'D':
				case 'T':
					result = result + '3';
					break;
				case 'L':
					result = result + '4';
					break;
				case 'M':
				case 'N':
					result = result + '5';
					break;
				case 'R':
					result = result + '6';
					break;
			}
		}
		while (result.length() < 4)
		{
			result = result + '0';
		}
		return result;
	}
}
