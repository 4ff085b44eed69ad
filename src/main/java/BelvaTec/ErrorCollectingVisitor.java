/*
 * Walks statement, expression, condition and literal nodes and passes each constant value it finds
 * to the updater's convert with the given options. An exception from a conversion or a nested
 * visit is appended to the shared errors list instead of propagating, so one pass can report
 * several failing values in visit order.
 */
package BelvaTec;

import java.util.List;

final class ErrorCollectingVisitor
  implements Visitor
{
  private final RewriterBase updater;
  private final List<Exception> errors;
  private final ExecutionContext options;
  
  /**
   * The errors list is filled in place and never cleared here, so it can gather results across
   * several visits.
   */
  public ErrorCollectingVisitor(RewriterBase updater, List<Exception> errors, ExecutionContext options)
  {
    this.updater = updater;
    this.errors = errors;
    this.options = options;
  }
  
  @Override
  public void visitStatement(ColumnDescriptor2 statement)
    throws DriverException
  {
    // Constant and node are handled in separate try blocks, so a failure in one does not stop the
    // other.
    if (statement.getConstant() != null) {
      try
      {
        updater.convert(statement.getConstant(), options);
      }
      catch (Exception e)
      {
        errors.add(e);
      }
    }
    if (statement.getNode() != null) {
      try
      {
        visitTable(statement.getNode());
      }
      catch (Exception e)
      {
        errors.add(e);
      }
    }
    // The item joined next is visited once; its own visit follows the rest of the chain.
    if (statement.getStatement() != null)
      visitStatement(statement.getStatement().getQuery());
  }
  
  @Override
  public void visitTable(DbSchemaNode table)
    throws DriverException
  {}
  
  @Override
  public void visitExpression(Expression expression)
    throws DriverException
  {
    // Only ValueExpr operands are converted; other expressions are passed over.
    if ((expression instanceof ValueExpr)) {
      try
      {
        updater.convert(((ValueExpr)expression).getOperand().getValue(), options);
      }
      catch (Exception e)
      {
        errors.add(e);
      }
    }
  }
  
  @Override
  public void visitCondition(Condition condition)
    throws DriverException
  {
    if ((condition instanceof ValueCondition)) {
      try
      {
        updater.convert(((ValueCondition)condition).getValue(), options);
      }
      catch (Exception e)
      {
        errors.add(e);
      }
    } else if ((condition instanceof ValueMatchCondition)) {
      try
      {
        updater.convert(((ValueMatchCondition)condition).getValue(), options);
      }
      catch (Exception e)
      {
        errors.add(e);
      }
    } else if ((condition instanceof Comparison)) {
      Comparison comparison = (Comparison)condition;
      // Conversion failures on comparison operands are collected like the others
      if ((comparison.getLeft() instanceof ValueNode)) {
        try
        {
          updater.convert(((ValueNode)comparison.getLeft()).getValue(), options);
        }
        catch (Exception e)
        {
          errors.add(e);
        }
      }
      // The right side is tried even when the left one failed, so one comparison can add two
      // errors.
      if ((comparison.getRight() instanceof ValueNode)) {
        try
        {
          updater.convert(((ValueNode)comparison.getRight()).getValue(), options);
        }
        catch (Exception e)
        {
          errors.add(e);
        }
      }
    }
  }
  
  @Override
  public void visitLiteral(Literal2 literal)
    throws DriverException
  {
    // The literal's name and value become a statement, so its conversion errors land in the same
    // list.
    visitStatement(new ColumnDescriptor2(literal.getName(), literal.getValue()));
  }
}
