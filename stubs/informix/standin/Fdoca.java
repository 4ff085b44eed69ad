package standin;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * SQL data of the stand-in for an Informix server, laid out as the driver reads it at SQLAM
 * level 8: SQLCA, column descriptions (SQLDARD), row descriptors (QRYDSC) and rows, and the
 * parameter values of an SQLDTA.
 */
final class Fdoca
{
    /**
     * Every SQLCA and every column description names this fixed database, whatever database the
     * client asked for, whereas a real Informix server reports the database the session is using.
     */
    static final String DATABASE = "informix";
    /** LOB values up to this size go inline; longer ones up to a reply block in an EXTDTA after the rows, longer still by locator. */
    static final int INLINE_LOB = 1024;
    static final int EXTDTA_LOB = 32000;

    /** A null SQLCA: the statement went well. */
    static byte[] sqlca()
    {
        return new byte[] {(byte) 0xFF};
    }

    static byte[] sqlca(int code, String state, int rows, String message)
    {
        byte[] text = message == null ? new byte[0] : message.getBytes(StandardCharsets.UTF_8);
        if (text.length > 255)
            text = new String(text, 0, 255, StandardCharsets.UTF_8).replace("\uFFFD", "").getBytes(StandardCharsets.UTF_8);
        // The statement-source field always holds the fixed text STANDIN, and all the SQLERRD
        // counters but the row count are zero; a real server fills these with its own values.
        Ddm.Builder sqlca = new Ddm.Builder().u8(0).u32(code).ascii(state, 5).ascii("STANDIN", 8)
                .u8(0).u32(0).u32(0).u32(rows).u32(0).u32(0).u32(0).ascii("", 11)
                .u16(DATABASE.length()).ascii(DATABASE, DATABASE.length());
        return sqlca.u16(text.length).bytes(text).u16(0).u8(0xFF).build();
    }

    static byte[] sqlca(SQLException e)
    {
        String state = e.getSQLState() == null ? "58004" : e.getSQLState();
        return sqlca(-1, state, 0, e.getMessage());
    }

    /** One column: its JDBC type, nullability, size and names. */
    static final class Column
    {
        int jdbcType;
        boolean nullable;
        int precision;
        int scale;
        int length;
        String name;
        String label;
        String schema;
        String table;

        /** SQLTYPE, odd when nullable. */
        int sqlType()
        {
            int type;
            switch (jdbcType)
            {
            case Types.INTEGER: type = 496; break;
            case Types.SMALLINT:
            case Types.TINYINT: type = 500; break;
            case Types.BIGINT: type = 492; break;
            case Types.DECIMAL:
            case Types.NUMERIC: type = 484; break;
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL: type = 480; break;
            case Types.CHAR: type = 452; break;
            case Types.DATE: type = 384; break;
            case Types.TIME: type = 388; break;
            case Types.TIMESTAMP: type = 392; break;
            case Types.BOOLEAN: type = 2436; break;
            case Types.BINARY: type = 912; break;
            case Types.VARBINARY:
            case Types.LONGVARBINARY: type = 908; break;
            case Types.BLOB: type = 404; break;
            case Types.CLOB: type = 408; break;
            default: type = 448;
            }
            return nullable ? type + 1 : type;
        }

        /** The FD:OCA type of a value in QRYDTA, odd when nullable. */
        int fdocaType()
        {
            int type;
            switch (jdbcType)
            {
            case Types.INTEGER: type = 0x02; break;
            case Types.SMALLINT:
            case Types.TINYINT: type = 0x04; break;
            case Types.BIGINT: type = 0x16; break;
            case Types.DECIMAL:
            case Types.NUMERIC: type = 0x0E; break;
            case Types.DOUBLE:
            case Types.FLOAT: type = 0x0A; break;
            case Types.REAL: type = 0x0C; break;
            case Types.CHAR: type = 0x30; break;
            case Types.DATE: type = 0x20; break;
            case Types.TIME: type = 0x22; break;
            case Types.TIMESTAMP: type = 0x24; break;
            case Types.BOOLEAN: type = 0xBE; break;
            case Types.BINARY: type = 0x26; break;
            case Types.VARBINARY:
            case Types.LONGVARBINARY: type = 0x28; break;
            case Types.BLOB: type = 0xC8; break;
            case Types.CLOB: type = 0xCA; break;
            default: type = 0x32;
            }
            return nullable ? type + 1 : type;
        }

