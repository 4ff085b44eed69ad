/*
 * Builds column metadata for one table. queryColumns asks the Database for the table's columns and
 * turns each one into a Row of string fields, some of them MySQL-style. buildColumns filters those
 * rows through FilterUtil on ColumnName and turns each kept row into a ColumnInfo. Each ColumnInfo
 * is sized by the owner's max size and by the bytes per character of the session charset.
 * tableName and database must be set through the NamedTableQuery setters before buildColumns runs.
 */
package BelvaTec;

import java.util.Vector;

final class ColumnsMetadataQuery extends NamedTableQuery {

    private OwnerConnection owner;

    public ColumnsMetadataQuery(OwnerConnection owner) {
        this.owner = owner;
    }

    public ResultSet2 buildColumns() throws Exception {
        Vector vaRows = queryColumns(this.name, this.tableName, this.database);
        Row[] rows = new Row[vaRows.size()];
        for (int index = 0; index < vaRows.size(); ++index) {
            rows[index] = (Row) vaRows.get(index);
        }
        int maxSize = this.owner.getMaxSize();
        int characterSize = this.resolveMaxSize();
        Vector filtered = new Vector();
        FilterUtil.collectMatchingRows(rows, "ColumnName", null, filtered);
        ColumnInfo[] columns = new ColumnInfo[filtered.size()];
        for (int index = 0; index < filtered.size(); ++index) {
            Row metaRow = (Row) filtered.get(index);
            columns[index] = ColumnFactory.createColumn(metaRow, maxSize, characterSize);
        }
        // The result carries column definitions only; its row list is empty.
        return new ListResultSet(null, new java.util.ArrayList<Row>(), columns);
    }

    public static Vector queryColumns(String name, String tableName, Database database) throws Exception {
        ColumnInfo[] tabColumns = database.getColumns(null, null, tableName);
        Vector Rows = new Vector();

        for (ColumnInfo column : tabColumns) {
            Row Row = new Row();
            Row.put("TableName", column.getTableName());
            Row.put("ColumnName", column.getColumnName());
            // Booleans and numbers are stored as their string forms, such as "true" or "12".
            Row.put("IsNullable", column.isNullable() + "");
            Row.put("DataType", column.getDataType() + "");
            Row.put("ColumnSize", column.getColumnSize() + "");
            Row.put("IsKey", column.isKey() + "");
            Row.put("MySqlDataType", MySqlTypeMapper.toMySqlType(column.getDataType(), column.getColumnSize(), true));
            Row.put("FIELD", column.getColumnName());
            Row.put("TYPE", MySqlTypeMapper.toMySqlType(column.getDataType(), column.getColumnSize(), true));
            // NULL holds YES or NO, and KEY holds PRI for a key column and NO otherwise. DEFAULT
            // is always the text NULL.
            Row.put("NULL", column.isNullable() ? "YES" : "NO");
            Row.put("KEY", column.isKey() ? "PRI" : "NO");
            Row.put("DEFAULT", "NULL");
            // Set to auto_increment when the column is auto-increment or serial, and empty
            // otherwise.
            Row.put("EXTRA", column.isAutoIncrement() || column.isSerial() ? "auto_increment" : "");
            Row.put("PRIVILEGES", "select,insert,update,references");
            Row.put("COMMENT", "");
            Row.put("COLUMNSIZE", column.getColumnSize() + "");
            Rows.add(Row);
        }

        return Rows;
    }

    /**
     * Uses the session's result charset, falling back to the connection charset when that setting
     * is empty. A missing or unsupported name gives 8. Example: the UTF-8 encoder reports 3.0 max
     * bytes per char, and the cast gives 3.
     */
    private int resolveMaxSize() {
        String charset = this.owner.getSession().settings.get(SessionVariables.characterSetResults);
        if (StringUtil.isNullOrEmpty(charset)) {
            charset = this.owner.getSession().settings.get(SessionVariables.characterSetConnection);
        }

        java.nio.charset.Charset info = StringUtil.isNullOrEmpty(charset) || !java.nio.charset.Charset.isSupported(charset) ? null : java.nio.charset.Charset.forName(charset);
        return info != null ? (int) info.newEncoder().maxBytesPerChar() : 8;
    }
}
