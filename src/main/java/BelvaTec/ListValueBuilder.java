package BelvaTec;

import java.util.List;

class ListValueBuilder extends AggregateValue {
    private StringBuilder buffer;

    public ListValueBuilder() {
        super(null);
    }

    private String formatValue(DataValue value, FormatSettings format) {
        if (value.isNull()) {
            return null;
        }
        if (value.getTypeId() != DataTypes.STRING.baseType.getId()) {
            return format.getFormatter(true).format(value.getObject());
        }
        return (String)value.getObject();
    }

    public void appendValue(DataValue value, List<DataValue> displayColumns, FormatSettings format) {
        String listSeparator = null;
        String text = formatValue(value, format);

        // The first value gets no separator; each later value is preceded by the first display
        // column's text, or "," if it is absent or null.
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

        // A null value is appended as the text "null".
        buffer.append(text);
    }

    @Override
    public AggregateValue copy() {
        ListValueBuilder result = new ListValueBuilder();
        if (buffer != null) {
            result.buffer = new StringBuilder();
            result.buffer.append(buffer.toString());
        }
        return result;
    }

    @Override
    protected void clear() {
        // Empties the buffer but keeps it, so isEmpty stays false after a clear.
        if (buffer != null) {
            buffer.setLength(0);
        }
    }

    @Override
    public boolean isEmpty() {
        // Empty only before any value has been appended.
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