        int fdocaLength()
        {
            switch (jdbcType)
            {
            case Types.INTEGER: case Types.REAL: return 4;
            case Types.SMALLINT: case Types.TINYINT: return 2;
            case Types.BIGINT: case Types.DOUBLE: case Types.FLOAT: return 8;
            case Types.DECIMAL: case Types.NUMERIC: return (precision << 8) | scale;
            case Types.DATE: return 10;
            case Types.TIME: return 8;
            case Types.TIMESTAMP: return 26;
            case Types.BOOLEAN: return 1;
            case Types.BLOB: case Types.CLOB: return 0x8008;
            default: return Math.min(Math.max(length, 1), 32767);
            }
        }
    }

    static List<Column> columns(ResultSetMetaData meta) throws SQLException
    {
        List<Column> columns = new ArrayList<>();
        for (int i = 1; meta != null && i <= meta.getColumnCount(); i++)
        {
            Column column = new Column();
            column.jdbcType = meta.getColumnType(i);
            column.nullable = meta.isNullable(i) != ResultSetMetaData.columnNoNulls;
            column.precision = meta.getPrecision(i);
            column.scale = meta.getScale(i);
            column.length = meta.getColumnDisplaySize(i);
            column.name = meta.getColumnName(i);
            column.label = meta.getColumnLabel(i);
            column.schema = meta.getSchemaName(i);
            column.table = meta.getTableName(i);
            columns.add(column);
        }
        return columns;
    }

    private static void typed(Ddm.Builder out, String value)
    {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        out.u16(Math.min(bytes.length, 255)).bytes(java.util.Arrays.copyOf(bytes, Math.min(bytes.length, 255))).u16(0);
    }

    /** The column count and one SQLDAGRP per column, as SQLDARD and SQLCINRD end. */
    static void describe(Ddm.Builder out, List<Column> columns)
    {
        out.u16(columns.size());
        for (Column column : columns)
        {
            boolean text = column.jdbcType == Types.CHAR || column.jdbcType == Types.VARCHAR || column.jdbcType == Types.LONGVARCHAR || column.jdbcType == Types.CLOB;
            boolean decimal = column.jdbcType == Types.DECIMAL || column.jdbcType == Types.NUMERIC;
            out.u16(decimal ? column.precision : 0).u16(decimal ? column.scale : 0).u64(column.fdocaLength()).u16(column.sqlType())
                    .u16(text ? 1208 : 0).u64(0);
            // SQLDOPTGRP: names, no SQLUDTGRP, and the SQLDXGRP with the table's names.
            out.u8(0).u16(0);
            typed(out, column.name);
            typed(out, column.label);
            typed(out, null);
            out.u8(0xFF);
            out.u8(0).u16(0).u16(1).u16(0).u16(0).u16(DATABASE.length()).ascii(DATABASE, DATABASE.length());
            typed(out, null);
            typed(out, column.label);
            typed(out, column.table);
            typed(out, column.schema);
            typed(out, column.name);
        }
    }

    static byte[] sqldard(List<Column> columns)
    {
        Ddm.Builder out = new Ddm.Builder().u8(0xFF).u8(0xFF);
        describe(out, columns);
        return out.build();
    }

    /** QRYDSC: one 0x76D0 triplet, then 0x7F00 triplets, of 84 columns at most each. */
    static byte[] qrydsc(List<Column> columns)
    {
        Ddm.Builder out = new Ddm.Builder();
        for (int start = 0; start < columns.size(); start += 84)
        {
            int count = Math.min(84, columns.size() - start);
            out.u8(3 + 3 * count).u16(start == 0 ? 0x76D0 : 0x7F00);
            for (int i = start; i < start + count; i++)
                out.u8(columns.get(i).fdocaType()).u16(columns.get(i).fdocaLength());
        }
        return out.build();
    }

    /** The LOB values of the rows sent: EXTDTA contents in row order, and those held by locator. */
    static final class Lobs
    {
        final List<byte[]> external = new ArrayList<>();
        final java.util.Map<Long, byte[]> located;

        Lobs(java.util.Map<Long, byte[]> located)
        {
            this.located = located;
        }
    }

