/*
 * Wraps a ResultSet2 and exposes one extra trailing column whose value is rowsRead, the number of
 * next calls made so far. Every other call passes straight to the delegate. The metadata for the
 * extra column is built on first request and then cached.
 */
package BelvaTec;

class ExtendedResultSet implements ResultSet2 {
    private ResultSet2 delegate;

    private ResultMeta[] columnsCache;

    /**
     * Incremented before delegating, so it reads 1 on the first row and also counts the final next
     * that returns false. seek leaves it unchanged.
     */
    private int rowsRead = 0;
    private String tableName;

    public ExtendedResultSet(ResultSet2 resultSet, String tableName) {
        delegate = resultSet;
        this.tableName = tableName;
    }

    @Override
    public boolean hasResultSet() throws Exception {
        return delegate.hasResultSet();
    }

    @Override
    public boolean next() throws Exception {
        rowsRead++;
        return delegate.next();
    }

    @Override
    public boolean seek(int row) throws Exception {
        return delegate.seek(row);
    }

    @Override
    public boolean isColumnNull(int i) throws Exception {
        return delegate.isColumnNull(i);
    }

    @Override
    public void close() throws Exception {
        delegate.close();
    }

    // Appends an extra integer column holding the running row count
    @Override
    public ResultMeta[] getMetaData() throws Exception {
        if (columnsCache == null) {
            ResultMeta[] copyColumns = delegate.getMetaData();
            ResultMeta[] newColumns = new ResultMeta[copyColumns.length + 1];
            // Reading copyColumns[0] requires the delegate to report at least one column. The new
            // column's index is one past the largest existing index, so indexes 1, 3, 2 give 4.
            int maxIndex = copyColumns[0].getIndex();
            for (int i = 0; i < copyColumns.length; i++) {
                newColumns[i] = copyColumns[i];
                maxIndex = copyColumns[i].getIndex() > maxIndex ? copyColumns[i].getIndex() : maxIndex;
            }
            // Catalog, schema and table names come from the first delegate column, while the two
            // tableName arguments come from the constructor.
            newColumns[copyColumns.length] = new ResultMetaImpl(
                    maxIndex + 1,
                    copyColumns[0].getCatalogName(),
                    copyColumns[0].getSchemaName(),
                    copyColumns[0].getTableName(),
                    copyColumns[0].getTableName(),
                    tableName,
                    tableName,
                    4,
                    0,
                    10,
                    0,
                    0,
                    false,
                    false,
                    false,
                    false,
                    true,
                    true,
                    true,
                    "",
                    null,
                    null
            );

            columnsCache = newColumns;
        }

        return columnsCache;
    }

    @Override
    public Object getObject(int i) throws Exception {
        // The extra column sits at the last metadata position. With three delegate columns, i == 3
        // returns rowsRead and lower values go to the delegate.
        if (i == getMetaData().length - 1) {
            return rowsRead;
        }

        return delegate.getObject(i);
    }

    @Override
    public Object getValue(int i, int i1) throws Exception {
        if (i == getMetaData().length - 1) {
            return rowsRead;
        }
        return delegate.getValue(i, i1);
    }

    @Override
    public int getColumnCount() {
        return delegate.getColumnCount() + 1;
    }

    @Override
    public int getRowCount() throws Exception {
        return delegate.getRowCount();
    }

    @Override
    public void setHandler(ResultHandler listener) {
        delegate.setHandler(listener);
    }


}
