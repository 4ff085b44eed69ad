/*
 * A Driver whose driver class name is given at construction. It quotes identifiers in square
 * brackets and supports LIMIT and OFFSET, and it returns indexes and values unchanged.
 */
package BelvaTec;

import java.sql.SQLException;

/**
 * SQLite dialect.
 */
class SqliteDialect2 extends Driver {
    private String name;

    public SqliteDialect2(String name) {
        this.name = name;
    }

    @Override
    public String getDriverClassName() {
        return this.name;
    }

    @Override
    public boolean supportsQuoting() {
        return true;
    }

    @Override
    public boolean supportsLimit() {
        return true;
    }

    @Override
    public boolean supportsOffset() {
        return true;
    }

    @Override
    public String getQuotePattern() {
        return "[%s]";
    }

    @Override
    public int normalizeIndex(int sqlIndex) {
        return sqlIndex;
    }
    @Override
    public Object convertValue(Object value, int type) throws SQLException {
        return value;
    }

    @Override
    public String serialize(Tree expression) throws Exception {

        // Each call builds a new SqlBuilder for SqliteDialect and copies this driver's SQL options
        // into it.
        final SqlBuilder formatter = SqlBuilder.forDialect(new SqliteDialect());
        formatter.setOptions(getSqlOptions());

        return formatter.build(expression.getRoot());
    }

    @Override
    protected Driver createInstance() {
        // The copy keeps the driver class name passed at construction.
        return new SqliteDialect2(this.name);
    }
    @Override
    public SequenceGenerator getSequenceGenerator() {
        // Returns null, so this driver offers no sequence generator.
        return null;
    }

}
