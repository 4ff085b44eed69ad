/*
 * Runs the cache-database providers against live databases, namely PostgreSQL and MariaDB on fixed
 * loopback ports and in-memory SQLite, and checks the Oracle and ODBC code, which needs no server.
 * The PostgreSQL tests drop and recreate their own tables first, so repeated runs start clean.
 * Results are compared through the rows helper, which flattens each row's first two columns into
 * an "a=b" string.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The cache-database providers against their databases: PostgreSQL and MariaDB as .ci/databases.sh
 * starts them on loopback, SQLite in memory; Oracle and the ODBC bridge without a server.
 */
class CacheProvidersTest
{
	/**
	 * Opens a new connection on each call with an empty password; each caller closes it with
	 * try-with-resources.
	 */
	private static Connection postgres() throws SQLException
	{
		return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:54329/postgres", "postgres", "");
	}

	/**
	 * Reads only columns one and two, joined with "=", so every query passed in must select at
	 * least two columns.
	 */
	private static List<String> rows(Connection connection, String sql) throws SQLException
	{
		List<String> rows = new ArrayList<String>();
		try (ResultSet result = connection.createStatement().executeQuery(sql))
		{
			while (result.next())
				rows.add(result.getString(1) + "=" + result.getString(2));
		}
		return rows;
	}

	@Test
	void postgresUpsertsFromAStagingTableQuotesAndConverts() throws Exception
	{
		PostgresDriver provider = new PostgresDriver();
		try (Connection connection = postgres(); Statement statement = connection.createStatement())
		{
			// Each execute string holds two statements, which the PostgreSQL driver runs in
			// sequence.
			statement.execute("DROP TABLE IF EXISTS tgt; DROP TABLE IF EXISTS stage");
			statement.execute("CREATE TABLE tgt (id INT PRIMARY KEY, name TEXT); CREATE TABLE stage (id INT, name TEXT)");
			statement.execute("INSERT INTO tgt VALUES (1, 'old'), (2, 'keep'); INSERT INTO stage VALUES (1, 'new'), (3, 'added')");
			// Key index 0 makes id the match column: row 1 is updated from stage, row 3 is
			// inserted, and row 2, absent from stage, keeps its value, as the expected list below
			// shows.
			statement.execute(provider.buildUpsert("tgt", "stage", List.of("id", "name"), new int[] { 0 }));
			assertEquals(List.of("1=new", "2=keep", "3=added"), rows(connection, "SELECT id, name FROM tgt ORDER BY id"));
			// The serialized text must keep the parsed column order, since rows puts column one on
			// the left: name first gives "keep=2".
			String select = provider.serialize(Tree.parse("SELECT name, id FROM tgt WHERE id = 2", null));
			assertEquals(List.of("keep=2"), rows(connection, select));
		}
		// An embedded double quote is doubled inside the surrounding quotes.
		assertEquals("\"a\"\"b\"", provider.quoteIdentifier("a\"b"));
		// Boxed numbers of each kind, Boolean.TRUE and the texts "1" and "true" all convert to
		// TRUE under type code 16; zero gives FALSE, and null stays null.
		for (Object one : new Object[] { 1, 1L, (short) 1, Boolean.TRUE, "1", "true" })
			assertEquals(Boolean.TRUE, provider.convertValue(one, 16));
		assertEquals(Boolean.FALSE, provider.convertValue(0, 16));
		assertNull(provider.convertValue(null, 16));
	}

	@Test
	void aTableIsBackedUpRestoredAndRolledBackOnPostgres() throws Exception
	{
		try (Connection connection = postgres(); Statement statement = connection.createStatement())
		{
			statement.execute("DROP TABLE IF EXISTS orders; DROP TABLE IF EXISTS orders_backup");
			statement.execute("CREATE TABLE orders (id INT, name TEXT); INSERT INTO orders VALUES (1, 'first')");
			ColumnDescriptor2 orders = new ColumnDescriptor2("orders");
			TableBackupRestore task = new TableBackupRestore(new CacheSession(connection), true, null);
			task.backup(orders);
			assertEquals(List.of("1=first"), rows(connection, "SELECT id, name FROM orders_backup"));
			assertTrue(connection.getAutoCommit());

			// The failed restore leaves orders_backup and autocommit as they were.
			assertThrows(SQLException.class, () -> task.restore(orders));
			assertEquals(List.of("1=first"), rows(connection, "SELECT id, name FROM orders_backup"));
			assertTrue(connection.getAutoCommit());

			// orders must be absent at this point for CREATE TABLE to succeed; restore then
			// replaces its row 2 with the backed-up row 1 and drops orders_backup, as the two
			// checks after it show.
			statement.execute("CREATE TABLE orders (id INT, name TEXT); INSERT INTO orders VALUES (2, 'second')");
			task.restore(orders);
			assertEquals(List.of("1=first"), rows(connection, "SELECT id, name FROM orders"));
			// The name is looked up in lower case because PostgreSQL folds unquoted names to lower
			// case.
			assertFalse(connection.getMetaData().getTables(null, null, "orders_backup", null).next());
		}
	}

