package BelvaTec;

public class LowerCaseFunction
  extends BaseFunction
  implements ArrayResolver
{
  @Override
  public String evaluate(String[] paramArrayOfString)
    throws DataContextException
  {
    if (paramArrayOfString.length != 1) {
      throw ErrorFactory.create("lower", "You must set one parameter.", new Object[0]);
    }
    if (paramArrayOfString[0] == null) {
      return null;
    }
    return paramArrayOfString[0].toLowerCase();
  }
}
