package BelvaTec;

/**
 * A batch of SQL statements run on one section.
 */
public class BatchStatement extends Db2Statement
{
    public BatchStatement(SessionContext context, DrdaConnection connection)
    {
        super(context, connection, null);
    }
}
