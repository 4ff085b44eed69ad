/*
 * Builds Oracle MERGE statements that upsert rows from a source table into a target table,
 * matching on the key columns and quoting each column name through quoteColumn; it also reports
 * batch support.
 */
package BelvaTec;

import java.util.List;

/**
 * Oracle as a cache database: names in double quotes, batches and upserts through MERGE.
 */
abstract class OracleBaseDialect extends Driver
{
    @Override
    public boolean supportsBatch() { return true; }

    @Override
    public String buildUpsert(String targetTable, String sourceTable, List<String> columnNames, int[] keyIndices) throws Exception
    {
        StringBuilder on = new StringBuilder();
        // The key columns are joined with AND into the ON condition. For example, keys {0} over
        // (id, name) give t.id = s.id, each name quoted.
        for (int key : keyIndices)
            on.append(on.length() > 0 ? " AND " : "").append("t.").append(quoteColumn(columnNames.get(key))).append(" = s.").append(quoteColumn(columnNames.get(key)));
        StringBuilder set = new StringBuilder();
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < columnNames.size(); i++)
        {
            String column = quoteColumn(columnNames.get(i));
            boolean key = false;
            // A column counts as a key when any entry of keyIndices equals its position; keys are
            // left out of UPDATE SET because they already matched.
            for (int k : keyIndices)
                key |= k == i;
            if (!key)
                set.append(set.length() > 0 ? ", " : "").append("t.").append(column).append(" = s.").append(column);
            names.append(i > 0 ? ", " : "").append(column);
            values.append(i > 0 ? ", " : "").append("s.").append(column);
        }
        // When every column is a key, set stays empty and the WHEN MATCHED clause is dropped, so
        // the MERGE only inserts; the table names go in as given, unquoted.
        return "MERGE INTO " + targetTable + " t USING " + sourceTable + " s ON (" + on + ")" + (set.length() > 0 ? " WHEN MATCHED THEN UPDATE SET " + set : "")
                + " WHEN NOT MATCHED THEN INSERT (" + names + ") VALUES (" + values + ")";
    }
}
