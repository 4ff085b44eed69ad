/*
 * Wraps a CommandRunner built from the given context and keeps the source when it is a DataHandle.
 * open prepares the runner, and close releases it before the base close runs.
 */
package BelvaTec;

public class PreparedStatementWrapper extends BaseWrapper {
	private CommandRunner statement;

	private DataHandle handle;

	@Override
	public void close(boolean force) {
		if (this.statement != null) {
			this.statement.release();
		}

		super.close(force);
	}

	public PreparedStatementWrapper(Object source, Object context) {
		super(context);
		this.statement = null;
		this.handle = null;
		if (source instanceof DataHandle) {
			this.handle = (DataHandle) source;
		}

		this.statement = new CommandRunner(null, context);
	}

	public void open() throws ProtocolException {
		this.prepare();
	}

	private void prepare() throws ProtocolException {
		// The runner is initialized first; only then is it flagged as prepared and active.
		this.statement.initialize();
		this.statement.setPrepared(true);
		this.statement.setActive(true);
	}

}
