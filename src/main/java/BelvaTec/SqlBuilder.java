package BelvaTec;

/**
 * Writes trees as SQL for a dialect, with the options it is given: a node at once with build, or
 * several appended and then built together.
 */
class SqlBuilder extends SqlRenderer implements WriterContext
{
    private final SqlDialect dialect;
    private final StringBuilder text = new StringBuilder();

    private SqlBuilder(SqlDialect dialect)
    {
        super(() -> SqlOptionsDefaults.identifierQuote);
        this.dialect = dialect;
    }

    static SqlBuilder forDialect(SqlDialect dialect)
    {
        return new SqlBuilder(dialect);
    }

    static SqlBuilder create(SqlDialect dialect)
    {
        return new SqlBuilder(dialect);
    }

    @Override
    public SqlDialect getDialect()
    {
        return dialect;
    }

    String build(Object node) throws Exception
    {
        // Leaves the appended text alone; only append adds to it.
        return render(node);
    }

    void append(DbSchemaNode node) throws Exception
    {
        // Pieces are joined with nothing between them; build() returns them all.
        text.append(render(node));
    }

    String build()
    {
        return text.toString();
    }
}
