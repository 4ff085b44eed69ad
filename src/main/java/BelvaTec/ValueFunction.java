package BelvaTec;

/**
 * Converts a string value; the first parameter, if given, is passed to the conversion.
 */
public class ValueFunction extends BaseFunction2 implements ArrayResolver
{

	@Override
	public String evaluate(String textToEncode, String[] params) throws DriverException
	{
		try
		{
		    String encoder=null;
		    // Only the first parameter is used; further ones are ignored.
		    if(params !=null && params.length>0)
		    	encoder=params[0];
		    return StringUtil.toText(StringUtil.parse(textToEncode,DateTimeValue.defaultPattern(),encoder).getValue());
		}
		catch(Exception ex)
		{
			// Any parse or format failure is rethrown as a driver error carrying this function's
			// name.
			throw new DriverException(StringUtil.nameOf(this), StringUtil.describe(ex));
		}
	}
}
