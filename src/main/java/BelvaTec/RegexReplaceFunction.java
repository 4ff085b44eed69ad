/*
 * Applies a regex replace. parms[0] is the pattern and parms[1] the replacement, and an optional
 * parms[2] gives a start offset (default 0) before which the text is kept unchanged.
 */
package BelvaTec;

/**
 * Replaces text in a string with regular expressions
 */
public class RegexReplaceFunction extends BaseFunction2 implements ArrayResolver
{

	@Override
	public String evaluate(String textToReplaceIn, String[] parms) throws DriverException
	{
		if(parms.length < 2)
			throw new DriverException(StringUtil.nameOf(this), "You must provide both the search string and the replacement text to regexreplace.");
		
		if(StringUtil.isEmpty(textToReplaceIn))
			return textToReplaceIn;
		int beginWith = 0;
		if(parms.length > 2)
			beginWith = StringUtil.parseInt(parms[2], 0);
		// An empty pattern returns the replacement alone and discards the input; an empty input
		// was already returned as is.
		if(StringUtil.isEmpty(parms[0]))
			return parms[1];
		// A negative offset, or one past the text length, makes substring throw.
		String firstPass = textToReplaceIn.substring(0, beginWith);
		String secondPass = textToReplaceIn.substring(beginWith).replaceAll(parms[0], parms[1]);
		return firstPass + secondPass;
	}

}
