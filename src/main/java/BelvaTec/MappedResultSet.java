/*
 * Wraps another ResultSet2 and exposes its rows under the columns a query asks for. Row movement,
 * row counts, the handler and close are forwarded to the delegate unchanged. On first use of
 * metadata or of a column value, getMetaData has the ColumnResolver resolve a ColumnMapping built
 * from the query and the delegate's columns. It then builds indexMap, which maps each result
 * column to a delegate column index. Values are fetched through that map, and a result column with
 * no delegate match reads as null.
 */
package BelvaTec;

class MappedResultSet implements ResultSet2
{
    private Tree query;
    private ColumnResolver connection;
    private ResultSet2 delegate;
    private ColumnInfo[] columns;
    private ColumnMapping columnMap;
    private Integer[] indexMap;

    public MappedResultSet(final ColumnResolver connection, final Tree query, final ResultSet2 delegate) throws Exception {
        this.query = query;
        this.connection = connection;
        this.delegate = delegate;
        // Only the mapping is created here; resolving it waits until getMetaData is first called.
        this.columnMap = new ColumnMapping(this.query, this.delegate.getColumns());
    }

    @Override
    public boolean hasResultSet() throws Exception {
        return this.delegate.hasResultSet();
    }

    @Override
    public boolean next() throws Exception {
        return this.delegate.next();
    }

    @Override
    public boolean seek(final int row) throws Exception {
        return this.delegate.seek(row);
    }

    @Override
    public boolean isColumnNull(final int col) throws Exception {
        // An unmapped column reports null without asking the delegate. The || stops before
        // getIndex, whose null entry would otherwise fail to unbox to int.
        return this.isUnmapped(col) || this.delegate.isColumnNull(this.getIndex(col));
    }

    @Override
    public void close() throws Exception {
        this.delegate.close();
    }

    @Override
    public ColumnInfo[] getMetaData() throws Exception {
        // A null columns field means resolution has not run yet. If resolve throws, columns stays
        // null and the next call tries again.
        if (this.columns == null) {
            // Resolution runs lazily once; the result is cached in columns, and the index map
            // has a slot for each of them.
            this.connection.resolve(this.columnMap);
            this.indexMap = new Integer[this.columnMap.resultColumns == null ? this.columnMap.sourceColumns.length : this.columnMap.resultColumns.length];
            if (this.columnMap.resultColumns == null) {
                // With no result columns, the delegate's own metadata is used as is and each
                // column maps to itself.
                this.columns = this.delegate.getColumns();
                for (int i = 0; i < this.columnMap.sourceColumns.length; ++i) {
                    this.indexMap[i] = i;
                }
            }
            else {
                this.columns = this.columnMap.resultColumns;
                for (int i = 0; i < this.columnMap.resultColumns.length; ++i) {
                    // Example: result labels A, B, C over source names b, a give indexMap [1, 0,
                    // null], so column C always reads null.
                    final String alias = this.columnMap.resultColumns[i].getLabel();
                    // Names are matched ignoring case; an alias with no matching source leaves
                    // its slot null.
                    for (int j = 0; j < this.columnMap.sourceColumns.length; ++j) {
                        if (StringUtil.equalsIgnoreCase(alias, this.columnMap.sourceColumns[j].getName())) {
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
        // Unmapped columns yield null instead of reaching the delegate.
        return this.isUnmapped(col) ? null : this.delegate.getObject(this.getIndex(col));
    }

    /** The delegate's column for result column col. */
    private int getIndex(final int col) throws Exception {
        // Calling getMetaData first guarantees indexMap is built. A col beyond the result columns
        // throws ArrayIndexOutOfBoundsException.
        this.getMetaData();
        return this.indexMap[col];
    }

    /** Whether result column col has no matching delegate column. */
    private boolean isUnmapped(final int col) throws Exception {
        this.getMetaData();
        return this.indexMap[col] == null;
    }

    @Override
    public Object getValue(final int col, final int row) throws Exception {
        return this.isUnmapped(col) ? null : this.delegate.getValue(this.getIndex(col), row);
    }

    @Override
    public int getColumnCount() {
        try {
            // Any failure while resolving the columns is reported as zero columns rather than
            // thrown.
            return this.getMetaData().length;
        }
        catch (Exception ex) {
            return 0;
        }
    }

    @Override
    public int getRowCount() throws Exception {
        return this.delegate.getRowCount();
    }

    @Override
    public void setHandler(final ResultHandler handler) {
        this.delegate.setHandler(handler);
    }
}
