package BelvaTec;

/**
 * This class implements the REVERSE() scalar function.
 * <br>The syntax is: <code>REVERSE(C1)</code>
 */
public class ReverseFunction extends BaseFunction implements ArrayResolver
	{
	@Override
	public String evaluate(String[] argArray) throws DataContextException
		{
		// Exactly one argument is allowed; a null value gives null instead of an error.
		if(argArray.length!=1)
			throw ErrorFactory.create("reverse",
				"You must set one parameter.", new Object[0]);

		// Return null if the argument is null.
		if (argArray[0]==null)
			return null;

		// Return the reversed string.
		return new StringBuffer(argArray[0]).reverse().toString();
		}
	} // end of class ReverseFunction
