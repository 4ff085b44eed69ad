package BelvaTec;

/**
 * Stand-in for the IBM IAM logon: that sign-in service is not available here, so choosing it
 * fails the connect with a clear message.
 */
public class IamSecurityMechanism implements StreamHandler
{
    private final String database;

    public IamSecurityMechanism(String database, String user, String password)
    {
        this.database = database;
    }

    @Override
    public void execute(PacketWriter packetWriter, StreamReaderQueue readerQueue, ByteSink2 stream, MessageSink sink) throws Exception
    {
        // Fails every connect; user and password are not kept.
        throw new DriverException("Auth", "IBMIAMAuth is not available for database " + database + ".");
    }

    @Override
    public void complete(StreamReaderQueue input, MessageSink pipeline) throws Exception
    {
    }
}
