/*
 * Aggregate that joins the text of non-null values into one string. The values are separated by
 * the text of the first display column, or by a comma when there is none.
 */
package BelvaTec;

import java.util.List;

class ListValueBuilder extends AggregateValue {
    private StringBuilder buffer;

    public ListValueBuilder() {
        super(null);
    }

    /**
     * VARCHAR values are used unchanged, other types go through the converter with a null pattern,
     * and a null value yields null.
     */
    private String formatValue(DataValue value, ValueConverter format) throws DataContextException {
        if (value.isNull()) {
            return null;
        }
        if (value.getTypeId() != java.sql.Types.VARCHAR) {
            return format.convert(value.getObject(), (String) null);
        }
        return (String)value.getObject();
    }

    public void appendValue(DataValue value, List<DataValue> displayColumns, ValueConverter format) throws DataContextException {
        String listSeparator = null;
        String text = formatValue(value, format);
        // A NULL value adds nothing, as in any aggregate.
        if (text == null) {
            return;
        }

        // A separator is written only before the second and later values. So "a", NULL, "b" with
        // no display columns gives "a,b".
        if (buffer == null) {
            buffer = new StringBuilder();
        } else {
            if (displayColumns != null && displayColumns.size() > 0) {
                listSeparator = formatValue(displayColumns.get(0), format);
                if (listSeparator == null) {
                    listSeparator = ",";
                }
            }
            buffer.append(listSeparator == null ? "," : listSeparator);
        }

        buffer.append(text);
    }

    @Override
    public AggregateValue copy() {
        ListValueBuilder result = new ListValueBuilder();
        if (buffer != null) {
            // The copy gets its own builder holding the same text, so later appends to either one
            // do not change the other.
            result.buffer = new StringBuilder();
            result.buffer.append(buffer.toString());
        }
        return result;
    }

    @Override
    protected void clear() {
        // Drops the buffer, so the value is empty again.
        buffer = null;
    }

    @Override
    public boolean isEmpty() {
        return buffer == null;
    }

    @Override
    public void setValue(Object value)
    {
    }

    @Override
    public Object getValue() {
        return isEmpty() ? null : buffer.toString();
    }
}
