/*
 * Base for statement nodes whose state is read by subclasses and visitors. Name lookups go through
 * table descriptors. findTable matches only the node's own table, and findColumn scans the columns
 * from newColumns and delegates into a resolved table's node. resolveColumnName follows nested
 * nodes down to a base table name. Subclasses supply execute and clone and can call copyFrom to
 * copy state. toString renders the node as SQL through SqlWriter.
 */
package BelvaTec;

import java.util.Iterator;

/**
 * Base class for statement nodes.
 * Holds the context, the table, the column names, the indexes and the filters of the node,
 * and provides lookups of columns and tables by name.
 */
public abstract class DbSchemaNode implements Node, Copyable {

    protected Context context;
    protected ExpressionList<String> columnNames;
    protected String name;
    protected ColumnDescriptor2 table;
    protected ExpressionList<Literal> constraints;
    protected int position;
    protected ExpressionList<Filter> filters;
    protected Condition where;
    protected JoinRelation select;

    /**
     * table, where and select start null and filters is set to null explicitly, while the column
     * name and constraint lists start empty.
     */
    protected DbSchemaNode(Context context) {
        this.columnNames = new ExpressionList();
        this.constraints = new ExpressionList();
        this.position = 0;
        this.filters = null;
        this.context = context;
    }

    public abstract void execute(Visitor visitor) throws Exception;

    public Context getContext() {
        return this.context;
    }

    public ColumnDescriptor2 getTable() {
        return this.table;
    }

    public ExpressionList<String> getColumnNames() {
        return this.columnNames;
    }

    /**
     * Here it returns a new empty list each time, so findColumn and getColumnAliases find nothing
     * unless a subclass overrides it.
     */
    public ExpressionList<Expression> newColumns() {
        return new ExpressionList();
    }

    /**
     * No-op at this level; a node that holds columns must override it.
     */
    public void setColumns(ExpressionList<Expression> columns) {
    }

    public void setFilters(ExpressionList<Filter> filters) {
        this.filters = filters;
    }

    public ExpressionList<Filter> getFilters() {
        return this.filters;
    }

    /** The node's WHERE condition; null for a node without one. */
    public Condition getCondition() {
        return this.where;
    }

    public void setCondition(Condition condition) {
        this.where = condition;
    }

    /** The SELECT an INSERT, UPDATE or DELETE takes its rows from; null when it has none. */
    public JoinRelation getSelect() {
        return this.select;
    }

    /**
     * The row methods here are no-op defaults: no default row, and adding or removing does
     * nothing.
     */
    public Condition newDefaultRow() {
        return null;
    }

    public void addRow(Condition row) {
    }

    public void removeRow(Condition row) {
    }

    /**
     * Gives one alias per column from newColumns, in the same order.
     */
    public ExpressionList<String> getColumnAliases() {
        ExpressionList aliases = new ExpressionList();
        ExpressionList columns = this.newColumns();
        Iterator iterator = columns.iterator();

        while (iterator.hasNext()) {
            Expression column = (Expression) iterator.next();
            aliases.add(column.getAlias());
        }

        return aliases;
    }

    /**
     * Returns the first matching column, or null. A qualified name whose table is resolved is
     * delegated to that table's node with no qualifier. Otherwise the columns are scanned: a
     * ColumnRef matches by name or alias, any other expression only by alias, and both comparisons
     * ignore case.
     */
    public Expression findColumn(String tableName, String columnName) {
        if (columnName == null) {
            return null;
        } else {
            ColumnDescriptor2 tableDesc = null;
            if (tableName != null && tableName.length() > 0) {
                tableDesc = this.findTable(tableName);
                if (tableDesc != null && tableDesc.isResolved()) {
                    // The nested lookup passes a null table name, so inside that node no qualifier
                    // filter applies.
                    return tableDesc.getNode().findColumn(null, columnName);
                }
            }

            ExpressionList columns = this.newColumns();

            for (int i = 0; i < columns.size(); ++i) {
                Expression column = (Expression) columns.get(i);
                String columnName2 = column.getName();
                String columnAlias = column.getAlias();
                ColumnDescriptor2 columnDesc = column.getDescriptor();
                boolean matched = false;
                // When the qualifier matched this node's table, a column with a descriptor must
                // name that table. That means the qualifier, or the table's own name or alias,
                // must equal the descriptor's name or alias. A column without a descriptor always
                // passes.
                if (tableDesc != null) {
                    String tableCatalog = tableDesc.getName();
                    String tableSchema = tableDesc.getAlias();
                    if (columnDesc != null) {
                        // These comparisons are case-sensitive, unlike the case-insensitive match
                        // in findTable.
                        if (tableName.equals(columnDesc.getName())) {
                            matched = true;
                        } else if (tableName.equals(columnDesc.getAlias())) {
                            matched = true;
                        } else if (tableCatalog.equals(columnDesc.getName())) {
                            matched = true;
                        } else if (tableCatalog.equals(columnDesc.getAlias())) {
                            matched = true;
                        } else if (tableSchema != null && tableSchema.equals(columnDesc.getName())) {
                            matched = true;
                        } else if (tableSchema != null && tableSchema.equals(columnDesc.getAlias())) {
                            matched = true;
                        }
                    } else {
                        matched = true;
                    }
                } else {
                    // A missing or unknown qualifier does not filter any columns.
                    matched = true;
                }

                if (matched) {
                    if (column instanceof ColumnRef) {
                        if (columnName.equalsIgnoreCase(columnName2)) {
                            return column;
                        }

                        if (columnName.equalsIgnoreCase(columnAlias)) {
                            return column;
                        }
                    } else if (columnName.equalsIgnoreCase(columnAlias)) {
                        return column;
                    }
                }
            }

            return null;
        }
    }

