package BelvaTec;

/**
 * Cursor that reorders the delegate's columns to the resolved result columns through an index map.
 */
class MappedResultSet implements ResultSetCursor
{
    private Tree query;
    private ColumnResolver connection;
    private ResultSetCursor delegate;
    private ColumnInfo[] columns;
    private ColumnMapping columnMap;
    private Integer[] indexMap;

    public MappedResultSet(final ColumnResolver connection, final Tree query, final ResultSetCursor delegate) throws Exception {
        this.query = query;
        this.connection = connection;
        this.delegate = delegate;
        this.columnMap = new ColumnMapping(this.query, this.delegate.getColumns());
        // Sized by source columns; the map stays empty until getColumns runs, so getObject and
        // getValue need it called first.
        this.indexMap = new Integer[this.columnMap.sourceColumns.length];
    }

    @Override
    public boolean isBeforeFirst() throws Exception {
        // Always false and never null, whatever the delegate holds.
        return false;
    }

    @Override
    public boolean isDone() throws Exception {
        return this.delegate.isDone();
    }

    @Override
    public boolean isNullAt(final int col) throws Exception {
        return false;
    }

    @Override
    public void close() throws Exception {
        this.delegate.close();
    }

    @Override
    public ColumnInfo[] getColumns() throws Exception {
        if (this.columns == null) {
            // Resolution runs lazily once; the result is cached in columns.
            this.connection.resolve(this.columnMap);
            if (this.columnMap.resultColumns == null) {
                this.columns = this.delegate.getColumns();
                for (int i = 0; i < this.columnMap.sourceColumns.length; ++i) {
                    // Unresolved mapping keeps the delegate's order, so result column i reads
                    // source column i.
                    this.indexMap[i] = i;
                }
            }
            else {
                this.columns = this.columnMap.resultColumns;
                for (int i = 0; i < this.columnMap.resultColumns.length; ++i) {
                    final String alias = this.columnMap.resultColumns[i].getName();
                    // Names are matched with namesEqual; an alias with no matching source leaves
                    // its slot null.
                    for (int j = 0; j < this.columnMap.sourceColumns.length; ++j) {
                        if (StringUtil.namesEqual(alias, this.columnMap.sourceColumns[j].getName())) {
                            this.indexMap[i] = j;
                            break;
                        }
                    }
                }
            }
        }
        return this.columns;
    }

    @Override
    public Object getObject(final int col) throws Exception {
        return this.delegate.getObject(this.indexMap[col]);
    }

    @Override
    public Object getValue(final int col, final int row) throws Exception {
        return this.delegate.getValue(this.indexMap[col], row);
    }

    @Override
    public int getColumnCount() {
        try {
            return this.getColumns().length;
        }
        catch (Exception ex) {
            // A failure resolving columns is reported as zero columns.
            return 0;
        }
    }

    @Override
    public int getRowCount() throws Exception {
        return this.delegate.getRowCount();
    }

    @Override
    public void setWarningHandler(final WarningListener handler) {
    }
}
