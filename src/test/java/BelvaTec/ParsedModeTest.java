/*
 * Runs statements through the JDBC driver against a server that InformixStandIn.start launches on
 * a free port. The class fields hold the server and the URL for all tests. The checks cover
 * rewritten functions, casts, updates, NativeQuery, temp tables, DDL, tables made by a connection
 * in the default mode, and parser errors.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.InformixStandIn;

/**
 * The driver with QueryPassthrough=false: each statement is parsed, rewritten and written again
 * before the stand-in runs it.
 */
class ParsedModeTest
{
	private static InformixStandIn server;
	private static String url;

	@BeforeAll
	static void start() throws Exception
	{
		server = InformixStandIn.start(0, "app", "secret", null);
		// Port 0 picks a free port, and getPort reports it for the URL that every test reuses.
		url = "jdbc:informix:Server=127.0.0.1;Port=" + server.getPort() + ";Database=testdb;User=app;Password=secret;QueryPassthrough=false;";
		try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement())
		{
			statement.executeUpdate("CREATE TABLE pm (id INT NOT NULL PRIMARY KEY, name VARCHAR(20), note VARCHAR(20))");
			try (PreparedStatement insert = connection.prepareStatement("INSERT INTO pm (id, name, note) VALUES (?, ?, ?)"))
			{
				// Rows 1 and 3 have a null note, and row 3's name is exactly 'b', which the NULLIF
				// in the first test turns into null.
				Object[][] rows = { { 1, "bravo", null }, { 2, "alpha", "kept" }, { 3, "b", null } };
				for (Object[] row : rows)
				{
					for (int i = 0; i < 3; i++)
						insert.setObject(i + 1, row[i]);
					assertEquals(1, insert.executeUpdate());
				}
			}
		}
	}

	@AfterAll
	static void stop() throws Exception
	{
		server.close();
	}

	@Test
	void functionsTheServerLacksAreRewrittenBeforeTheyRun() throws Exception
	{
		try (Connection connection = DriverManager.getConnection(url);
				PreparedStatement select = connection.prepareStatement(
						"SELECT id, IFNULL(note, 'none') AS n, NULLIF(name, 'b') AS m, POSITION('a', name) AS p, NOW() AS t FROM pm WHERE id < ? ORDER BY id DESC"))
		{
			// ORDER BY id DESC with id < 4 yields rows 3, 2, 1. Row 3: the null note becomes
			// 'none' and 'b' becomes null. Row 2: 'a' is at position 1 of 'alpha'. Row 1: 'a' is
			// at position 3 of 'bravo'.
			select.setInt(1, 4);
			ResultSet rows = select.executeQuery();
			assertTrue(rows.next());
			assertEquals(3, rows.getInt("id"));
			assertEquals("none", rows.getString("n"));
			assertNull(rows.getString("m"));
			assertTrue(rows.next());
			assertEquals("kept", rows.getString("n"));
			assertEquals(1, rows.getInt("p"));
			assertTrue(rows.next());
			assertEquals("bravo", rows.getString("m"));
			assertEquals(3, rows.getInt("p"));
			assertTrue(rows.getTimestamp("t") != null);
			assertFalse(rows.next());
		}
	}

	@Test
	void castsUpdatesAndNativeQueries() throws Exception
	{
		try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement())
		{
			// Only 'alpha' matches 'al%', so the result is 12 + 2 = 14.
			ResultSet cast = statement.executeQuery("SELECT CAST('12' AS INT) + id AS c FROM pm WHERE name LIKE 'al%'");
			assertTrue(cast.next());
			assertEquals(14, cast.getInt("c"));
			// Both double negations reduce to plain numbers; id = 2 selects one row.
			ResultSet negated = statement.executeQuery("SELECT -(-5) AS v FROM pm WHERE id = -(-2)");
			assertTrue(negated.next());
			assertEquals(5, negated.getInt("v"));
			// Neither 'x' nor 'y' is a name, so only the row with id 1 is updated.
			try (PreparedStatement update = connection.prepareStatement("UPDATE pm SET note = ? WHERE id = ? OR name IN ('x', 'y')"))
			{
				update.setString(1, "new");
				update.setInt(2, 1);
				assertEquals(1, update.executeUpdate());
			}
			// The inner SQL keeps its quoted identifiers and reaches the server as written,
			// returning the note set above.
			ResultSet inner = statement.executeQuery("SELECT * FROM NativeQuery('SELECT \"note\" FROM \"pm\" WHERE \"id\" = 1')");
			assertTrue(inner.next());
			assertEquals("new", inner.getString(1));
			// Anything added around NativeQuery, here a WHERE clause, is refused.
			SQLException wider = assertThrows(SQLException.class, () -> statement.executeQuery("SELECT * FROM NativeQuery('SELECT 1 FROM pm') WHERE 1 = 1"));
			assertTrue(wider.getMessage().contains("only SELECT * FROM NativeQuery() is allowed"));
		}
	}

	@Test
	void tempTablesAndDdlGoThroughTheirWriters() throws Exception
	{
		try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement())
		{
			// The copy already holds row 2, so LIKE brings the rows of pm along, not just its
			// columns.
			statement.executeUpdate("CREATE TEMP TABLE tmp LIKE pm");
			ResultSet copied = statement.executeQuery("SELECT t.name FROM tmp t WHERE t.id = 2");
			assertTrue(copied.next());
			assertEquals("alpha", copied.getString(1));

			statement.executeUpdate("CREATE TABLE extra_t (k INT NOT NULL PRIMARY KEY, v VARCHAR(5))");
			statement.executeUpdate("ALTER TABLE extra_t ADD COLUMN w VARCHAR(8)");
			// Three values now fit because the added column w takes the third.
			statement.executeUpdate("INSERT INTO extra_t VALUES (1, 'a', 'b')");
			ResultSet added = statement.executeQuery("SELECT w FROM extra_t");
			assertTrue(added.next());
			assertEquals("b", added.getString("w"));
			statement.executeUpdate("CREATE TABLE uses_t (k INT)");
			// Adding and dropping the foreign key pass without an error; no result is checked.
			statement.executeUpdate("ALTER TABLE uses_t ADD CONSTRAINT uses_fk FOREIGN KEY (k) REFERENCES extra_t(k)");
			statement.executeUpdate("ALTER TABLE uses_t DROP CONSTRAINT uses_fk");

			statement.executeUpdate("CREATE TABLE wide_t (n DECIMAL(10))");
			// All ten digits read back exactly through getLong.
			statement.executeUpdate("INSERT INTO wide_t VALUES (1234567890)");
			ResultSet wide = statement.executeQuery("SELECT n FROM wide_t");
			assertTrue(wide.next());
			assertEquals(1234567890L, wide.getLong(1));
		}
	}

	@Test
	void findsTablesCreatedWithoutParsedMode() throws Exception
	{
		// Dropping the option gives a connection in the default mode. The parsed connection below
		// must still find the table that connection made.
		try (Connection plain = DriverManager.getConnection(url.replace("QueryPassthrough=false;", ""));
				Statement statement = plain.createStatement())
		{
			statement.executeUpdate("CREATE TABLE cows (id INT, name VARCHAR(20), born DATE)");
			statement.executeUpdate("INSERT INTO cows VALUES (1, 'daisy', '2019-04-01')");
		}
		try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement())
		{
			assertEquals(1, statement.executeUpdate("UPDATE cows SET name = 'bella' WHERE id = 1"));
			ResultSet rows = statement.executeQuery("SELECT name FROM cows");
			assertTrue(rows.next());
			assertEquals("bella", rows.getString("name"));
			// Informix's forms of these, which the stand-in runs: OCTET_LENGTH, QUARTER, WEEKDAY, EXTRACT(MICROSECOND FROM ...)
			ResultSet functions = statement.executeQuery("SELECT LENGTH(name), DATEPART('qq', born), DATEPART('dw', born), MICROSECOND(born) FROM cows");
			assertTrue(functions.next());
			// LENGTH of 'bella' is 5. The inserted date gives quarter 2 and weekday 1. A DATE has
			// no microseconds, so 0.
			assertEquals(List.of(5, 2, 1, 0), List.of(functions.getInt(1), functions.getInt(2), functions.getInt(3), functions.getInt(4)));
			ResultSet columns = connection.getMetaData().getColumns(null, null, "cows", null);
			assertTrue(columns.next());
			// Metadata reports the column name in upper case, though it was created as id.
			assertEquals("ID", columns.getString("COLUMN_NAME"));
		}
	}

	@Test
	void aSyntaxErrorIsReportedByTheDriver() throws Exception
	{
		try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement())
		{
			// Both statements are cut short or malformed. The driver's parser turns each into its
			// own message.
			SQLException error = assertThrows(SQLException.class, () -> statement.executeQuery("SELECT id FROM pm WHERE"));
			assertEquals("Syntax error: the statement ends too early.", error.getMessage());
			error = assertThrows(SQLException.class, () -> statement.executeQuery("SELECT id FROM pm WHERE id = = 2"));
			assertEquals("Syntax error near '='.", error.getMessage());
		}
	}
}
