package BelvaTec;

/**
 * Walks the parts of a statement node; a node hands itself to execute.
 */
public interface Visitor
{
    /**
     * Every visit does nothing by default, so implementations override only the node kinds they
     * need.
     */
    default void visitStatement(ColumnDescriptor2 statement) throws DriverException { }

    default void visitTable(DbSchemaNode table) throws DriverException { }

    default void visitExpression(Expression expression) throws DriverException { }

    default void visitCondition(Condition condition) throws DriverException { }

    default void visitLiteral(Literal2 literal) throws DriverException { }
}
