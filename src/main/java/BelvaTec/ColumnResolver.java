package BelvaTec;

/**
 * Names a query's result columns after its SELECT list: one column for each item, labelled with
 * its alias or name. A query that is no parsed SELECT, or selects *, keeps the cursor's columns.
 */
class ColumnResolver
{
    void resolve(ColumnMapping mapping)
    {
        // With no tree there is no SELECT, so the cursor's columns stay.
        JoinRelation select = mapping.query == null ? null : mapping.query.getSelect();
        if (select == null || select.isSelectAll())
            return;
        // One result column for each select item, in order.
        ColumnInfo[] columns = new ColumnInfo[select.getColumns().size()];
        for (int i = 0; i < columns.length; i++)
            columns[i] = new ResultMetaProvider((Expression) select.getColumns().get(i)).getColumnInfo();
        mapping.resultColumns = columns;
    }
}
