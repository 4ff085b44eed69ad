/*
 * Flattens a FROM item that is a derived table selecting every column of one plain table with
 * nothing else applied, replacing it with a copy of the inner table's descriptor.
 */
package BelvaTec;

import java.util.List;

/**
 * Resolves the derived tables of a SELECT that only pass a table through, FROM (SELECT * FROM t)
 * AS x: the FROM item becomes t itself under the alias x.
 */
public class NestedJoinResolver
{
    private final JoinScope scope;
    private final ExecutionContext context;

    public NestedJoinResolver(JoinScope scope, ExecutionContext context)
    {
        this.scope = scope;
        this.context = context;
    }

    public void resolve(JoinRelation select, List<Exception> errors)
    {
        ColumnDescriptor2 item = select.getTable();
        JoinRelation nested = item == null ? null : item.getJoin();
        // Only a lone derived table qualifies; a join chain (next) or a statement item is left as
        // it is.
        if (nested == null || item.getNext() != null || item.getStatement() != null)
            return;
        // Inner levels are flattened first, so stacked pass-through selects collapse from the
        // inside out.
        resolve(nested, errors);
        ColumnDescriptor2 inner = nested.getTable();
        if (!nested.isSelectAll() || nested.isDistinct() || nested.getWhere() != null || nested.getHaving() != null || nested.getLimit() > 0
                || nested.getOffset() > 0 || !isEmpty(nested.getGroupBy()) || !isEmpty(nested.getOrderBy()) || inner == null || inner.getJoin() != null
                || inner.getNext() != null || inner.getStatement() != null)
            return;
        ColumnDescriptor2 table = new ColumnDescriptor2(inner.getSchema(), inner.getTable(), inner.getName(), inner.getLabel(), inner.getDataType(),
                inner.getLength(), inner.getPrecision(), inner.getScale(), inner.isNullable());
        table.catalog = inner.getCatalog();
        // The outer alias is used when present, otherwise the inner one: FROM (SELECT * FROM t AS
        // y) AS x yields t under x.
        table.alias = item.hasAlias() ? item.getAlias() : inner.getAlias();
        select.setTable(table);
    }

    private static boolean isEmpty(ExpressionList list)
    {
        return list == null || list.isEmpty();
    }
}
