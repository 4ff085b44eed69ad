package BelvaTec;

/**
 * Moves a cache table aside to its backup and back. state 1: the table is in place, so backup
 * (mode 1) may run; state 2: it is backed up, so restore (mode 2) may run.
 */
abstract class TableTask
{
    protected final CacheSession session;
    protected final boolean canWrite;
    protected final Logger logger;
    /**
     * Starts at 1, table in place, so only backup is enabled at first.
     */
    protected int state = 1;

    protected TableTask(CacheSession session, boolean canWrite, Logger logger)
    {
        this.session = session;
        this.canWrite = canWrite;
        this.logger = logger;
    }

    /**
     * A mode runs only when it equals the current state: 1 for backup, 2 for restore.
     */
    protected boolean isModeEnabled(int mode)
    {
        return state == mode;
    }

    /** The table's backup: the same schema, its name with _backup. */
    protected ColumnDescriptor2 getBackupTable(ColumnDescriptor2 table)
    {
        // For table orders this gives orders_backup, keeping the schema and catalog of the table.
        return new ColumnDescriptor2(table.getSchema(), table.getCatalog(), table.getName() + "_backup", null);
    }

    public abstract void backup(ColumnDescriptor2 table) throws Exception;

    public abstract void restore(ColumnDescriptor2 table) throws Exception;
}
