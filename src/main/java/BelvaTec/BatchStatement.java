/*
 * Collects SQL texts with addBatch, then executeBatch runs them in order, each prepared on this
 * one statement and executed through the connection. A statement that fails during execution
 * records its exception, and the loop goes on to the next.
 */
package BelvaTec;

import java.util.ArrayList;

/**
 * A batch of SQL statements run one after another on one section; each gets its update count
 * or its error.
 */
public class BatchStatement extends Db2Statement
{
    private final ArrayList<String> statements = new ArrayList<String>();
    private int[] updateCounts = new int[0];
    private Exception[] errors = new Exception[0];

    public BatchStatement(SessionContext context, DrdaConnection connection)
    {
        super(context, connection, null);
    }

    public void addBatch(String sql)
    {
        statements.add(sql);
    }

    public void executeBatch() throws Exception
    {
        // Both arrays are sized to the batch, so an empty batch leaves them empty; a failed entry
        // keeps count 0 beside its non-null error.
        updateCounts = new int[statements.size()];
        errors = new Exception[statements.size()];
        for (int i = 0; i < statements.size(); i++)
        {
            // prepare sits outside the try, so its exception ends executeBatch before the list is
            // cleared.
            prepare(statements.get(i), TYPE_OTHER);
            try
            {
                updateCounts[i] = getConnection().execute(this, null).getUpdateCount();
            }
            catch (Exception e)
            {
                errors[i] = e;
            }
        }
        // Clearing here makes the next addBatch start a new batch.
        statements.clear();
    }

    public int[] getUpdateCounts()
    {
        return updateCounts;
    }

    public Exception[] getErrors()
    {
        return errors;
    }
}
