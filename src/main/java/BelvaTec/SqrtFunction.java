/*
 * Evaluates SQRT on the first argument only. NumberParser parses it into a one-element array,
 * Math.sqrt is applied, and the result is returned as text.
 */
package BelvaTec;

/**
 * Returns the square root of the argument.
 * @see BaseFunction
 */
public class SqrtFunction extends BaseFunction implements ArrayResolver
{

	@Override
	public String evaluate(String[] numbers) throws DriverException
	{
		if(numbers.length < 1)
			throw ErrorFactory.create("SQRT", "You must set one parameter.", new Object[0]);
		double[] values = new double[1];
		
		double result;
		
		if(!NumberParser.tryParse(numbers[0], values))
			NumberParser.reportInvalid("SQRT", numbers[0]);
			
		result = Math.sqrt(values[0]);
		
		return "" + result;
	}

}
