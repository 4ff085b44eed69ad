/*
 * Holds one int and offers a static wrapper over Integer.parseInt, which throws
 * NumberFormatException on non-numeric text.
 */
package BelvaTec;

public class IntValue
{
	int value;

	public IntValue(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return this.value;
	}

	public static int parseInt(String value)
			throws NumberFormatException
	{
		return Integer.parseInt(value);
	}
}
