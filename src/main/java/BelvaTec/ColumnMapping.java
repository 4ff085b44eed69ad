package BelvaTec;

/**
 * The columns a query's cursor delivers and, once resolved, the columns its result shows.
 */
class ColumnMapping
{
    final Tree query;
    final ColumnInfo[] sourceColumns;
    /**
     * Null until ColumnResolver runs. It stays null for SELECT *, or when there is no parsed
     * SELECT.
     */
    ColumnInfo[] resultColumns;

    ColumnMapping(Tree query, ColumnInfo[] sourceColumns)
    {
        this.query = query;
        this.sourceColumns = sourceColumns;
    }
}
