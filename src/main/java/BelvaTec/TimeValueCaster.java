/*
 * Converts a time value to text. java.sql.Time and DateTimeValue are formatted with the column's
 * time format, or HH:mm:ss.fff when none is set, in the column's time zone. An interval uses
 * toString, null stays null, and any other type raises DriverException.
 */
package BelvaTec;

import java.sql.Time;

class TimeValueCaster implements ValueCaster {

    @Override
    public Object cast(Object value, ColumnMeta meta) throws Exception {
        if (value == null) return null;

        String format = "HH:mm:ss.fff";
        // meta is read only after the null check, so a null value is accepted even when meta is
        // null.
        if (!StringUtil.isNullOrEmpty(meta.timeFormat)) {
            format = meta.timeFormat;
        }
        if (value instanceof java.sql.Time) {
            return new DateTimeValue(((Time) value).getTime()).format(format, meta.timeZone);
        } else if (value instanceof DateTimeValue) {
            return ((DateTimeValue) value).format(format, meta.timeZone);
        } else if (value instanceof IntervalValue) {
            return value.toString();
        } else {
            throw new DriverException(
                    "TimeValueCast",
                    "The column type() is not the same as the object type(" + value.getClass().getName() + ")");
        }
    }
}
