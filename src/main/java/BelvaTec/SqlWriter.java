/*
 * Renders a node to SQL and keeps the text for toSql. As a WriterContext it lends its dialect to a
 * SqlTextWriter, which, once set, writes every select item in place of the inherited rendering.
 */
package BelvaTec;

/**
 * A renderer that keeps what it wrote, writes select items through its item writer and knows
 * the DDL dialect.
 */
public class SqlWriter extends SqlRenderer implements WriterContext
{
    private SqlTextWriter itemWriter;
    private SqlDialect dialect;
    private String sql = "";

    public SqlWriter(Context context)
    {
        super(context);
    }

    public static SqlWriter create()
    {
        return new SqlWriter(Tree.defaultDialect());
    }

    public Context getContext()
    {
        return context;
    }

    public void setItemWriter(SqlTextWriter itemWriter)
    {
        this.itemWriter = itemWriter;
    }

    public void setDialect(SqlDialect dialect)
    {
        this.dialect = dialect;
    }

    @Override
    public SqlDialect getDialect()
    {
        return dialect;
    }

    public SqlWriter duplicate()
    {
        // The copy shares the item writer, dialect and options but starts with empty text, since
        // sql is not copied.
        SqlWriter copy = new SqlWriter(context);
        copy.itemWriter = itemWriter;
        copy.dialect = dialect;
        copy.options = options;
        return copy;
    }

    @Override
    protected String item(ColumnDescriptor2 column) throws Exception
    {
        return itemWriter == null ? super.item(column) : itemWriter.formatItem(column);
    }

    public void write(Object node) throws Exception
    {
        // Each write replaces the kept text; toSql gives "" before the first write.
        sql = render(node);
    }

    public String toSql()
    {
        return sql;
    }
}
