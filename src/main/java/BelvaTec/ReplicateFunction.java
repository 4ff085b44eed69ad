/*
 * Repeats a string a given number of times, so the arguments ab and 3 give ababab.
 */
package BelvaTec;

public class ReplicateFunction
  extends BaseFunction
  implements ArrayResolver
{
  @Override
  public String evaluate(String[] args)
    throws DriverException
  {
    if (args.length != 2) {
      throw ErrorFactory.create(StringUtil.nameOf(this), "You must set two parameters.", new Object[0]);
    }
    // A null text returns an empty string before the count is parsed, so an unparsable count is
    // not reported in that case.
    if (args[0] == null) {
      return "";
    }
    int count = 0;
    try
    {
      count = Integer.parseInt(args[1]);
    }
    catch (Exception e)
    {
      throw ErrorFactory.create("replicate", "You must provide a positive number for the repeat count.", new Object[0]);
    }
    // Zero or a negative count returns null, not an empty string.
    if (count < 1) {
      return null;
    }
    StringBuffer result = new StringBuffer();
    String text = args[0];
    while (count > 0)
    {
      result.append(text);
      count--;
    }
    return result.toString();
  }
}
