/*
 * Runs a table task's SQL steps over the cache session's JDBC connection. prepare turns
 * auto-commit off when a transaction is wanted, finish commits and rollback rolls back, and
 * restoreAutoCommit later sets back the mode the caller saved. dropTable and renameTable build
 * their statements from quoted names and pass them to run. When auto-commit is off, run sets a
 * savepoint before each statement.
 */
package BelvaTec;

import java.sql.Connection;
import java.sql.Savepoint;
import java.sql.Statement;

/**
 * The steps a table task runs on its cache session: one transaction around them, DROP TABLE and
 * ALTER TABLE ... RENAME TO.
 */
final class TableOps
{
    static void prepare(CacheSession session, boolean transaction, boolean keepData, Logger logger) throws Exception
    {
        if (transaction)
            session.getConnection().setAutoCommit(false);
    }

    static void finish(CacheSession session, boolean transaction, boolean keepData, Logger logger) throws Exception
    {
        if (transaction)
            session.getConnection().commit();
    }

    static void rollback(CacheSession session, boolean transaction, boolean keepData, Logger logger) throws Exception
    {
        if (transaction)
            session.getConnection().rollback();
    }

    static void restoreAutoCommit(CacheSession session, boolean autoCommit) throws Exception
    {
        session.getConnection().setAutoCommit(autoCommit);
    }

    static void dropTable(CacheSession session, ColumnDescriptor2 table) throws Exception
    {
        run(session, "DROP TABLE " + name(table));
    }

    static void renameTable(CacheSession session, ColumnDescriptor2 from, ColumnDescriptor2 to) throws Exception
    {
        // Only the source name carries its schema; the new name is quoted on its own, without a
        // schema.
        run(session, "ALTER TABLE " + name(from) + " RENAME TO " + IdentifierUtil.quote(to.getName(), SqlOptions.DEFAULT));
    }

    private static String name(ColumnDescriptor2 table)
    {
        // An empty schema gives just the quoted table name; otherwise the schema and the name are
        // quoted separately and joined with a dot.
        return (StringUtil.isEmpty(table.getSchema()) ? "" : IdentifierUtil.quote(table.getSchema(), SqlOptions.DEFAULT) + ".") + IdentifierUtil.quote(table.getName(), SqlOptions.DEFAULT);
    }

    /** Runs a step; inside a transaction a failed step is undone alone, so the others can go on. */
    private static void run(CacheSession session, String sql) throws Exception
    {
        Connection connection = session.getConnection();
        // With auto-commit on, each statement commits by itself, so no savepoint is needed; with
        // it off, the savepoint marks the state before this step.
        Savepoint step = connection.getAutoCommit() ? null : connection.setSavepoint();
        try (Statement statement = connection.createStatement())
        {
            statement.execute(sql);
        }
        catch (Exception e)
        {
            // Rolls back only to this step's savepoint, which keeps the earlier steps of the
            // transaction, then rethrows so the caller still sees the failure.
            if (step != null)
                connection.rollback(step);
            throw e;
        }
    }
}
