/*
 * Returns random text of the length given by the first parameter, or 100 when no parameter is
 * given; 100 is also passed as the parse fallback.
 */
package BelvaTec;

public class RandomStringFunction extends FunctionBase implements ArrayResolver
{
	@Override
	public String evaluate(String target, String[]
			params) throws DataContextException
	{
		int length = 100;
		if ((params != null) && (params.length > 0))
		{
			length = StringUtil.parseInt(params[0], 100);
		}
		return StringUtil.toText(StringUtil.randomChars(length));
	}
}