    /** One row: a null SQLCA, the group indicator, then each value. */
    static void row(Ddm.Builder out, ResultSet rows, List<Column> columns, Lobs lobs) throws SQLException
    {
        out.u8(0xFF).u8(0);
        for (int i = 0; i < columns.size(); i++)
        {
            Column column = columns.get(i);
            Object value = rows.getObject(i + 1);
            if (column.nullable)
            {
                out.u8(value == null ? 0xFF : 0);
                if (value == null)
                    continue;
            }
            if (value instanceof java.sql.Blob)
                lob(out, column, ((java.sql.Blob) value).getBytes(1, (int) ((java.sql.Blob) value).length()), lobs);
            else if (value instanceof java.sql.Clob)
                lob(out, column, ((java.sql.Clob) value).getSubString(1, (int) ((java.sql.Clob) value).length()).getBytes(StandardCharsets.UTF_8), lobs);
            else
                value(out, column, rows, i + 1);
        }
    }

    /**
     * A LOB value: its kind (1 inline, 2 EXTDTA, 3 locator) and size, then the bytes or the
     * 8-byte locator. Outside the row, a nullable value starts with its null indicator.
     */
    private static void lob(Ddm.Builder out, Column column, byte[] bytes, Lobs lobs)
    {
        int kind = bytes.length <= INLINE_LOB ? 1 : bytes.length <= EXTDTA_LOB ? 2 : 3;
        out.u8(kind).u64(bytes.length);
        if (kind == 1)
        {
            out.bytes(bytes);
            return;
        }
        byte[] outside = column.nullable ? new Ddm.Builder().u8(0).bytes(bytes).build() : bytes;
        if (kind == 2)
            lobs.external.add(outside);
        else
        {
            long locator = lobs.located.size() + 1;
            lobs.located.put(locator, outside);
            out.u64(locator);
        }
    }

    private static void value(Ddm.Builder out, Column column, ResultSet rows, int index) throws SQLException
    {
        switch (column.jdbcType)
        {
        case Types.INTEGER: out.u32(rows.getInt(index)); break;
        case Types.SMALLINT: case Types.TINYINT: out.u16(rows.getShort(index)); break;
        case Types.BIGINT: out.u64(rows.getLong(index)); break;
        case Types.DOUBLE: case Types.FLOAT: out.u64(Double.doubleToLongBits(rows.getDouble(index))); break;
        case Types.REAL: out.u32(Float.floatToIntBits(rows.getFloat(index))); break;
        case Types.DECIMAL: case Types.NUMERIC: out.bytes(packed(rows.getBigDecimal(index), column.precision, column.scale)); break;
        case Types.DATE: out.ascii(rows.getDate(index).toString(), 10); break;
        case Types.TIME: out.ascii(rows.getTime(index).toString(), 8); break;
        case Types.TIMESTAMP:
            String stamp = rows.getTimestamp(index).toString().replace(' ', '-').replace(':', '.');
            out.ascii((stamp + "000000").substring(0, 26), 26);
            break;
        case Types.BOOLEAN: out.u8(rows.getBoolean(index) ? 1 : 0); break;
        case Types.BINARY: out.bytes(java.util.Arrays.copyOf(rows.getBytes(index), column.fdocaLength())); break;
        case Types.VARBINARY: case Types.LONGVARBINARY:
            byte[] bytes = rows.getBytes(index);
            out.u16(bytes.length).bytes(bytes);
            break;
        case Types.CHAR:
            byte[] fixed = (rows.getString(index) + " ".repeat(column.fdocaLength())).getBytes(StandardCharsets.UTF_8);
            out.bytes(java.util.Arrays.copyOf(fixed, column.fdocaLength()));
            break;
        default:
            byte[] text = rows.getString(index).getBytes(StandardCharsets.UTF_8);
            out.u16(text.length).bytes(text);
        }
    }

