package BelvaTec;

/**
 * Holds the status and error of a statement execution.
 * 
 * 
 */
class ResultHolder {
	/** The associated statement. */
	private Tree statement;

	/** The return status. */
	private int status;

	/** The output exception. */
	private Exception error;

	/**
	 * Initialize a new instance of ResultHolder.
	 * 
	 * @param statement
	 *            The statement to initialize with.
	 */
	public ResultHolder(Tree statement) {
		// The status starts at 0 and the error at null until they are set.
		this.statement = statement;
		status = 0;
	}

	/**
	 * Assign a new output status.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Assign a new error state.
	 */
	public void setError(Exception error) {
		this.error = error;
	}

	/**
	 * Get the associated return status.
	 * 
	 * @return The return status.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Get the associated error.
	 * 
	 * @return The error.
	 */
	public Exception getError() {
		return error;
	}
}
