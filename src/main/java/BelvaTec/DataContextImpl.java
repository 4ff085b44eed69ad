package BelvaTec;

/**
 * A connection's data context: open connects over DRDA with the connection's properties and
 * hands the connection to the data context.
 */
public class DataContextImpl implements Executor
{
    private final SessionContext properties;
    private final TempTableStatement dataContext;

    public DataContextImpl(SessionContext properties, TempTableStatement dataContext)
    {
        this.properties = properties;
        this.dataContext = dataContext;
    }

    public Db2DataContext getDataContext()
    {
        return dataContext;
    }

    @Override
    public void open() throws Exception
    {
        // Settings are read afresh from the properties on every open.
        PackageSectionProvider connection = new PackageSectionProvider(properties, ConnectionInfoFactory.create(properties), new InputSource());
        connection.connect();
        // The connection is made first and then handed over, so the data context opens over a live
        // connection.
        dataContext.setConnection(connection);
        dataContext.open();
    }

    @Override
    public void close() throws Exception
    {
        // Only the data context is closed here.
        dataContext.close();
    }
}
