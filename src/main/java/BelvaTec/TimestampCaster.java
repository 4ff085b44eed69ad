/*
 * Formats a Timestamp or DateTimeValue as text in the column's time zone, using the column's
 * format when one is set and the built-in pattern otherwise; null passes through and any other
 * type throws.
 */
package BelvaTec;

import java.sql.Timestamp;

class TimestampCaster implements ValueCaster
{
	@Override
	public Object cast(Object value, ColumnMeta columnInfo) throws Exception
	{
		if (value == null)
			return null;

		String format = "yyyy-MM-dd'T'HH:mm:ss.fffzzz";
		if (!StringUtil.isNullOrEmpty(columnInfo.format))
			format = columnInfo.format;

		if (value instanceof Timestamp)
		{
			// A Timestamp is turned into a DateTimeValue through its epoch milliseconds, so both
			// branches share one formatter.
			DateTimeValue dt = new DateTimeValue(((Timestamp) value).getTime());
			return dt.format(format, columnInfo.timeZone);
		}
		else if (value instanceof DateTimeValue)
			return ((DateTimeValue) value).format(format, columnInfo.timeZone);
		else
			throw new DataContextException("TimeStampValueCast", "The column type() is not the same as the object type(" + value.getClass().getName() + ")");
	}
}
