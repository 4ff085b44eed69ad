package BelvaTec;

/**
 * A SELECT the remoting server runs for a client, with the command it was sent as.
 */
abstract class SelectStatement
{
    protected Tree command;

    /**
     * The command as sent, for executeQuery to run.
     */
    void setCommand(Tree command)
    {
        this.command = command;
    }

    protected abstract ResultSet2 executeQuery() throws Exception;
}
