/*
 * Drives the driver the way an application does: through DriverManager, with a jdbc:informix URL
 * of semicolon-separated settings. One InformixStandIn server is started for the whole class.
 * start creates the shared parts and uses tables, an index and a procedure that several tests
 * read, and some tests add their own tables (log, lobs). Covered are logon and refusal, plain and
 * encrypted credentials, ResultSetReader, typed getters and prepared statements with metadata.
 * Also covered are batches with commit and rollback, a CALL with a dynamic result set, catalog
 * queries, LOB columns and a closed connection.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.InformixStandIn;

/**
 * The driver as a JDBC program starts it, through DriverManager, against the Informix stand-in.
 */
public class JdbcDriverTest
{
    /**
     * One server for all tests, so state made in one test is seen by the others.
     */
    private static InformixStandIn server;
    private static String url;

    @BeforeAll
    static void start() throws Exception
    {
        server = InformixStandIn.start(0, "app", "secret", null);
        // Each Key=Value pair ends in a semicolon, so later tests can append more settings to url
        // directly.
        url = "jdbc:informix:Server=127.0.0.1;Port=" + server.getPort() + ";Database=testdb;User=app;Password=secret;";
        // The setup connection and statement are closed by try-with-resources before any test
        // runs.
        try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement())
        {
            statement.executeUpdate("CREATE TABLE parts (id INT NOT NULL PRIMARY KEY, name VARCHAR(20), weight DECIMAL(6,2), made DATE, stamp TIMESTAMP)");
            // Row 2 leaves weight, made and stamp NULL for the null-handling checks.
            statement.executeUpdate("INSERT INTO parts VALUES (1, 'gear', 2.50, '2026-12-12', '2026-12-12 08:30:00'), (2, 'axle', NULL, NULL, NULL)");
            // uses.part references parts.id, giving the catalog test both an imported and an
            // exported key.
            statement.executeUpdate("CREATE TABLE uses (part INT REFERENCES parts(id), note VARCHAR(10))");
            statement.executeUpdate("CREATE INDEX parts_name ON parts (name)");
            // The external name points at partsFrom in this class, and DYNAMIC RESULT SETS 1 lets
            // the procedure hand back one result set.
            statement.executeUpdate("CREATE PROCEDURE parts_from(IN low INT) PARAMETER STYLE JAVA READS SQL DATA LANGUAGE JAVA DYNAMIC RESULT SETS 1"
                    + " EXTERNAL NAME 'BelvaTec.JdbcDriverTest.partsFrom'");
        }
    }

    @AfterAll
    static void stop() throws Exception
    {
        server.close();
    }

    /** The stand-in's Derby runs this for CALL parts_from(n). */
    public static void partsFrom(int first, ResultSet[] result) throws SQLException
    {
        // Runs inside the server on the calling statement's connection, reached through
        // jdbc:default:connection. first is bound from the procedure's low parameter.
        Connection connection = DriverManager.getConnection("jdbc:default:connection");
        PreparedStatement statement = connection.prepareStatement("SELECT id, name FROM parts WHERE id >= ? ORDER BY id");
        statement.setInt(1, first);
        // Neither statement nor result set is closed, because the rows left in result[0] are what
        // the CALL returns to the client.
        result[0] = statement.executeQuery();
    }

    /**
     * Reads one column by label from every remaining row, then closes the result set, so each call
     * uses it up.
     */
    private static List<String> column(ResultSet rows, String name) throws SQLException
    {
        List<String> values = new ArrayList<String>();
        while (rows.next())
            values.add(rows.getString(name));
        rows.close();
        return values;
    }

    @Test
    void connectsAndRefusesAWrongPassword() throws Exception
    {
        try (Connection connection = DriverManager.getConnection(url))
        {
            assertTrue(connection.isValid(5));
        }
        // Only the password in the URL changes, and the refusal carries the fixed message checked
        // below.
        SQLException refused = assertThrows(SQLException.class, () -> DriverManager.getConnection(url.replace("secret", "wrong")));
        assertEquals("ERROR:Error Severity Code.", refused.getMessage());
    }

    @Test
    void logsOnWithTheEncryptedUserAndPassword() throws Exception
    {
        // url already ends with a semicolon, so AuthScheme=EUSRIDPWD is appended directly. The
        // same wrong-password check follows under this scheme.
        String encrypted = url + "AuthScheme=EUSRIDPWD;";
        try (Connection connection = DriverManager.getConnection(encrypted); Statement statement = connection.createStatement();
                ResultSet rows = statement.executeQuery("SELECT name FROM parts WHERE id = 1"))
        {
            assertEquals(List.of("gear"), column(rows, "name"));
        }
        SQLException refused = assertThrows(SQLException.class, () -> DriverManager.getConnection(encrypted.replace("secret", "wrong")));
        assertEquals("ERROR:Error Severity Code.", refused.getMessage());
    }

    @Test
    void readsThroughResultSetReaderAndWritesTimestampsInTheConnectionsFormat() throws Exception
    {
        // DateTimeStringFormat sets how timestamps become strings on this connection, checked
        // through getString on stamp below.
        try (Connection connection = DriverManager.getConnection(url + "DateTimeStringFormat=yyyy/MM/dd HH:mm;"))
        {
            Statement statement = connection.createStatement();
            // The reader gets the statement as well as the result set, and closing the reader also
            // closes the statement.
            ResultSetReader reader = new ResultSetReader(statement, statement.executeQuery("SELECT id, name, weight, stamp FROM parts ORDER BY id"));
            assertTrue(reader.next());
            // Labels match regardless of case, so ID finds id.
            assertEquals(1, reader.getIntOrDefault("ID", -1));
            // getStringAt counts from 1, so 2 is name.
            assertEquals("gear", reader.getStringAt(2));
            assertEquals("2026/12/12 08:30", reader.getString("stamp"));
            // An unknown column returns the default instead of throwing.
            assertEquals("none", reader.getStringOrDefault("nosuch", "none"));
            assertTrue(reader.next());
            // Row 2's weight is NULL, so the int default -1 comes back.
            assertEquals(-1, reader.getIntOrDefault("weight", -1));
            reader.close();
            assertTrue(statement.isClosed());
        }
    }

    @Test
    void readsRowsOfSeveralTypesWithTheGetters() throws Exception
    {
        try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement();
                ResultSet rows = statement.executeQuery("SELECT id, name, weight, made, stamp, CASE WHEN id > 1 THEN 'big' ELSE 'small' END FROM parts ORDER BY id"))
        {
            assertTrue(rows.next());
            assertEquals(1, rows.getInt("ID"));
            assertEquals("gear", rows.getString(2));
            // DECIMAL(6,2) returns 2.50 with scale 2, which BigDecimal.equals requires.
            assertEquals(new BigDecimal("2.50"), rows.getBigDecimal(3));
            assertEquals(2.5, rows.getDouble(3));
            assertEquals(Date.valueOf("2026-12-12"), rows.getDate(4));
            assertEquals(Timestamp.valueOf("2026-12-12 08:30:00"), rows.getTimestamp(5));
            assertTrue(rows.next());
            // NULL read as int gives 0, and wasNull tells it apart from a real zero.
            assertEquals(0, rows.getInt(3));
            assertTrue(rows.wasNull());
            // The CASE result is CHAR sized to its longer literal, small, so big comes back padded
            // to five characters.
            assertEquals("big  ", rows.getString(6));
            assertFalse(rows.next());
        }
    }

    @Test
    void runsAPreparedStatementWithParametersAndDescribesItFirst() throws Exception
    {
        try (Connection connection = DriverManager.getConnection(url);
                PreparedStatement statement = connection.prepareStatement("SELECT name, weight FROM parts WHERE id = ? AND name <> ?"))
        {
            // Metadata is available right after prepare, before any parameter is set or the query
            // is run.
            ResultSetMetaData columns = statement.getMetaData();
            assertEquals(2, columns.getColumnCount());
            // Unquoted names come back in upper case, and the lookup below uses NAME.
            assertEquals("NAME", columns.getColumnName(1));
            assertEquals(java.sql.Types.DECIMAL, columns.getColumnType(2));
            statement.setInt(1, 1);
            statement.setString(2, "x");
            // id 1 is gear, and gear differs from x, so one row comes back.
            assertEquals(List.of("gear"), column(statement.executeQuery(), "NAME"));
        }
    }

    @Test
    void countsUpdatesAndBatchesAndKeepsOnlyWhatIsCommitted() throws Exception
    {
        try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement())
        {
            statement.executeUpdate("CREATE TABLE log (id INT, what VARCHAR(10))");
            try (PreparedStatement insert = connection.prepareStatement("INSERT INTO log VALUES (?, ?)"))
            {
                for (int i = 1; i <= 3; i++)
                {
                    insert.setInt(1, i);
                    insert.setString(2, "w" + i);
                    insert.addBatch();
                }
                // Each batched insert reports one row.
                assertArrayEquals(new int[] {1, 1, 1}, insert.executeBatch());
            }
            // Rows 2 and 3 match id > 1.
            assertEquals(2, statement.executeUpdate("UPDATE log SET what = 'x' WHERE id > 1"));

            connection.setAutoCommit(false);
            // Under manual commit the delete of all rows is undone by rollback. Only the delete of
            // id 3 is committed, leaving w1 and x.
            statement.executeUpdate("DELETE FROM log");
            connection.rollback();
            statement.executeUpdate("DELETE FROM log WHERE id = 3");
            connection.commit();
            assertEquals(List.of("w1", "x"), column(statement.executeQuery("SELECT what FROM log ORDER BY id"), "WHAT"));
            // Autocommit is restored before the failing batch below.
            connection.setAutoCommit(true);
            try (PreparedStatement insert = connection.prepareStatement("INSERT INTO log VALUES (?, ?)"))
            {
                insert.setInt(1, 4);
                // Fifteen characters do not fit VARCHAR(10), so the batch fails.
                insert.setString(2, "longer than ten");
                insert.addBatch();
                assertThrows(java.sql.BatchUpdateException.class, insert::executeBatch);
                // The failed batch is cleared, so running it again sends nothing and returns an
                // empty array.
                assertArrayEquals(new int[0], insert.executeBatch());
            }
        }
    }

    @Test
    void readsTheResultSetOfACall() throws Exception
    {
        try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement())
        {
            // execute returns true because the CALL yields a result set. parts_from(2) selects ids
            // from 2 up, which is only axle.
            assertTrue(statement.execute("CALL parts_from(2)"));
            assertEquals(List.of("axle"), column(statement.getResultSet(), "NAME"));
        }
    }

    @Test
    void readsTheCatalog() throws Exception
    {
        try (Connection connection = DriverManager.getConnection(url))
        {
            DatabaseMetaData catalog = connection.getMetaData();
            // APP matches the logon user app. The server's own SYSTABLES is listed beside the test
            // tables.
            assertTrue(column(catalog.getTables(null, "APP", "%", null), "TABLE_NAME").containsAll(List.of("PARTS", "SYSTABLES", "USES")));
            // Columns come back in table order.
            assertEquals(List.of("ID", "NAME", "WEIGHT", "MADE", "STAMP"), column(catalog.getColumns(null, "APP", "PARTS", null), "COLUMN_NAME"));
            // M% matches only MADE, the fourth column, so ORDINAL_POSITION on the next line reads
            // 4.
            assertEquals(List.of("MADE"), column(catalog.getColumns(null, "APP", "PARTS", "M%"), "COLUMN_NAME"));
            assertEquals(List.of("4"), column(catalog.getColumns(null, "APP", "PARTS", "M%"), "ORDINAL_POSITION"));
            // %S matches both PARTS and USES, but only USES has a column PART, its first.
            assertEquals(List.of("1"), column(catalog.getColumns(null, "APP", "%S", "PART"), "ORDINAL_POSITION"));
            assertEquals(List.of("ID"), column(catalog.getPrimaryKeys(null, "APP", "PARTS"), "COLUMN_NAME"));
            // The foreign key shows from both sides: imported on USES, and exported on PARTS on
            // the next line.
            assertEquals(List.of("PART"), column(catalog.getImportedKeys(null, "APP", "USES"), "FKCOLUMN_NAME"));
            assertEquals(List.of("USES"), column(catalog.getExportedKeys(null, "APP", "PARTS"), "FKTABLE_NAME"));
            // The index made in start appears under its upper-cased name.
            assertTrue(column(catalog.getIndexInfo(null, "APP", "PARTS", false, false), "INDEX_NAME").contains("PARTS_NAME"));
            assertEquals(List.of("PARTS_FROM"), column(catalog.getProcedures(null, "APP", "PARTS%"), "PROCEDURE_NAME"));
            // The procedure's one parameter, low, is listed as LOW.
            assertEquals(List.of("LOW"), column(catalog.getProcedureColumns(null, "APP", "PARTS_FROM", null), "COLUMN_NAME"));
            assertTrue(column(catalog.getSchemas(), "TABLE_SCHEM").contains("APP"));
        }
    }

    @Test
    void readsClobAndBlobColumns() throws Exception
    {
        try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement())
        {
            // long_note is left out of the first inserts and is filled by the updates further
            // down.
            statement.executeUpdate("CREATE TABLE lobs (id INT, note CLOB(1K), b BLOB(1K), v VARCHAR(20), long_note CLOB(64K))");
            PreparedStatement insert = connection.prepareStatement("INSERT INTO lobs (id, note, b, v) VALUES (1, 'abc', ?, 'x')");
            // The BLOB is bound from a SerialBlob holding two bytes.
            insert.setBlob(1, new javax.sql.rowset.serial.SerialBlob(new byte[] {1, 2}));
            insert.executeUpdate();
            statement.executeUpdate("INSERT INTO lobs (id, note, b, v) VALUES (2, NULL, NULL, 'y')");
            ResultSet rows = statement.executeQuery("SELECT id, note, b, v FROM lobs ORDER BY id");
            assertEquals(java.sql.Types.BLOB, rows.getMetaData().getColumnType(3));
            assertTrue(rows.next());
            assertEquals("abc", rows.getString("note"));
            assertArrayEquals(new byte[] {1, 2}, rows.getBytes("b"));
            // Clob and Blob positions start at 1. getSubString(2, 2) gives bc, and getBytes(2, 1)
            // on the next line gives the second byte.
            assertEquals("bc", rows.getClob("note").getSubString(2, 2));
            assertArrayEquals(new byte[] {2}, rows.getBlob("b").getBytes(2, 1));
            assertEquals("x", rows.getString("v"));
            assertTrue(rows.next());
            // NULL LOBs read as null through both getString and getBytes.
            assertEquals(null, rows.getString("note"));
            assertEquals(null, rows.getBytes("b"));
            assertEquals("y", rows.getString("v"));
            assertFalse(rows.next());
            // The lower-case label id finds the column here too.
            assertEquals(List.of("1"), column(statement.executeQuery("SELECT id, note FROM lobs WHERE id = 1"), "id"));

            // Past a kilobyte a value comes in an EXTDTA after its rows; past a reply block, by locator.
            PreparedStatement update = connection.prepareStatement("UPDATE lobs SET long_note = ? WHERE id = ?");
            // The first text is 5,000 characters and the second 40,000, both within CLOB(64K). Row
            // 1 gets the first text and row 2 the second.
            String[] texts = {"0123456789".repeat(500), "0123456789".repeat(4000)};
            for (int i = 0; i < texts.length; i++)
            {
                update.setString(1, texts[i]);
                update.setInt(2, i + 1);
                update.executeUpdate();
            }
            // Both texts come back whole and in id order, whichever way each one was sent.
            assertEquals(List.of(texts), column(statement.executeQuery("SELECT long_note FROM lobs ORDER BY id"), "long_note"));
        }
    }

    @Test
    void failsOnAClosedConnection() throws Exception
    {
        Connection connection = DriverManager.getConnection(url);
        connection.close();
        // Using the connection after close fails with this message.
        assertEquals("The connection is closed.", assertThrows(SQLException.class, connection::createStatement).getMessage());
    }
}
