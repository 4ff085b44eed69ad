package BelvaTec;

/**
 * Describes a table column from its SHOW COLUMNS row: a character column's length is its size in
 * characters times the bytes per character, up to the connection's largest column.
 */
final class ColumnFactory
{
    static ColumnInfo createColumn(Row row, int maxSize, int characterSize)
    {
        // A missing or unparsable DataType counts as VARCHAR, and a missing ColumnSize as 0.
        int type = StringUtil.parseInt(row.getValue("DataType"), java.sql.Types.VARCHAR);
        int size = StringUtil.parseInt(row.getValue("ColumnSize"), 0);
        boolean text = type == java.sql.Types.CHAR || type == java.sql.Types.VARCHAR || type == java.sql.Types.LONGVARCHAR;
        // The long product avoids int overflow. For example, size 100 times 4 bytes is 400, capped
        // by a maxSize of 255 to 255.
        int length = text ? (int) Math.min((long) size * characterSize, maxSize) : size;
        String name = row.getValue("ColumnName");
        // TableName serves as both the table and the object name. The column name is both label
        // and name. A missing IsNullable or IsKey counts as false, and length is both precision
        // and display size.
        return new ColumnInfo(0, null, null, row.getValue("TableName"), row.getValue("TableName"), name, name, type, StringUtil.isTrue(row.getValue("IsNullable"), false) ? 1 : 0,
                length, 0, length, false, false, false, StringUtil.isTrue(row.getValue("IsNullable"), false), false, StringUtil.isTrue(row.getValue("IsKey"), false), false, null,
                null, null);
    }
}
