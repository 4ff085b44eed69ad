/*
 * Describes a prepared statement's result columns. buildResult reads the column headers from the
 * server's reply and turns each header into one column description.
 */
package BelvaTec;

/**
 * The columns a prepared statement described.
 */
public class ExecutionResult
{
    private final ResultMetaImpl[] columns;

    public ExecutionResult(ResultMetaImpl[] columns)
    {
        this.columns = columns;
    }

    public ResultMetaImpl[] getColumns()
    {
        return columns;
    }

    /**
     * Reads the columns of an SQLDARD or SQLCINRD reply; no reply gives no columns.
     */
    public static ResultMetaImpl[] buildResult(String charsetName, RecordParser reply, ServerAttributes attributes, int level) throws Exception
    {
        if (reply == null)
            return new ResultMetaImpl[0];
        RecordHeader[] headers;
        // A reply whose end position is 9233 is read as a list record; any other reply is read as
        // a table record. Both give an array of headers.
        if (reply.getEndPos() == 9233)
        {
            ListRecord record = new ListRecord();
            reply.readListRecord(record, attributes.serverVersion, level);
            headers = record.headers;
        }
        else
        {
            ElementData record = new ElementData();
            reply.readTableRecord(record, attributes.serverVersion, level);
            headers = record.items;
        }
        ResultMetaImpl[] columns = new ResultMetaImpl[headers.length];
        TypeConverter converter = new TypeConverter();
        // Header i becomes column i + 1, so columns are numbered from 1. One converter serves
        // every column.
        for (int i = 0; i < columns.length; i++)
            columns[i] = DrdaUtils.buildColumnMetaData(converter, headers[i], i + 1, attributes.serverVersion, attributes.bitDataAsString);
        return columns;
    }
}
