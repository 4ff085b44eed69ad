package BelvaTec;

/**
 * Turns the metadata pseudo-queries of the remoting server (SELECT * FROM ASYS_TABLES, ...) into
 * SQL over the asys_* tables: the subclass writes each one's SQL, and a condition after it, such
 * as WHERE TableName = 'x', is applied to that SQL's rows.
 */
abstract class MetadataQueryBase
{
    /** The condition after the pseudo-table's name, as written. */
    private static final java.util.regex.Pattern CONDITION = java.util.regex.Pattern.compile("(?is).*?\\sFROM\\s+\\S+\\s+(.*)");

    protected final SessionContext properties;

    protected MetadataQueryBase(SessionContext properties)
    {
        this.properties = properties;
    }

    /** The SQL of a pseudo-query without its condition; null when it is not one. */
    protected abstract String buildQuery(String metadataCall);

    /** The SQL of a pseudo-query with its condition; null when it is not one. */
    public String toSql(String metadataCall)
    {
        // A call that is not a pseudo-query gives null before any matching is tried.
        String sql = buildQuery(metadataCall);
        if (sql == null)
            return null;
        // Case is ignored and the dot spans line breaks. The match skips lazily to the first FROM
        // with whitespace on both sides, then to the pseudo-table's name, and captures the rest. A
        // trimmed call that ends with the name has no whitespace after it, so it does not match.
        java.util.regex.Matcher call = CONDITION.matcher(metadataCall.trim());
        // Wrapping lets the condition name the columns of the built SQL. For example, SELECT *
        // FROM ASYS_TABLES WHERE TableName = 'x' becomes SELECT * FROM (sql) AS q WHERE TableName
        // = 'x'.
        return call.matches() ? "SELECT * FROM (" + sql + ") AS q " + call.group(1) : sql;
    }

    /** The names quoted and joined with commas, as an IN list. */
    protected static String toQuotedList(String[] names)
    {
        StringBuilder list = new StringBuilder();
        // Quotes inside a name are doubled, so it's becomes 'it''s'. An empty array gives an empty
        // string.
        for (String name : names)
            list.append(list.length() > 0 ? "," : "").append('\'').append(name.replace("'", "''")).append('\'');
        return list.toString();
    }
}
