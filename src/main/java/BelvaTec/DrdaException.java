package BelvaTec;

/**
 * A driver exception with an empty category.
 * <p>
 * 
 * 
 */
public class DrdaException extends DriverException {
	/**
	 * Initialize a new instance of DrdaException.
	 * 
	 * @param message
	 *            The message.
	 */
	public DrdaException(String message) {
		// The category is the empty string.
		super("", message);
	}
}