	@Test
	void mariaDbRunsThroughItsProvidersDriverClass() throws Exception
	{
		// The driver is loaded from the class name the provider reports and connect is called on
		// it directly, so the test also proves that this name resolves on the classpath.
		java.sql.Driver driver = (java.sql.Driver) Class.forName(new MariaDbDriverProvider().getDriverClassName()).getDeclaredConstructor().newInstance();
		Properties login = new Properties();
		login.setProperty("user", "root");
		try (Connection connection = driver.connect("jdbc:mariadb://127.0.0.1:33069/mysql", login))
		{
			assertEquals(List.of("2=two"), rows(connection, "SELECT 1 + 1, 'two'"));
		}
	}

	@Test
	void sqliteAddsOneColumnAndRefusesToDropOne() throws Exception
	{
		SqliteDialect dialect = new SqliteDialect();
		SqliteDialect2 provider = new SqliteDialect2("org.sqlite.JDBC");
		// Loading the class registers the SQLite JDBC driver, so that DriverManager can serve the
		// in-memory URL below.
		Class.forName(provider.getDriverClassName());
		try (Connection connection = DriverManager.getConnection("jdbc:sqlite::memory:"); Statement statement = connection.createStatement())
		{
			statement.execute("CREATE TABLE t (a INT)");
			// The SQL written back for the parsed ADD action is appended straight after "ALTER
			// TABLE t", so it must bring its own leading space.
			statement.execute("ALTER TABLE t" + dialect.alterActionToSql(dialect.parseAlterAction(new TokenStream("ADD note VARCHAR(10)"))));
			statement.execute("INSERT INTO t VALUES (1, 'x')");
			// The added column comes second, so VALUES (1, 'x') fills a and note, and selecting
			// note first reads back "x=1".
			assertEquals(List.of("x=1"), rows(connection, provider.serialize(Tree.parse("SELECT note, a FROM t", null))));
		}
		// DROP COLUMN is refused while it is parsed, before any SQL reaches SQLite.
		DriverException drop = assertThrows(DriverException.class, () -> dialect.parseAlterAction(new TokenStream("DROP COLUMN a")));
		assertEquals("NativeSqliteDialect -- The Sqlite does not support drop column action.", drop.getFullMessage());
		// Only the closing bracket is doubled, and no brackets are added around the result.
		assertEquals("a]]b", dialect.escapeIdentifier("a]b", "[", "]"));
	}

	@Test
	void oracleAndOdbcProvidersWithoutAServer() throws Exception
	{
		TimestampValueType odbc = new TimestampValueType();
		// A timestamp in 1700 throws ValueRangeException, while one in 2000 comes back as the very
		// same object.
		assertThrows(ValueRangeException.class, () -> odbc.convertTimestamp(Timestamp.valueOf("1700-01-01 00:00:00"), 0));
		Timestamp recent = Timestamp.valueOf("2000-01-01 00:00:00");
		assertSame(recent, odbc.convertTimestamp(recent, 0));
		assertEquals("[a]", odbc.quoteIdentifier("a"));
		OracleDialect oracle = new OracleDialect();
		// Key index 0 puts id into the ON clause and leaves only v in UPDATE SET, while INSERT
		// lists every column; table names stay bare, and column names are double-quoted.
		assertEquals("MERGE INTO t t USING s s ON (t.\"id\" = s.\"id\") WHEN MATCHED THEN UPDATE SET t.\"v\" = s.\"v\" WHEN NOT MATCHED THEN INSERT (\"id\", \"v\") VALUES (s.\"id\", s.\"v\")",
				oracle.buildUpsert("t", "s", List.of("id", "v"), new int[] { 0 }));
		// copy keeps the concrete class and, for OracleDialect2, its name.
		assertTrue(oracle.copy() instanceof OracleDialect);
		assertEquals("Oracle", new OracleDialect2().copy().getName());
	}
}
