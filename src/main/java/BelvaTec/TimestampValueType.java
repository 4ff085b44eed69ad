/*
 * Supplies driver settings: the JDBC-ODBC bridge class name, a bracketed quote pattern,
 * case-insensitive, searchable and unsigned flags, and literal formatting. convertTimestamp checks
 * each Timestamp's year against 1753.
 */
package BelvaTec;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

class TimestampValueType extends Driver {
	@Override
	public String getDriverClassName() {
		return "sun.jdbc.odbc.JdbcOdbcDriver";
	}

	@Override
	public String getQuotePattern() {
		return "[%s]";
	}

	@Override
	protected Driver createInstance() {
		return new TimestampValueType();
	}

	@Override
	public Object convertTimestamp(Object value, int fraction) throws SQLException {
		if (value instanceof Timestamp) {
			// Calendar.getInstance uses the default time zone, so the year is judged in local
			// time; any instant in 1752 or earlier fails.
			Calendar cal = Calendar.getInstance();
			cal.clear();
			cal.setTimeInMillis(((Timestamp) value).getTime());
			// Below the limit the value becomes null if convertsOutOfRangeToNull is true;
			// otherwise a ValueRangeException is thrown. Values that are not Timestamps are
			// returned unchanged.
			if (cal.get(Calendar.YEAR) < 1753)
				if (convertsOutOfRangeToNull())
					return null;
				else
					throw new ValueRangeException(StringUtil.format("Value [{0}] does not fall within the expected range,", new Object[] { value.toString() }));
		}
		return value;
	}

	@Override
	public boolean isCaseSensitive() {
		return false;
	}

	@Override
	public boolean isSearchable() {
		return true;
	}

	@Override
	public boolean isSigned() {
		return false;
	}

	@Override
	public String formatLiteral(Tree literalType) throws Exception {
		return LiteralFormatter.format(literalType, getLiteralMode(), getLiteralFormat());
	}

}
