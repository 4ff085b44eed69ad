/*
 * Forwards messages to an optional LogWriter, prefixing each with "[Kerberos]" and tagging it with
 * source "Kerberos". Direction entries always go out at level 3. Once clearLogger drops the
 * writer, all output is discarded.
 */
package BelvaTec;

class KerberosLogger extends LoggerBase {
	
	private LogWriter logger = null;

	public KerberosLogger( Object username, Object password, LogWriter logger )
		{
		super( username, password );
		this.logger = logger;
		}
		
	@Override
	public void log( int level, String message, String source ) {
		if (logger != null) {
			logger.write( level, "[Kerberos] " + message, "Kerberos" );
		}
	}

	@Override
	public void logDirection( int opCode, String message ) {
		if (logger != null) {
			logger.write( 3, 
						  "[Kerberos] " + "Direction: " + opCode + ", Description: " + message, "Kerberos" );
		}
	}
	
	public void clearLogger() {
		this.logger = null;
	}
}
