/*
 * Exercises the driver's DRDA connection classes directly, without DriverManager. All tests share
 * one InformixStandIn server started on a port the system picks. connect logs on with user and
 * password, run prepares and executes one statement, and count reads a single COUNT(*) back. The
 * tests check logon and refusal, typed rows of a prepared select, update counts under commit and
 * rollback, and the SQL state of a failed statement. Columns are read by 0-based index through
 * getObject.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.InformixStandIn;

/**
 * The driver's DRDA classes against the Informix stand-in, started on a free port.
 */
class InformixStandInTest
{
    /**
     * Shared by all tests, so tables created in one test stay for later ones. Each test uses its
     * own table name.
     */
    private static InformixStandIn server;

    @BeforeAll
    static void start() throws Exception
    {
        // Port 0 lets the system choose a free port, read back through getPort. connect below must
        // match the user and password given here.
        server = InformixStandIn.start(0, "app", "secret", null);
    }

    @AfterAll
    static void stop() throws Exception
    {
        server.close();
    }

    /**
     * Builds settings from plain fields and logs on at once. A wrong password surfaces from this
     * helper as a DataContextException.
     */
    private static PackageSectionProvider connect(String password) throws Exception
    {
        ConnectionSettings settings = new ConnectionSettings();
        settings.server = "127.0.0.1";
        settings.port = server.getPort();
        settings.database = "testdb";
        settings.user = "app";
        settings.password = password;
        settings.authMechanism = "USRIDPWD";
        PackageSectionProvider connection = new PackageSectionProvider(new SessionContext(null, null), settings, new InputSource());
        connection.connect();
        return connection;
    }

    private static ResultSet2 run(PackageSectionProvider connection, String sql, int type, ParameterList parameters) throws Exception
    {
        // A new statement per call. The type is TYPE_QUERY for selects and TYPE_OTHER for DDL and
        // DML in these tests.
        Db2Statement statement = connection.createStatement(null);
        statement.prepare(sql, type);
        // parameters may be null when the SQL has no markers.
        return connection.execute(statement, parameters);
    }

    private static int count(PackageSectionProvider connection, String table) throws Exception
    {
        ResultSet2 rows = run(connection, "SELECT COUNT(*) FROM " + table, Db2Statement.TYPE_QUERY, null);
        assertTrue(rows.next());
        // Columns are 0-based, and COUNT(*) arrives as an Integer, cast here for the int return.
        int count = (Integer) rows.getObject(0);
        rows.close();
        return count;
    }

    @Test
    void logsOnWithTheRightPasswordAndIsRefusedWithAWrongOne() throws Exception
    {
        PackageSectionProvider connection = connect("secret");
        assertTrue(connection.isConnected());
        // These check values the server reports at logon: the version kind and the session's
        // single-byte CCSID.
        assertEquals(1, connection.getServerAttributes().serverVersion.kind);
        assertEquals(1208, connection.getSessionState().ccsidSbc);
        // systables row 1 gives a one-row query that needs no prior setup.
        ResultSet2 ping = run(connection, "SELECT tabid FROM systables WHERE tabid = 1", Db2Statement.TYPE_QUERY, null);
        assertTrue(ping.next());
        assertEquals(1, ping.getObject(0));
        assertFalse(ping.next());
        connection.closeConnection();

        // A wrong password fails at logon with this exact message.
        DataContextException refused = assertThrows(DataContextException.class, () -> connect("wrong"));
        assertEquals("ERROR:Error Severity Code.", refused.getMessage());
    }

