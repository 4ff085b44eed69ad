/*
 * Declares what an implementer must supply: reporting methods for log lines, status, warnings,
 * errors and info, and request methods for connecting, authenticating, describing, preparing,
 * sending block data and options, plus flush and finish.
 */
package BelvaTec;

public interface ProtocolCallback extends BaseCallback {
	void logMessage(String logName, int level, String message);

	void handleStatus(int severity, String statusMessage);

	void handleWarning(int condition, String message);

	void finish();

	void handleError(int errorCode, String errorMessage);

	void handleInfo(int infoCode, String infoMessage);

	void sendConnectRequest(String userName, String password, String databaseName, String hostName, int optimizationLevel,
							String instanceName, String role, String schemaId,
							String protocolType, String affinityId);

	void sendAuthRequest(String user, String authMethod, String password, int passwordDecryptSeedId,
						 String newPassword);

	/**
	 * Four request methods, this one included, take isCallSyntax as a boolean array rather than a
	 * plain boolean.
	 */
	void describeParameters(String stmtName, String schema, boolean[] isCallSyntax);

	void describeColumns(String stmtName, String schema, String text,
						 String encodingAlgorithm, boolean[] isCallSyntax);

	void flush();

	void setFetchSize(int rowNum);

	void sendPrepare(int options, String attachedId, String stmt,
					 String hexKey, String clCursor,
					 String[] rdbNam, String unsolicitedExtDta,
					 long txnMgrCtx, boolean[] isCallSyntax);

	/**
	 * rowId is a long while blockNum is an int, and the block bytes are passed whole.
	 */
	void sendBlockData(int type, String path, String connectionDomain, long rowId,int blockNum, byte[] blockData, boolean[] isCallSyntax);

	void sendOption(int contentType, String contentId, String contentLocation,boolean forTransport);
}
