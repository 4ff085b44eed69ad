package BelvaTec;

/**
 * Makes the statements the SQL engine runs on a session.
 */
class StatementFactory
{
    StatementBase prepare(SessionContext session, int results, String sql)
    {
        // Each call gives a new statement bound to the session and SQL.
        StatementBase statement = new StatementBase();
        statement.prepare(session, sql);
        return statement;
    }
}