    /**
     * Looks up the table by the given name. If that table has no node, its name is returned.
     * Otherwise the node's own base table name is resolved the same way, so a chain of nested
     * nodes ends at the innermost name. When nothing matches, the input comes back unchanged.
     */
    public String resolveColumnName(String columnName) {
        ColumnDescriptor2 tableDesc = this.findTable(columnName);
        if (tableDesc != null) {
            if (tableDesc.getNode() == null) {
                return tableDesc.getName();
            }

            ColumnDescriptor2 baseTable = tableDesc.getNode().getTable();
            if (baseTable != null) {
                return tableDesc.getNode().resolveColumnName(baseTable.getName());
            }
        }

        return columnName;
    }

    /**
     * A null name returns the node's own table. A non-null name returns the table only when it
     * equals the table's alias or name, ignoring case. With no table set, the result is null.
     */
    public ColumnDescriptor2 findTable(String tableName) {
        ColumnDescriptor2 found = null;
        ColumnDescriptor2 current = this.getTable();
        if (current != null && tableName != null) {
            if (StringUtil.equalsIgnoreCase(tableName, current.getAlias()) || StringUtil.equalsIgnoreCase(tableName, current.getName())) {
                found = current;
            }
        } else {
            found = current;
        }

        return found;
    }

    public ExpressionList<Literal> getIndexes() {
        return this.constraints;
    }

    public void setIndexes(ExpressionList<Literal> indexes) {
        this.constraints = indexes;
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * An explicit name wins. Otherwise the base descriptor's name is used, and the result is ""
     * when neither is available.
     */
    public String getTableName() {
        if (Strings.isNotEmpty(this.name)) {
            return this.name;
        } else if (this.getTable() != null) {
            ColumnDescriptor2 base = this.getTable().getBase();
            return base != null && base.getName() != null ? base.getName() : "";
        } else {
            return "";
        }
    }

    public void setTable(ColumnDescriptor2 table) {
        this.table = table;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isReadOnly() {
        return false;
    }

    @Override
    public abstract Object clone();

    /**
     * columnNames is copied through its clone. constraints is copied into a new list holding the
     * same Literal objects. table, filters, where and select are assigned by reference, so the two
     * nodes share them.
     */
    protected void copyFrom(DbSchemaNode root) {
        this.context = root.context;
        this.columnNames = root.columnNames == null ? null : (ExpressionList) root.columnNames.clone();
        this.name = root.name;
        this.table = root.table;
        this.filters = root.filters;
        this.where = root.where;
        this.select = root.select;
        if (root.constraints == null) {
            this.constraints = null;
        } else {
            this.constraints = new ExpressionList();
            Iterator iterator = root.constraints.iterator();

            while (iterator.hasNext()) {
                Literal constraint = (Literal) iterator.next();
                this.constraints.add(constraint);
            }
        }

    }

    @Override
    public String toString() {
        // Any exception from writing is turned into its description text instead of being
        // propagated.
        try {
            SqlWriter writer = SqlWriter.create();
            writer.write(this);
            return writer.toSql();
        } catch (Exception e) {
            return StringUtil.describe(e);
        }
    }
}
