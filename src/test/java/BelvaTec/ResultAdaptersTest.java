/*
 * Checks the driver's result-side adapters: value converters, casters that write times as column
 * text, read-only LOB views, cursors that reorder or extend rows, and a page provider that follows
 * next-page tokens. Each test builds its inputs directly or through the rows helper. The paging
 * test serves fixed JSON from a local HTTP server that it starts and stops itself.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;

class ResultAdaptersTest
{
	@Test
	void convertersTakeTheirKindsAndRefuseOthers() throws Exception
	{
		Timestamp stamp = Timestamp.valueOf("2024-01-02 03:04:05");
		// The DateTimeValue carries the same epoch milliseconds, so an equal Timestamp must come
		// back; an Integer is refused rather than read as milliseconds.
		assertEquals(stamp, TypeConverters.toTimestamp(new DateTimeValue(stamp.getTime())));
		assertThrows(DataContextException.class, () -> TypeConverters.toTimestamp(42));
		assertEquals(new java.sql.Date(stamp.getTime()), TypeConverters.toSqlDate(stamp));
		assertEquals(new Time(stamp.getTime()), TypeConverters.toSqlTime(new java.util.Date(stamp.getTime())));
		assertEquals(2.5f, TypeConverters.toFloat("2.5"));
		assertThrows(DataContextException.class, () -> TypeConverters.toFloat(1));
		assertEquals(0.0, TypeConverters.toDouble("x"));
		// Byte i is i * 0x11, so the 16 bytes run 00, 11, 22 up to ff and, read in order, spell
		// the expected UUID; input that is not bytes yields null.
		byte[] id = new byte[16];
		for (int i = 0; i < 16; i++)
			id[i] = (byte) (i * 0x11);
		assertEquals(UUID.fromString("00112233-4455-6677-8899-aabbccddeeff"), TypeConverters.toUuid(id));
		assertNull(TypeConverters.toUuid(42));
		// A stream is drained into a byte array, whereas a String is refused with a
		// RuntimeException.
		assertArrayEquals(new byte[] { 9, 8 }, TypeConverters.toBytes(new ByteArrayInputStream(new byte[] { 9, 8 })));
		assertThrows(RuntimeException.class, () -> TypeConverters.toBytes("s"));
	}

	@Test
	void castersWriteTimesInTheColumnsFormats() throws Exception
	{
		// The metadata needs only a session with null settings here; its zone is pinned to UTC so
		// the expected strings do not depend on the machine's zone.
		ColumnMeta meta = new ColumnMeta(new SessionContext(null, null));
		meta.timeZone = TimeZone.getTimeZone("UTC");
		Timestamp stamp = new Timestamp(1704164645006L);
		// With no format set, the caster writes ISO style with milliseconds and a +00:00 offset.
		assertEquals("2024-01-02T03:04:05.006+00:00", new TimestampCaster().cast(stamp, meta));
		meta.format = "yyyy/MM/dd HH:mm";
		assertEquals("2024/01/02 03:04", new TimestampCaster().cast(new DateTimeValue(stamp.getTime()), meta));
		// The time caster ignores the column format just set and writes hours to milliseconds, and
		// an IntervalValue passes through as its own text.
		assertEquals("03:04:05.006", new TimeValueCaster().cast(new Time(stamp.getTime()), meta));
		assertEquals("1 day", new TimeValueCaster().cast(new IntervalValue("1 day"), meta));
		// A refused value's message names its Java class, here java.lang.Integer; a String given
		// to the time caster fails with a DriverException instead.
		Exception refused = assertThrows(DataContextException.class, () -> new TimestampCaster().cast(42, meta));
		assertTrue(refused.getMessage().contains("java.lang.Integer"));
		assertThrows(DriverException.class, () -> new TimeValueCaster().cast("03:04", meta));
	}

	@Test
	void lobsReadAtOffsetsAndRefuseWrites() throws Exception
	{
		// Positions are 1-based: position 2 with length 2 gives bytes 2 and 3, while position 4
		// with length 2 would run one byte past the end and is refused.
		ByteArrayBlob blob = new ByteArrayBlob(new byte[] { 1, 2, 3, 4 });
		assertArrayEquals(new byte[] { 2, 3 }, blob.getBytes(2, 2));
		assertThrows(SQLException.class, () -> blob.getBytes(4, 2));
		assertThrows(SQLException.class, () -> blob.setBytes(1, new byte[] { 9 }));
		CharArrayClob clob = new CharArrayClob("hello".toCharArray());
		assertEquals("ell", clob.getSubString(2, 3));
		// On a 5-char clob, position 6 with length 0 is one past the end and yields an empty
		// string, but position 7 is refused.
		assertEquals("", clob.getSubString(6, 0));
		assertThrows(SQLException.class, () -> clob.getSubString(7, 0));
		assertThrows(SQLException.class, () -> clob.setString(1, "x"));
	}

	private static RowListResult rows(String[] names, Object[]... rows)
	{
		// Every column is typed 12 (java.sql.Types.VARCHAR), and the rows are copied into an
		// ArrayList so the result holds a mutable list.
		int[] types = new int[names.length];
		java.util.Arrays.fill(types, 12);
		List<Object[]> list = new ArrayList<Object[]>(java.util.Arrays.asList(rows));
		return new RowListResult(names, types, list);
	}

	@Test
	void mappedCursorFollowsTheSelectListAndTheRowNumberCountsRows() throws Exception
	{
		JoinRelation select = new JoinRelation(InformixDialect.DEFAULT, new ColumnDescriptor2(null, null, "t", null, DataType.UNKNOWN, 0, 0, 0, true), false);
		select.getColumns().add(new ColumnRef(null, "a", null, null, false));
		select.getColumns().add(new ColumnRef(null, "x", "B", null, true));
		// The rows arrive as B then A, but the cursor follows the select list: column 0 is a,
		// matched to A regardless of case, and column 1 carries label B.
		MappedResultSet mapped = new MappedResultSet(new ColumnResolver(), new Tree("SELECT a, x AS B FROM t", select, StatementType.SELECT),
				rows(new String[] { "B", "A" }, new Object[] { "b1", "a1" }));
		assertEquals("B", mapped.getColumns()[1].getLabel());
		assertTrue(mapped.next());
		assertEquals("a1", mapped.getObject(0));
		assertEquals("b1", mapped.getObject(1));
		// When the rows lack a column that the select list names, reading it gives null rather
		// than an error.
		MappedResultSet unmatched = new MappedResultSet(new ColumnResolver(), new Tree("SELECT a, x AS B FROM t", select, StatementType.SELECT),
				rows(new String[] { "A" }, new Object[] { "a1" }));
		assertTrue(unmatched.next());
		assertNull(unmatched.getObject(1));

		// The rownum column is appended after the row's own columns with SQL type 4
		// (java.sql.Types.INTEGER) and counts rows from 1.
		ExtendedResultSet numbered = new ExtendedResultSet(rows(new String[] { "v" }, new Object[] { "x" }, new Object[] { "y" }), "rownum");
		assertEquals(2, numbered.getMetaData().length);
		assertEquals(4, numbered.getMetaData()[1].getSqlType());
		assertTrue(numbered.next());
		assertEquals(1, numbered.getObject(1));
		assertTrue(numbered.next());
		assertEquals("y", numbered.getObject(0));
		assertEquals(2, numbered.getObject(1));
	}

	@Test
	void pagesFollowTheNextTokensOfARestSource() throws Exception
	{
		// Port 0 lets the system pick a free loopback port; the handler answers with the page
		// keyed by the request's query string, and the first request has none.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		Map<String, String> pages = new HashMap<String, String>();
		// A page's last row carries a rows@next token, which the provider sends back as the
		// rows@next query parameter; the last page has no token, so the loop ends after three
		// requests.
		pages.put(null, "{\"rows\":[{\"Name\":\"a\"},{\"Name\":\"bb\",\"rows@next\":\"t2\"}]}");
		pages.put("rows@next=t2", "{\"rows\":[{\"Name\":\"ccc\",\"rows@next\":\"t3\"}]}");
		pages.put("rows@next=t3", "{\"rows\":[{\"Name\":\"dddd\"}]}");
		http.createContext("/items", exchange -> {
			byte[] body = pages.get(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		try
		{
			Map<String, String> settings = new HashMap<String, String>();
			settings.put("Database", "items");
			settings.put("Timeout", "10");
			JoinRelation select = new JoinRelation(InformixDialect.DEFAULT, new ColumnDescriptor2(null, null, "items", null, DataType.UNKNOWN, 0, 0, 0, true), false);
			select.getColumns().add(new ColumnRef(null, "name", null, null, false));
			AsyncPageProvider provider = new AsyncPageProvider(new RestClient(), new SessionContext(settings, null),
					new StatementHandle("http://127.0.0.1:" + http.getAddress().getPort() + "/items", new HashMap<String, Object>()), new Hashtable(), new ObjectCache(),
					new ParsedStatement(new Tree("SELECT name FROM items", select, StatementType.SELECT)), null, 0);
			List<Integer> sizes = new ArrayList<Integer>();
			while (provider.nextPage())
				sizes.add(provider.getCurrentPage().getSize());
			assertEquals(List.of(3, 3, 4), sizes);
			// The provider keeps every page it fetched, so the list still holds all three after
			// the loop.
			assertEquals(3, provider.getPageList().size());
			provider.close();
		}
		finally
		{
			// Stopping in finally frees the port even when an assertion fails.
			http.stop(0);
		}
	}
}
