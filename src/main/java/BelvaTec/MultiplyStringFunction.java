/*
 * Parses the first string as a decimal and multiplies it by a factor, returning the product as
 * text.
 */
package BelvaTec;

import java.math.BigDecimal;

/**
 * Multiply a numeric string value by a factor, 2 by default.
 * 
 * 
 */
public class MultiplyStringFunction extends BaseFunction2 implements
		ArrayResolver {
	@Override
	public String evaluate(String first, String[] parameters)
			throws DriverException {
		BigDecimal value = StringUtil.toDecimal(first, BigDecimal.ZERO);
		BigDecimal two = BigDecimal.valueOf(2);

		// Only the first parameter is read; a null or empty list keeps the factor 2.
		if (parameters != null && parameters.length > 0)
			two = StringUtil.toDecimal(parameters[0], two);

		value = value.multiply(two);
		return StringUtil.toText(value);
	}

}
