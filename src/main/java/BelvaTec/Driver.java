package BelvaTec;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

/**
 * A database the driver's data is written into, as a cache: the JDBC driver class it is reached
 * through, how it quotes names and marks parameters, what it supports, how it writes a tree as
 * SQL, converts values and merges rows. Not the JDBC driver interface.
 */
abstract class Driver
{
    private String driverClass;

    /** A new provider of the same kind. */
    protected abstract Driver createInstance();

    public Driver copy()
    {
        Driver copy = createInstance();
        // Only the driver class is carried over. Everything else comes from the new instance's own
        // overrides.
        copy.driverClass = driverClass;
        return copy;
    }

    public String getDriverClassName()
    {
        return driverClass;
    }

    public void setDriverClass(String driverClass)
    {
        this.driverClass = driverClass;
    }

    /** The dialect its DDL is written in. */
    public SqlDialect getDialect()
    {
        // serialize writes with this dialect, so a provider overrides this to change the SQL it
        // gets.
        return SqlDialect.defaultDialect;
    }

    public String getParameterMarker()
    {
        return "?";
    }

    /** The format of a quoted name, with one %s. */
    public String getQuotePattern()
    {
        return "\"%s\"";
    }

    /** A name quoted by the pattern, its closing quote doubled inside. */
    public String quoteIdentifier(String identifier)
    {
        // Escaping comes before quoting, so the doubled quotes end up inside the outer pair.
        return getSqlOptions().quote(IdentifierEscaper.escape(identifier, getSqlOptions()));
    }

    public String quoteColumn(String column)
    {
        return quoteIdentifier(column);
    }

    /** The options a tree is written with: its quoting, parameter marker and what it supports. */
    public SqlOptions getSqlOptions()
    {
        // A new SqlOptions is built on each call, from the overridable getters. Overriding any
        // supports method, the pattern or the marker therefore changes what is written.
        return new SqlOptions(getQuotePattern(), getParameterMarker(), supportsBatch(), supportsReturning(), supportsLimit(), supportsOffset(), supportsQuoting());
    }

    public boolean supportsBatch() { return false; }

    public boolean supportsReturning() { return false; }

    public boolean supportsLimit() { return false; }

    public boolean supportsOffset() { return false; }

    public boolean supportsQuoting() { return true; }

    public boolean isCaseSensitive() { return true; }

    public boolean isSearchable() { return true; }

    public boolean isSigned() { return true; }

    /** A value for a column of the java.sql.Types type; as it is unless a provider converts it. */
    public Object convertValue(Object value, int type) throws SQLException
    {
        return value;
    }

    /** A timestamp as the database takes it; as it is unless a provider limits its range. */
    public Object convertTimestamp(Object value, int fraction) throws SQLException
    {
        return value;
    }

    /** Whether a value out of the database's range is written as NULL rather than refused. */
    public boolean convertsOutOfRangeToNull()
    {
        return false;
    }

    /** How literals are written: 0 as SQL text, 1 through the literal format. */
    public int getLiteralMode()
    {
        return 0;
    }

    public String getLiteralFormat()
    {
        return null;
    }

    public String formatLiteral(Tree literal) throws Exception
    {
        // Mode and format come from the overridable getters. In mode 0, the format passed is the
        // null default.
        return LiteralFormatter.format(literal, getLiteralMode(), getLiteralFormat());
    }

    /** The tree's statement as SQL for the database. */
    public String serialize(Tree tree) throws Exception
    {
        SqlBuilder builder = SqlBuilder.forDialect(getDialect());
        builder.setOptions(getSqlOptions());
        // The options are set before build, so the SQL uses this driver's quoting and parameter
        // marker.
        return builder.build(tree.getRoot());
    }

    /** SQL that merges the source table's rows into the target by the key columns. */
    public String buildUpsert(String targetTable, String sourceTable, List<String> columnNames, int[] keyIndices) throws Exception
    {
        // Every call throws here; a provider that can merge must override this.
        throw new DataContextException(getClass().getSimpleName(), "The database takes no upsert.");
    }

    public String getVersion() throws Exception
    {
        return "";
    }

    /** The JDBC index of a parameter for the database's 1-based one. */
    public int normalizeIndex(int sqlIndex)
    {
        // Unchanged by default, so the database's index 1 is JDBC index 1.
        return sqlIndex;
    }

    /** What numbers new keys; null when the database does it itself. */
    public SequenceGenerator getSequenceGenerator()
    {
        return null;
    }
}
