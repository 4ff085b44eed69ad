package BelvaTec;

/**
 * This interface allows receiving status codes from a data provider.
 */
public interface StatusHandler
	{
	/**
	 * Report a status to a client.
	 * 
	 * @param statusCode The status code.
	 * @param statusMessage the status message.
	 */
	public void handleMessage(int statusCode, String statusMessage);
	} // end of interface StatusHandler