    @Test
    void readsAPreparedSelectOverSeveralRowsAndTypes() throws Exception
    {
        PackageSectionProvider connection = connect("secret");
        // DDL runs as TYPE_OTHER with no parameters. The table has one column per type read back
        // below.
        run(connection, "CREATE TABLE typed (i INT, s SMALLINT, d DECIMAL(7,2), f DOUBLE, v VARCHAR(20), c CHAR(4), dt DATE, t TIME, ts TIMESTAMP)",
                Db2Statement.TYPE_OTHER, null);
        // Row 2 holds edge values: a NULL smallint, an empty varchar, a leap day. Row 3 is NULL
        // past its first two columns.
        run(connection, "INSERT INTO typed VALUES (1, 2, -12.34, 0.5, 'one', 'ab', '2026-12-12', '10:11:12', '2026-12-12 10:11:12.123456'),"
                + " (2, NULL, 99999.99, -1e10, '', 'wxyz', '1999-01-31', '23:59:59', '2000-02-29 00:00:00.0'), (3, 7, NULL, NULL, NULL, NULL, NULL, NULL, NULL)",
                Db2Statement.TYPE_OTHER, null);

        Db2Statement select = connection.createStatement(null);
        select.prepare("SELECT * FROM typed ORDER BY i", Db2Statement.TYPE_QUERY);
        // The no-argument prepare describes the statement; after it the descriptor lists all nine
        // columns of typed.
        select.prepare();
        assertEquals(9, select.getParamDescriptors().getColumns().length);
        ResultSet2 rows = connection.execute(select, null);

        // assertArrayEquals compares with equals, so each type must match exactly: SMALLINT as
        // Short, DECIMAL as BigDecimal with scale 2, and CHAR(4) as ab padded with two spaces. The
        // timestamp ending in .0 must equal one with no fraction.
        Object[][] expected = {
            {1, (short) 2, new BigDecimal("-12.34"), 0.5, "one", "ab  ", Date.valueOf("2026-12-12"), Time.valueOf("10:11:12"), Timestamp.valueOf("2026-12-12 10:11:12.123456")},
            {2, null, new BigDecimal("99999.99"), -1e10, "", "wxyz", Date.valueOf("1999-01-31"), Time.valueOf("23:59:59"), Timestamp.valueOf("2000-02-29 00:00:00")},
            {3, (short) 7, null, null, null, null, null, null, null}};
        for (Object[] row : expected)
        {
            assertTrue(rows.next());
            Object[] actual = new Object[row.length];
            for (int i = 0; i < row.length; i++)
                actual[i] = rows.getObject(i);
            assertArrayEquals(row, actual);
        }
        // After three rows, next returns false.
        assertFalse(rows.next());
        rows.close();
        connection.closeConnection();
    }

    @Test
    void countsInsertedRowsAndKeepsOnlyWhatIsCommitted() throws Exception
    {
        PackageSectionProvider connection = connect("secret");
        run(connection, "CREATE TABLE items (id INT, name VARCHAR(20))", Db2Statement.TYPE_OTHER, null);
        // One parameter list, holding the integer 1 and the string x, is reused for all three
        // inserts below.
        ParameterList values = new ParameterList();
        values.add(new Parameter(null, 4, 0, 1));
        values.add(new Parameter(null, 12, 0, "x"));
        ResultSet2 insert = run(connection, "INSERT INTO items VALUES (?, ?)", Db2Statement.TYPE_OTHER, values);
        // The insert returns an UpdateResult carrying the row count instead of rows.
        assertInstanceOf(UpdateResult.class, insert);
        assertEquals(1, insert.getUpdateCount());

        // With autocommit off, the next insert is undone by rollback, so the count stays 1. The
        // insert after that is kept by commit.
        connection.setAutoCommit(false);
        run(connection, "INSERT INTO items VALUES (?, ?)", Db2Statement.TYPE_OTHER, values);
        connection.rollback();
        assertEquals(1, count(connection, "items"));
        run(connection, "INSERT INTO items VALUES (?, ?)", Db2Statement.TYPE_OTHER, values);
        connection.commit();
        connection.closeConnection();

        // A new connection counts 2, so the committed row outlasts the close of the first
        // connection.
        PackageSectionProvider other = connect("secret");
        assertEquals(2, count(other, "items"));
        other.closeConnection();
    }

    @Test
    void reportsTheSqlStateOfAFailedStatement() throws Exception
    {
        PackageSectionProvider connection = connect("secret");
        // A missing table raises DriverException, and its message carries the SQL code and
        // SQLSTATE.
        DriverException failure = assertThrows(DriverException.class,
                () -> run(connection, "SELECT * FROM missing", Db2Statement.TYPE_QUERY, null));
        // The message itself is passed as the second argument, so a failure prints what actually
        // came back.
        assertTrue(failure.getMessage().contains("ERROR:Syntax Error or Access Rule Violation.The SQL CODE is -1, SQL STATE is 42X05"), failure.getMessage());
        connection.closeConnection();
    }
}
