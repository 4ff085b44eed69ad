package BelvaTec;

/**
 * <p>Extension of the protocol adapter for request, response and event types.</p>
 */
class ProtocolHandler
	extends ProtocolAdapter<RequestType,ResponseType,EventType>
	implements ProtocolMarker
	{
	/**
	 * Create an instance for the given connection context.
	 */
	public ProtocolHandler(ConnectionContext dt)
		{ super(dt); }

	} // end of class ProtocolHandler
