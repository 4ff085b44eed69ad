package BelvaTec;

/**
 * A client for the MQTT protocol that forwards its callbacks to an
 * enclosed protocol listener.
 * */
class MqttListenerForwarder extends ClientBase
	{
	/** A reference to the protocol listener. */
	private ProtocolListener delegate=null;

	/** This is true while the receive loop runs. */
	private boolean receiving=false;

	/**
	 * Create an instance of this class.
	 * @param listener The listener object to delegate to.
	 */
	public MqttListenerForwarder(ProtocolListener listener)
		{
		// The listener's configuration is used for the base client; a null listener fails here.
		super(null,listener.configuration);

		delegate=listener;
		// Called after delegate is set, so the protocol defaults are in place before any use.
		configureMqtt();
		}

	/**
	 * Run the receive loop of the base client and flag it as running.
	 * */
	@Override public void runReceiver()
		{
		// The flag is cleared in finally so that packet forwarding starts again even when the loop
		// throws.
		receiving=true;
		try
			{
			super.runReceiver();
			}
		finally
			{
			receiving=false;
			}
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void notifyStatus(int state, String customMessage)
		{
		delegate.notifyStatus(state,customMessage);
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void changeState(int state, String customMessage)
		{
		// The base client updates its own state first and the listener is told afterwards.
		super.changeState(state,customMessage);
		delegate.changeState(state,customMessage);
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResponse(int remainingPackets, String responseMessage)
		{
		delegate.onResponse(remainingPackets,responseMessage);
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onComplete()
		{
		delegate.onComplete();
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onEvent(String eventMessage)
		{
		delegate.onEvent(eventMessage);
		}

	/**
	 * Forward a packet to the listener.
	 *
	 * @param identifier The packet identifier.
	 * @param payload The payload or the variable header for this packet.
	 * @param isCompressed True if the payload is compressed.
	 * @param retain The retain flag of the packet.
	 * */
	@Override
	protected void handlePacket(int identifier, byte[] payload, boolean isCompressed,
		boolean retain)
		{
		// Forward packets only while the receive loop is not running.
		if(!receiving)
			delegate.handlePayload(payload,isCompressed);
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onMessage(String message, int length, String topic,
		String charSet)
		{
		delegate.onMessage(message,length,topic,charSet);
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onBinaryMessage(byte[] message, String topic,
		String charSet, String sNet, boolean[] charFlags)
		{
		delegate.onBinaryMessage(message,topic,charSet,sNet,charFlags);
		}

	/**
	 * Set the default local parameters for the configuration of the feedback
	 * client.
	 */
	private void configureMqtt()
		{
		super.setProtocol("mqtt");

		// Quality of service 2 is the MQTT exactly-once level; published messages are not
		// retained.
		setQualityOfService(2);
		setRetained(false);
		}
	} // end of class MqttListenerForwarder
