/*
 * PostgreSQL driver settings: the JDBC class name, a shared dialect, "?" parameter markers and
 * double-quoted identifiers. It also turns type 16 values into Boolean, serializes query trees
 * through a dialect-specific SqlBuilder, and builds upserts with INSERT ... ON CONFLICT ... DO
 * UPDATE.
 */
package BelvaTec;

import java.sql.SQLException;
import java.util.List;

class PostgresDriver extends Driver {
    /**
     * One dialect instance is shared by every PostgresDriver, including those made by
     * createInstance.
     */
    private static final SqlDialect dialect = new PostgresSqlDialect();

    @Override
    public String getDriverClassName() {
        return "org.postgresql.Driver";
    }

    @Override
    public SqlDialect getDialect() {
        return dialect;
    }

    @Override
    public String getParameterMarker() {
        return "?";
    }

    @Override
    public String getQuotePattern() {
        return "\"%s\"";
    }

    @Override
    protected Driver createInstance() {
        return new PostgresDriver();
    }

    @Override
    public Object convertValue(Object obj, int type) throws SQLException {
        if (obj == null) {
            return null;
        }
        // Type 16 becomes a Boolean: true for TRUE, any number equal to 1, and "1" or "true".
        if (type == 16) {
            return obj instanceof Boolean ? (Boolean) obj : obj instanceof Number ? ((Number) obj).doubleValue() == 1 : StringUtil.isTrue(obj.toString(), false);
        }

        return super.convertValue(obj, type);
    }

    @Override
    public String serialize(Tree tree) throws Exception {
        SqlOptions sqlOptions = getSqlOptions();
        // This local dialect is a builder made from the shared static dialect and configured with
        // this driver's SQL options.
        SqlBuilder dialect = SqlBuilder.forDialect(getDialect());
        dialect.setOptions(sqlOptions);
        return dialect.build(tree.getRoot());
    }

    @Override
    public boolean supportsBatch() {
        return true;
    }

    @Override
    public boolean supportsReturning() {
        return false;
    }

    @Override
    public boolean supportsLimit() {
        return true;
    }

    @Override
    public String buildUpsert(String targetTable, String sourceTable, List<String> columnNames, int[] keyIndices) throws Exception {
        StringBuilder propValues = new StringBuilder();
        StringBuilder update = new StringBuilder();
        // Key columns feed the ON CONFLICT list, while every column, keys included, feeds the SET
        // list. For columns id, name and keyIndices {0}, the SET list is
        // id=excluded.id,name=excluded.name, with each name passed through quoteColumn.
        for (int i = 0; i < keyIndices.length; i++) {
            if (propValues.length() > 0) {
                propValues.append(",");
            }
            propValues.append(quoteColumn(columnNames.get(keyIndices[i])));
        }

        for (int i = 0; i < columnNames.size(); i++) {
            String columnName = columnNames.get(i);

            if (update.length() > 0) {
                update.append(",");
            }
            update.append(quoteColumn(columnName)).append("=").append("excluded.").append(quoteColumn(columnName));
        }

        // Table names are inserted as given, without quoting. SELECT * relies on the source
        // table's columns being in the same order as the target's.
        return String.format("INSERT INTO %s SELECT * FROM %s ON CONFLICT (%s) DO UPDATE SET %s", targetTable, sourceTable, propValues, update.toString());
    }

    @Override
    public String getVersion() throws Exception {
        return "9.5.0";
    }

    @Override
    public String quoteIdentifier(String identifier) {
        // Embedded double quotes are doubled before wrapping, so a"b becomes "a""b". Null and
        // empty identifiers skip this step.
        if (!StringUtil.isNullOrEmpty(identifier)) {
            if (identifier.indexOf('\"') != -1) {
                identifier = StringUtil.replace(identifier, "\"", "\"\"");
            }
        }
        return String.format(getQuotePattern(), identifier);
    }
}
