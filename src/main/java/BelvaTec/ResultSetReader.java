/*
 * Wraps a JDBC ResultSet with typed getters that take a column name or a 1-based index. They
 * return a default instead of failing when the column is unknown, and the int and short getters
 * also do so when the value is SQL NULL. Column labels are read once from the metadata when the
 * object is built, and name lookups go through that list. close closes the result set and then, if
 * one was given, the statement.
 */
package BelvaTec;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ResultSetReader {

	private ResultSet resultSet = null;
	private List<String> columnLabels = null;
	/**
	 * Raised before each next call, so it reads 0 after the first call even when that call finds
	 * no row.
	 */
	private int rowIndex = -1;
	private Statement statement;

	public ResultSetReader(java.sql.ResultSet resultSet) throws Exception {
		this(null, resultSet);
	}

	public ResultSetReader(Statement statement, java.sql.ResultSet resultSet) throws Exception {
		this.resultSet = resultSet;
		this.statement = statement;

		// Labels are read at once; a metadata failure makes the constructor throw.
		loadColumnLabels();
	}

	private void loadColumnLabels() throws Exception {
		columnLabels = new ArrayList<String>();

		ResultSetMetaData meta = resultSet.getMetaData();

		int count = meta.getColumnCount();

		// JDBC columns are 1-based, so list entry i-1 holds the label of column i.
		for (int i = 1; i <= count; i++) {
			columnLabels.add(meta.getColumnLabel(i));
		}
	}

	public boolean next() throws Exception {
		rowIndex++;

		return resultSet.next();
	}

	public void close() throws Exception {
		resultSet.close();

		if (statement != null) {
			try {
				// A failure closing the statement is ignored; a failure closing the result set
				// propagates and the statement is then left open.
				statement.close();
			} catch (Exception e) {
			}
		}
	}

	public String getString(String columnName) throws Exception {
		return getStringOrDefault(columnName, null);
	}

	public String getStringOrDefault(String columnName, String defaultValue) throws Exception {
		columnName = resolveColumnName(columnName);

		if (StringUtil.isEmpty(columnName)) {
			return defaultValue;
		}
		return StringUtil.valueOrDefault(resultSet.getString(columnName), defaultValue);
	}

	public boolean getBoolean(String columnName) throws Exception {
		return getBooleanOrDefault(columnName, false);
	}

	public boolean getBooleanOrDefault(String columnName, boolean defaultValue) throws Exception {
		columnName = resolveColumnName(columnName);

		if (StringUtil.isEmpty(columnName)) {
			return defaultValue;
		}
		// There is no null check, and JDBC getBoolean returns false for SQL NULL. So the default
		// applies only to an unknown column.
		return resultSet.getBoolean(columnName);
	}

	public int getInt(String columnName) throws Exception {
		return getIntOrDefault(columnName, -1);
	}

	public int getIntOrDefault(String columnName, int defaultValue) throws Exception {
		columnName = resolveColumnName(columnName);

		if (StringUtil.isEmpty(columnName)) {
			return defaultValue;
		}
		// JDBC getInt returns 0 for SQL NULL, so getObject is checked first to return the default
		// instead.
		if (resultSet.getObject(columnName) == null) {
			return defaultValue;
		}
		return resultSet.getInt(columnName);
	}

	public short getShort(String columnName) throws Exception {
		return getShortOrDefault(columnName, (short) -1);
	}

	public short getShortOrDefault(String columnName, short defaultValue) throws Exception {
		columnName = resolveColumnName(columnName);

		if (StringUtil.isEmpty(columnName)) {
			return defaultValue;
		}

		if (resultSet.getObject(columnName) == null) {
			return defaultValue;
		}
		return resultSet.getShort(columnName);
	}

	public String getStringAt(int columnIndex) throws Exception {
		return getStringAtOrDefault(columnIndex, null);
	}

	public String getStringAtOrDefault(int columnIndex, String defaultValue) throws Exception {
		// Valid indexes run from 1 to the label count; with 3 columns, 0 and 4 both give the
		// default.
		if (isInvalidIndex(columnIndex)) {
			return defaultValue;
		}
		return StringUtil.valueOrDefault(resultSet.getString(columnIndex), defaultValue);
	}

	public boolean getBooleanAt(int columnIndex) throws Exception {
		return getBooleanAtOrDefault(columnIndex, false);
	}

	public boolean getBooleanAtOrDefault(int columnIndex, boolean defaultValue) throws Exception {
		if (isInvalidIndex(columnIndex)) {
			return defaultValue;
		}
		return resultSet.getBoolean(columnIndex);
	}

	public int getIntAt(int columnIndex) throws Exception {
		return getIntAtOrDefault(columnIndex, -1);
	}

	public int getIntAtOrDefault(int columnIndex, int defaultValue) throws Exception {
		if (isInvalidIndex(columnIndex)) {
			return defaultValue;
		}
		if (resultSet.getObject(columnIndex) == null) {
			return defaultValue;
		}
		return resultSet.getInt(columnIndex);
	}

	public List<String> getColumnLabels() {
		return this.columnLabels;
	}

	private String resolveColumnName(String columnName) throws Exception {
		if (columnLabels == null || StringUtil.isEmpty(columnName))
			return null;

		// An exact match is tried first. Then a case-insensitive scan returns the label's own
		// spelling, so "id" finds "ID" and the result set is queried with "ID".
		if (columnLabels.contains(columnName))
			return columnName;

		for (int i = 0; i < columnLabels.size(); i++) {
			if (StringUtil.equalsIgnoreCase(columnLabels.get(i), columnName)) {
				return columnLabels.get(i);
			}
		}
		return null;
	}

	private boolean isInvalidIndex(int columnIndex) {
		return (columnIndex <= 0 || columnIndex > columnLabels.size());
	}
}
