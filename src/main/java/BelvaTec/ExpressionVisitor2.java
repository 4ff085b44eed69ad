/*
 * Join pass of kind OperationExpression that accepts only JoinRelation and Projection nodes and
 * runs a ParameterScanner over a Tree built from each one.
 */
package BelvaTec;

import java.util.List;

final class ExpressionVisitor2 extends JoinOperation {
    public ExpressionVisitor2(ExecutionContext context, List<Exception> errors) {
        super(JoinType.OperationExpression, context, errors);
    }

    @Override
    protected void process(DbSchemaNode operation) {
        try {
            new ParameterScanner().apply(new Tree(operation));
        } catch (Exception error) {
            errors.add(error);
        }
    }

    @Override
    protected boolean canProcess(DbSchemaNode operation) {
        return operation instanceof JoinRelation || operation instanceof Projection;
    }
}
