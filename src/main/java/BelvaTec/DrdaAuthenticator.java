package BelvaTec;

/**
 * The DrdaAuthenticator sends database access and security check packages
 * to the Informix DRDA server and checks the replies:
 * 	=> ACCSEC
 * 	<= ACCSECRD
 * 	=> SECCHK
 * 	<= SECCHKRM
 */
public class DrdaAuthenticator
	implements StreamHandler
	{
	/** The name of the database. */
	private String database;
	/** A user name. */
	private String user;
	/** The password. */
	private String password;
	/** Receive the response for the database access. */
	private int accessCorrelation;
	/** The correlation ID of the security packet. */
	private int securityCorrelation;

	/**
	 * Create a DRDA authenticator instance and populate it
	 * with the credentials.
	 * @param database The database to connect to.
	 * @param user A user name.
	 * @param password The password as a clear text.
	 */
	public DrdaAuthenticator(String database, String user, String password)
		{
		// The password is kept as clear text until execute writes it into the SECCHK block.
		this.database=database;
		this.user=user;
		this.password=password;
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void complete(StreamReaderQueue queue,
		MessageSink context) throws Exception
		{
		// Wait for the database access record.
		if(queue.nextId()==accessCorrelation)
			{
			// Get the queue element.
			RecordParser pp=queue.take();
			// Fill the server attributes from the reply (code point 5292).
			if(pp.getEndPos()==5292)
				{
				ArrayRecord sr=new ArrayRecord();
				pp.readArrayRecord(sr);
				// A reply with any other code point is passed to reportDdmError and throws only if
				// that fills the buffer.
				DrdaUtils.checkByteStatus(sr.value4516,context);
				}
			// Report a protocol error.
			else
				{
				StringBuilder sb=new StringBuilder();
				DrdaUtils.reportDdmError(pp,context,sb);
				// Report a protocol error.
				if(sb.length()>0)
					throw new DataContextException("DRDA",sb.toString());
				}
			}

		// Wait for the security check record; either report credential errors or complete authentication.
		if(queue.nextId()==securityCorrelation)
			{
			// Get the queue element.
			RecordParser pp=queue.take();
			// Report the security check result (SECCHKRM, code point 4633).
			if(pp.getEndPos()==4633)
				{
				ColumnDescriptor cd=new ColumnDescriptor();
				pp.readTextRecord(cd);
				// The severity is reported before the security check code.
				DrdaUtils.checkShortStatus(cd.scale,context);
				DrdaUtils.checkByteStatus(cd.kind,context);
				}
			// Report a protocol error.
			else
				{
				StringBuilder sb=new StringBuilder();
				DrdaUtils.reportDdmError(pp,context,sb);
				// Report a protocol error.
				if(sb.length()>0)
					throw new DataContextException("DRDA",sb.toString());
				}
			}
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute(PacketWriter writer,
		StreamReaderQueue queue, ByteSink2 buffer, MessageSink context)
		throws Exception
		{
		// Check if the credentials are OK
		checkCredentials();

		// Request the security access (ACCSEC, code point 4205).
		accessCorrelation=writer.startBlock();
		WriteBuffer wb=writer.addChunk((byte)1,4205);

		// Create the security request package with mechanism 3 (user id and password).
		SecurityRequest security=new SecurityRequest();
		security.mechanism=3;
		security.databaseName=database;
		wb.writeColumnDescriptor(security);
		// Each block has its continue flag cleared, so ACCSEC and SECCHK go out as two separate
		// requests.
		writer.clearContinueFlag();

		// Test the access credentials (SECCHK, code point 4206).
		securityCorrelation=writer.startBlock();
		WriteBuffer wb2=writer.addChunk((byte)1,4206);
		wb2.writeTableRef(database,user,password);
		writer.clearContinueFlag();
		}

	/**
	 * Validate the user name and database.
	 * @throws DataContextException Thrown if an entry is invalid.
	 */
	private void checkCredentials() throws DataContextException
		{
		// Verify the user name
		if(StringUtil.isEmpty(user))
			throw new DataContextException("DRDA",
				"User must be specified.");
		// Verify the database.
		if(StringUtil.isEmpty(database))
			throw new DataContextException("DRDA",
				"Database must be specified.");
		}
	} // end of class DrdaAuthenticator