    /** Packed decimal: precision / 2 + 1 bytes, the sign in the last half byte (0xC or 0xD). */
    static byte[] packed(BigDecimal value, int precision, int scale)
    {
        byte[] bytes = new byte[precision / 2 + 1];
        String digits = value.setScale(scale, java.math.RoundingMode.HALF_UP).unscaledValue().abs().toString();
        digits = "0".repeat(Math.max(0, bytes.length * 2 - 1 - digits.length())) + digits + (value.signum() < 0 ? "D" : "C");
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    static BigDecimal unpacked(byte[] bytes, int offset, int precision, int scale)
    {
        StringBuilder digits = new StringBuilder();
        int length = precision / 2 + 1;
        for (int i = 0; i < length; i++)
        {
            digits.append((bytes[offset + i] >> 4) & 0x0F);
            if (i + 1 < length)
                digits.append(bytes[offset + i] & 0x0F);
        }
        BigDecimal value = new BigDecimal(new BigInteger(digits.toString()), scale);
        return (bytes[offset + length - 1] & 0x0F) == 0x0D ? value.negate() : value;
    }

    /** The rows of parameter values of an SQLDTA (FDODSC, then FDODTA), LOBs taken in order from the EXTDTAs. */
    static List<Object[]> rows(byte[] sqldta, java.util.Iterator<byte[]> external)
    {
        List<int[]> types = new ArrayList<>();
        byte[] data = new byte[0];
        for (Ddm part : Ddm.parse(sqldta, 0))
        {
            if (part.codePoint == 0x0010)
                for (int offset = 0; offset < part.data.length; offset += part.data[offset] & 0xFF)
                    for (int i = offset + 3; i < offset + (part.data[offset] & 0xFF); i += 3)
                        types.add(new int[] {part.data[i] & 0xFF, Ddm.u16(part.data, i + 1)});
            else if (part.codePoint == 0x147A)
                data = part.data;
        }
        List<Object[]> rows = new ArrayList<>();
        int[] position = {0};
        while (position[0] < data.length && !types.isEmpty())
        {
            Object[] row = new Object[types.size()];
            for (int i = 0; i < row.length; i++)
                row[i] = read(data, position, types.get(i)[0], types.get(i)[1], external);
            rows.add(row);
        }
        return rows;
    }

    static void bind(PreparedStatement statement, Object[] row) throws SQLException
    {
        ParameterMetaData meta = statement.getParameterMetaData();
        for (int i = 0; i < row.length; i++)
        {
            if (row[i] == null)
                statement.setNull(i + 1, meta.getParameterType(i + 1));
            else
                statement.setObject(i + 1, row[i]);
        }
    }

    private static Object read(byte[] data, int[] position, int type, int length, java.util.Iterator<byte[]> external)
    {
        int at = position[0];
        if (type % 2 == 1 && (data[at++] & 0xFF) > 0x7F)
        {
            position[0] = at;
            return null;
        }
        Object value;
        int size;
        switch (type & ~1)
        {
        case 0x02: value = (int) Ddm.number(java.util.Arrays.copyOfRange(data, at, at + 4)); size = 4; break;
        case 0x04: value = (short) Ddm.number(java.util.Arrays.copyOfRange(data, at, at + 2)); size = 2; break;
        case 0x06: value = data[at]; size = 1; break;
        case 0x16: value = Ddm.number(java.util.Arrays.copyOfRange(data, at, at + 8)); size = 8; break;
        case 0x0A: value = Double.longBitsToDouble(Ddm.number(java.util.Arrays.copyOfRange(data, at, at + 8))); size = 8; break;
        case 0x0C: value = Float.intBitsToFloat((int) Ddm.number(java.util.Arrays.copyOfRange(data, at, at + 4))); size = 4; break;
        case 0x0E: value = unpacked(data, at, length >> 8, length & 0xFF); size = (length >> 8) / 2 + 1; break;
        case 0x20: value = java.sql.Date.valueOf(new String(data, at, 10, StandardCharsets.US_ASCII)); size = 10; break;
        case 0x22: value = java.sql.Time.valueOf(new String(data, at, 8, StandardCharsets.US_ASCII).replace('.', ':')); size = 8; break;
        case 0x24:
            String stamp = new String(data, at, length, StandardCharsets.US_ASCII);
            value = java.sql.Timestamp.valueOf(stamp.substring(0, 10) + " " + stamp.substring(11, 19).replace('.', ':') + stamp.substring(19));
            size = length;
            break;
        case 0xBE: value = data[at] != 0; size = 1; break;
        case 0x30: value = new String(data, at, length, StandardCharsets.UTF_8); size = length; break;
        case 0xC8: case 0xCA:
            // Kind 2 and a size; the bytes follow in an EXTDTA, a nullable one led by its indicator.
            byte[] lob = external.next();
            lob = java.util.Arrays.copyOfRange(lob, type % 2, lob.length);
            value = type >= 0xCA ? new String(lob, StandardCharsets.UTF_8) : lob;
            size = 9;
            break;
        default:
            int count = Ddm.u16(data, at);
            boolean binary = (type & ~1) == 0x28 || (type & ~1) == 0x2A || (type & ~1) == 0xC2;
            value = binary ? java.util.Arrays.copyOfRange(data, at + 2, at + 2 + count) : new String(data, at + 2, count, StandardCharsets.UTF_8);
            size = 2 + count;
        }
        position[0] = at + size;
        return value;
    }
}
