/*
 * Renames a two-argument POSITION call, matched case-insensitively, to LOCATE, keeping the
 * arguments in the same order along with any alias.
 */
package BelvaTec;

final class PositionToLocateRewriter
  implements ExpressionRewriter
{
  @Override
  public Column rewrite(Expression expression)
    throws Exception
  {
    if (!StringUtil.equalsIgnoreCase("POSITION", expression.getName())) {
      return expression;
    }
    // The cast assumes canRewrite already confirmed a FunctionCall; another expression named
    // POSITION would throw ClassCastException.
    FunctionCall call = (FunctionCall)expression;
    if (expression.hasAlias()) {
      return new FunctionCall("LOCATE", call.getAlias(), call.getArguments());
    }
    return new FunctionCall("LOCATE", call.getArguments());
  }
  
  @Override
  public boolean canRewrite(Expression expression)
  {
    if (!(expression instanceof FunctionCall)) {
      return false;
    }
    FunctionCall call = (FunctionCall)expression;
    return (StringUtil.equalsIgnoreCase("POSITION", call.getName())) && (2 == call.getArguments().size());
  }
}
