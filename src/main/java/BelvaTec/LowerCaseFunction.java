/*
 * Implements a one-argument lower function: it rejects any other argument count, returns null for
 * null, and otherwise lowercases the argument.
 */
package BelvaTec;

public class LowerCaseFunction
  extends BaseFunction
  implements ArrayResolver
{
  @Override
  public String evaluate(String[] args)
    throws DataContextException
  {
    if (args.length != 1) {
      throw ErrorFactory.create("lower", "You must set one parameter.", new Object[0]);
    }
    if (args[0] == null) {
      return null;
    }
    return args[0].toLowerCase();
  }
}
