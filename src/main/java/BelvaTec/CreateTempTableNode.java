package BelvaTec;

/**
 * CREATE TEMP TABLE name LIKE source: filled from the rows of the source table.
 */
public class CreateTempTableNode extends DbSchemaNode
{
    private final String sourceName;
    private final ColumnDescriptor2 tempTable;

    public CreateTempTableNode(Context context, String sourceName, ColumnDescriptor2 tempTable)
    {
        super(context);
        this.sourceName = sourceName;
        this.tempTable = tempTable;
    }

    public String getSourceName() { return sourceName; }

    public ColumnDescriptor2 getTempTable() { return tempTable; }

    /** Informix keeps a query's rows in a temp table with SELECT ... INTO TEMP. */
    public static String buildCreateSql(ColumnDescriptor2 tempTable, String sql)
    {
        // The clause is appended to the end of sql: "SELECT * FROM t" gives "SELECT * FROM t INTO
        // TEMP" and the quoted name, so sql must be a complete SELECT.
        return sql + " INTO TEMP " + IdentifierUtil.quote(tempTable.getName(), SqlOptionsDefaults.identifierQuote);
    }

    @Override
    public void execute(Visitor visitor)
    {
    }

    @Override
    public Object clone()
    {
        // The copy shares sourceName and tempTable with the original.
        CreateTempTableNode copy = new CreateTempTableNode(context, sourceName, tempTable);
        // copyFrom carries the base node's state, which the constructor doesn't set.
        copy.copyFrom(this);
        return copy;
    }
}
