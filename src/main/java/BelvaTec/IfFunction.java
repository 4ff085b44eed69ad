/*
 * Returns a string chosen by the caller, depending on whether the target, read as a number, is
 * greater than the first parameter.
 */
package BelvaTec;

public class IfFunction extends BaseFunction2 implements ArrayResolver
{
	@Override
	public String evaluate(String target, String[]
			params) throws DataContextException
	{
		// At least one parameter is required; the second and third are optional result strings
		// that default to "true" and "false".
		if (params.length < 1)
		{
			throw new DataContextException(StringUtil.nameOf(this), "You must set one parameter.");
		}

		// Both values are parsed with 0.0 as the fallback; target "5" against "3" yields params[1]
		// if given, else "true".
		double targetValue = StringUtil.parseDouble(target, 0.0);
		double valueToCompare = StringUtil.parseDouble(params[0],
				0.0);

		String trueResult = "true";
		if ((params != null) && (params.length > 1))
		{
			trueResult = params[1];
		}

		String falseResult = "false";
		if ((params != null) && (params.length > 2))
		{
			falseResult = params[2];
		}

		return (targetValue > valueToCompare)
				? trueResult : falseResult;
	}
}
