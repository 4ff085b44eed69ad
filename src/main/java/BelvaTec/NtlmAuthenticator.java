/*
 * Configures an NtlmEngine and holds credential and token buffers plus encode, decode and
 * platform-API flags. handleProperty answers named property queries with "True"/"False" or a
 * string, applies writes, and hands unknown names to the base class. The platform-API flag may
 * change only while state is 0, which resetState restores.
 */
package BelvaTec;

public class NtlmAuthenticator extends ConnectionComponent
{
	private NtlmEngine engine;

	private Accumulator userName = new Accumulator();

	private Accumulator domain = new Accumulator();

	private Accumulator password = new Accumulator();

	private Accumulator inputBuffer = new
			Accumulator();

	private Accumulator outputBuffer = new
			Accumulator();

	private Accumulator token = new Accumulator();

	private boolean encodeTokens;

	private boolean decodeTokens;

	private boolean usePlatformApi;

	private int state;

	private ConnectionOwner owner;

	/**
	 * Only a ConnectionOwner passed as reserved is kept as owner; other values are ignored. The
	 * platform-API setter runs after resetState, so the engine receives false while state is 0.
	 */
	public NtlmAuthenticator(Object reserved, Object
			obj)
	{
		super(obj);
		if ((reserved instanceof ConnectionOwner))
		{
			this.owner = ((ConnectionOwner) reserved);
		}
		this.engine = new NtlmEngine(false);

		resetState();

		this.encodeTokens = true;
		this.decodeTokens = true;

		this.usePlatformApi = false;
		setUsePlatformApi(this.usePlatformApi);
	}

	public void setUserName(String value)
	{
		this.userName.set(value);
	}

	public void setDomain(String value)
	{
		this.domain.set(value);
	}

	/**
	 * Level 1 turns the engine's extended mode off; every other level turns it on.
	 */
	public void setDiagnosticLevel(int level)
	{
		if (level == 1)
		{
			this.engine.setExtendedMode(false);
		}
		else
		{
			this.engine.setExtendedMode(true);
		}
	}

	/**
	 * The bytes are stored first and decoded in place only when decodeTokens is set, which the
	 * DecodeToken property controls.
	 */
	public void setInputToken(byte[] data)
	{
		this.inputBuffer.setBytes(data);
		if (this.decodeTokens)
		{
			this.inputBuffer.decode();
		}
	}

	/**
	 * Throws ProtocolException 101 only when state is non-zero and the value would change; setting
	 * the current value again is always accepted.
	 */
	public void setUsePlatformApi(boolean value)
	{
		if ((this.state != 0) && (this.usePlatformApi != value))
		{
			throw new ProtocolException(101, "Component is busy.");
		}
		this.usePlatformApi = value;
		this.engine.setUsePlatformApi(this.usePlatformApi);
	}

	@Override
	protected String handleProperty(PropertyAccessor args)
			throws ProtocolException
	{
		if (args.is("UsePlatformNTLMAPI"))
		{
			if (args.isQuery())
			{
				return (this.usePlatformApi) ? "True" : "False";
			}
			setUsePlatformApi(args.getBoolean());
		}
		else if (args.is("Workstation"))
		{
			if (args.isQuery())
			{
				return this.engine.getWorkstation();
			}
			this.engine.setWorkstation(args.getString());
		}
		else if (args.is("EncodeToken"))
		{
			if (args.isQuery())
			{
				return this.encodeTokens ? "True" : "False";
			}
			this.encodeTokens = args.getBoolean();
		}
		else if (args.is("DecodeToken"))
		{
			if (args.isQuery())
			{
				return this.decodeTokens ? "True" : "False";
			}
			this.decodeTokens = args.getBoolean();
		}
		else if (args.is("m_ntlmNoLMResponseNTLMv1"))
		{
			if (args.isQuery())
			{
				return this.engine.isNoLmResponse() ? "True" : "False";
			}
			this.engine.setNoLmResponse(args.getBoolean());
		}
		else
		{
			return super.handleProperty(args);
		}
		// Reached after any recognised write, so a set returns an empty string while a query
		// returns the current value.
		return "";
	}

	/**
	 * Clears every buffer, credentials included, and returns state to 0 so the platform-API
	 * setting can change again.
	 */
	private void resetState()
	{
		this.userName.clear();
		this.domain.clear();
		this.outputBuffer.clear();
		this.inputBuffer.clear();
		this.password.clear();
		this.token.clear();
		this.state = 0;
	}
}
