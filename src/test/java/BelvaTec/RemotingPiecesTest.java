/*
 * Exercises the remoting server's pieces: session variables, LIKE filtering, column metadata,
 * collations, privileges and metadata SQL. Tests that need tables read them through the driver's
 * data context on the server that InformixStandIn.start launches. The setup creates orders for
 * column metadata and asys_tables, whose three rows are queried by the SQL that
 * MetadataQueryBuilder produces.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.InformixStandIn;

/**
 * The pieces of the MySQL-protocol remoting server, over the driver's data context on the
 * stand-in where they need tables.
 */
class RemotingPiecesTest
{
	private static InformixStandIn server;
	private static String url;

	@BeforeAll
	static void start() throws Exception
	{
		server = InformixStandIn.start(0, "app", "secret", null);
		url = "jdbc:informix:Server=127.0.0.1;Port=" + server.getPort() + ";Database=testdb;User=app;Password=secret;";
		try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement())
		{
			statement.executeUpdate("CREATE TABLE orders (id INT NOT NULL PRIMARY KEY, note VARCHAR(30), placed DATE)");
			statement.executeUpdate("CREATE TABLE asys_tables (Id VARCHAR(20), TableName VARCHAR(20), CatalogName VARCHAR(20), SchemaName VARCHAR(20), TableType VARCHAR(10))");
			statement.executeUpdate("INSERT INTO asys_tables VALUES ('1', 'orders', '', 'APP', 'TABLE'), ('2', 'order_view', '', 'APP', 'VIEW'), ('3', 'items', '', 'APP', 'TABLE')");
		}
	}

	@AfterAll
	static void stop() throws Exception
	{
		server.close();
	}

	private static Comparison like(String column, String pattern)
	{
		// An unqualified column compared with LIKE to a string literal; the filters below combine
		// these.
		return new Comparison(new ColumnRef(null, column, null, null, false), ComparisonOperator.LIKE, new Literal(DataType.STRING, pattern));
	}

	@Test
	void showVariablesFiltersNamesWithLike() throws Exception
	{
		List<String> changed = new ArrayList<String>();
		SessionVariables variables = new SessionVariables((name, value) -> changed.add(name + "=" + value));
		// The name is given in mixed case. The listener sees it in lower case, and get finds it in
		// upper case, so names ignore case.
		variables.set("Character_Set_Results", "latin1");
		Vector names = new Vector();
		// The escaped underscores match literally, and four variable names fit the pattern.
		FilterUtil.collectMatchingNames(variables.keys(), like("Variable_name", "character\\_set\\_%"), names);
		assertEquals(4, names.size());
		assertEquals("latin1", variables.get("CHARACTER_SET_RESULTS"));
		assertEquals(List.of("character_set_results=latin1"), changed);
		variables.set("character_set_results", "DEFAULT");
		// DEFAULT restores the built-in value rather than storing the word.
		assertEquals("utf8", variables.get("character_set_results"));
		// Without a stored value the caller's default of -1 comes back, while wait_timeout has its
		// own value of 28800.
		assertEquals(-1, variables.getInt(SessionVariables.sqlSelectLimit, -1));
		assertEquals(28800, variables.getInt(SessionVariables.waitTimeout, -1));
		assertFalse(variables.isModifiable(SessionVariables.maxConnections));
	}

	@Test
	void columnRowsOfATableOnTheStandInFilteredByTableAndName() throws Exception
	{
		try (Connection connection = DriverManager.getConnection(url))
		{
			// One row per column of orders: id, note and placed.
			Vector rows = ColumnsMetadataQuery.queryColumns(null, "ORDERS", ((ConnectionImpl) connection).getDataContext());
			assertEquals(3, rows.size());
			Vector matching = new Vector();
			// Both conditions must hold. The table name matches 'ORD%', and of the column names
			// only NOTE and PLACED contain E, so ID drops out.
			FilterUtil.collectMatchingRows((Row[]) rows.toArray(new Row[0]), "ColumnName",
					new LogicalCondition(like("TableName", "ORD%"), LogicalOperator.And, like("ColumnName", "%E%")), matching);
			List<String> found = new ArrayList<String>();
			for (Object row : matching)
				found.add(((Row) row).getValue("FIELD") + " " + ((Row) row).getValue("TYPE") + " " + ((Row) row).getValue("KEY"));
			assertEquals(List.of("NOTE varchar(30) NO", "PLACED date NO"), found);

			SessionVariables variables = new SessionVariables(null);
			ColumnsMetadataQuery query = new ColumnsMetadataQuery(new OwnerConnection(50, new RemoteSession(variables)));
			query.setTableName("ORDERS");
			query.setDatabase(((ConnectionImpl) connection).getDataContext());
			// The precision of the second column equals the 50 given to OwnerConnection.
			assertEquals(50, query.buildColumns().getColumns()[1].getPrecision());
		}
	}

	@Test
	void collationRowsListEachCollation() throws Exception
	{
		ResultMeta[] labels = new ResultMeta[] { new ResultMetaProvider(new ColumnRef(null, "COLLATION_NAME", "cname", null, true)).getColumnInfo(),
				new ResultMetaProvider(new ColumnRef(null, "ID", "num", null, true)).getColumnInfo() };
		// One row per Collation entry, each holding the name and then the id as a string.
		ResultSet2 rows = new CollationInfoQuery(labels).execute();
		assertTrue(rows.next());
		assertEquals("utf8_general_ci", rows.getObject(0));
		assertEquals("33", rows.getObject(1));
		assertEquals(Collation.entries.length, rows.getRowCount());
	}

	@Test
	void usersAreAllowedAndRefusedByUserAndTablePrivileges() throws Exception
	{
		Row granted = new DefaultUserPrivileges().getDefaultPrivileges();
		// Ann gets Show_db_priv on top of the defaults; bob keeps only the defaults.
		granted.put("Show_db_priv", "Y");
		UserStore users = new UserStore();
		users.add(new UserAccount("ann", granted));
		users.add(new UserAccount("bob", new DefaultUserPrivileges().getDefaultPrivileges()));
		TablePrivileges orders = new TablePrivileges();
		orders.grant("bob", Privilege.Select_priv);
		PrivilegeChecker checker = PrivilegeChecker.create(users, orders);
		// User names ignore case. USE needs Show_db_priv, so only ann passes, and SET and unknown
		// users are refused.
		assertTrue(checker.hasPermission("ANN", SqlCommand.USE));
		assertFalse(checker.hasPermission("bob", SqlCommand.USE));
		assertFalse(checker.hasPermission("ann", SqlCommand.SET));
		assertFalse(checker.hasPermission("nobody", SqlCommand.OTHERS));
		// SELECT comes from the table grant alone: bob has it but not INSERT, and ann, with no
		// grant, is refused.
		assertTrue(checker.hasPermission("bob", SqlCommand.SELECT));
		assertFalse(checker.hasPermission("bob", SqlCommand.INSERT));
		assertFalse(checker.hasPermission("ann", SqlCommand.SELECT));
		// With no table privileges, even bob's grant is gone.
		assertFalse(PrivilegeChecker.create(users, null).hasPermission("bob", SqlCommand.SELECT));
	}

	@Test
	void metadataQueriesRunOnTheStandInWithTheirCondition() throws Exception
	{
		MetadataQueryBuilder builder = new MetadataQueryBuilder(null);
		// An unknown ASYS_ table yields null instead of SQL.
		assertNull(builder.toSql("SELECT * FROM ASYS_NOTHING"));
		// The query is wrapped as a subquery, and the condition keeps its literal, double space
		// included.
		assertTrue(builder.toSql("SELECT * FROM ASYS_TABLES WHERE TableName = 'barn  yard'").endsWith(") AS q WHERE TableName = 'barn  yard'"));
		String sql = builder.toSql("select *  from ASYS_TABLES where TableName LIKE 'o%'");
		try (Connection connection = DriverManager.getConnection(url); ResultSet rows = connection.createStatement().executeQuery(sql))
		{
			assertTrue(rows.next());
			// 'order_view' also starts with 'o', yet only 'orders' comes back, so the wrapped
			// query narrows the rows beyond the LIKE.
			assertEquals("orders", rows.getString("TABLENAME"));
			assertFalse(rows.next());
		}
		InformationSchemaStatement statement = new InformationSchemaStatement();
		statement.setCommand(new Tree("SELECT * FROM information_schema.ENGINES", null, StatementType.SELECT));
		// The ENGINES table is refused with a DataContextException naming the whole statement.
		Exception refused = assertThrows(DataContextException.class, statement::executeQuery);
		assertEquals("The SQL statement 'SELECT * FROM information_schema.ENGINES' is not supported.", refused.getMessage());
	}
}
