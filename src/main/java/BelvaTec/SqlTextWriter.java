/*
 * Turns the parts of a select item into SQL text, quoting each identifier with the quote of the
 * context's dialect, or the default quote when the context has no dialect. Subclasses can override
 * a protected method to change one part, and formatItem joins the column and its alias.
 */
package BelvaTec;

/**
 * Writes the parts of a select item: its column, value, subquery or source, and its alias.
 */
public class SqlTextWriter
{
    protected final WriterContext context;

    public SqlTextWriter(WriterContext context)
    {
        this.context = context;
    }

    protected String formatItem(ColumnDescriptor2 column) throws Exception
    {
        // An aliased column gives, for example, t.c AS a with each name quoted; without an alias
        // only the column is written.
        return column.hasAlias() ? formatColumn(column) + " AS " + formatAlias(column) : formatColumn(column);
    }

    protected boolean hasCustomFormat(ColumnDescriptor2 column)
    {
        return false;
    }

    protected String formatCustom(ColumnDescriptor2 column) throws Exception
    {
        return formatColumn(column);
    }

    protected String formatValue(ValueNode value)
    {
        Object constant = value.getValue();
        if (constant == null)
            return "NULL";
        // Numbers and booleans are written bare; any other constant is quoted with each single
        // quote doubled, so O'Brien becomes 'O''Brien'.
        return constant instanceof Number || constant instanceof Boolean ? constant.toString() : "'" + constant.toString().replace("'", "''") + "'";
    }

    protected String formatSubquery(DbSchemaNode subquery) throws Exception
    {
        return context.render(subquery);
    }

    protected String formatSource(ColumnSource source)
    {
        return quoteIdentifier(source.getQualifier());
    }

    protected String formatColumn(ColumnDescriptor2 column)
    {
        return column.getTable() == null ? quoteIdentifier(column.getName()) : quoteIdentifier(column.getTable()) + "." + quoteIdentifier(column.getName());
    }

    protected String formatAlias(ColumnDescriptor2 column)
    {
        return quoteIdentifier(column.getAlias());
    }

    protected String formatQualifier(String qualifier)
    {
        // An empty or null qualifier adds nothing; any other is prefixed with one space so the
        // caller can append it directly.
        return StringUtil.isEmpty(qualifier) ? "" : " " + qualifier;
    }

    protected String quoteAlias(String alias)
    {
        return quoteIdentifier(alias);
    }

    protected String quoteIdentifier(String identifier)
    {
        SqlOptions options = context.getDialect() == null ? SqlOptionsDefaults.identifierQuote : context.getDialect().getIdentifierQuote();
        return IdentifierUtil.quote(identifier, options);
    }
}
