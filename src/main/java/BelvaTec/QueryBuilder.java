package BelvaTec;

/**
 * Builds SELECT * FROM a table as a tree.
 */
public final class QueryBuilder
{
    public static Tree build(TableNode table, Object options)
    {
        ColumnDescriptor2 source = new ColumnDescriptor2(null, null, table.getTableName(), null, DataType.UNKNOWN, 0, 0, 0, true);
        // The table name is quoted with the default identifier quote, whatever quote a connection
        // would use.
        return new Tree("SELECT * FROM " + IdentifierUtil.quote(table.getTableName(), SqlOptionsDefaults.identifierQuote),
                new JoinRelation(Tree.defaultDialect(), source, true), StatementType.SELECT);
    }
}
