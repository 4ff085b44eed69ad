package BelvaTec;

/**
 * Batch multiple statements.
 * 
 * 
 */
public final class BatchExecutor extends Db2Statement {
	/**
	 * Created on the first addBatch and shared by all following entries.
	 */
	private PacketWriter protocol;

	/** The write buffer. */
	private WriteBuffer statementSection;
	private WriteBuffer parameterData;
	private ProtocolWriter2 rowData;
	/** The batch parameters. */
	private int[] paramTypes;
	private int[] paramLengths;
	private int[] updateCounts;
	private Exception[] errors;
	private int batchCount = 0;

	/** Use extended data instead of real parameters. */
	private boolean useExtendedData;

	/**
	 * Initialize a new instance of BatchExecutor.
	 * 
	 * @param dbCon
	 *            The session context.
	 * @param connection
	 *            The connection.
	 */
	public BatchExecutor(SessionContext dbCon, DrdaConnection connection) {
		super(dbCon, connection, null);
	}

	/**
	 * Write the length header and the collected parameter values.
	 * 
	 * @throws Exception
	 *             in case of I/O errors.
	 */
	private void sendBatchData() throws Exception {
		// The length field counts its own 4-byte header. Larger data uses a longer header that
		// carries the length after the code point.
		int dataLen = rowData.dataLength();
		if (dataLen > 32767) {
			// Length does not fit: write an extended length field.
			parameterData.writeShort(32776);
			parameterData.writeShort(5242);
			parameterData.writeInt(dataLen);
		} else if (dataLen > 32763) {
			parameterData.writeShort(32774);
			parameterData.writeShort(5242);
			parameterData.writeShort(dataLen);
		} else if (dataLen >= 0) {
			parameterData.writeShort(dataLen + 4);
			parameterData.writeShort(5242);
		} else {
			// A negative size is rejected.
			throw new DriverException("Batch", "Batch data too large.");
		}
		// Write parameter values.
		rowData.prepare();
		rowData.writeData(parameterData, dataLen);
	}

	/**
	 * Add another batch to the batch executor.
	 * 
	 * @param parameters
	 *            The parameters for the batch entry.
	 * @throws Exception
	 */
	public void addBatch(ParameterList parameters) throws Exception {
		DrdaConnection dbCon = getConnection();

		// Parameter types are resolved from the first entry, so every entry needs parameters.
		if (parameters.size() == 0) {
			throw new DriverException("Batch", "Batch don't allow empty parameters, you can use executeUpdate individual instead.");
		}

		// Parse and resolve parameters.
		if (paramTypes == null) {
			// Types, lengths and the extended-data decision are fixed by the first entry only.
			if (!isDirect())
				prepare();

			paramTypes = new int[parameters.size()];
			paramLengths = new int[parameters.size()];
			DrdaUtils.fillColumnTypes(parameters, paramTypes, paramLengths, dbCon.getDbContext(), dbCon.getSessionState());

			// Use extended data for any of these parameter types.
			useExtendedData = false;
			for (int paramType : paramTypes) {
				if (paramType == 203 || paramType == 207 || paramType == 205 || paramType == 201 || paramType == 199 || paramType == 197 || paramType == 189
						|| paramType == 202 || paramType == 206 || paramType == 204 || paramType == 200 || paramType == 198 || paramType == 196
						|| paramType == 188) {
					useExtendedData = true;
					break;
				}
			}
		}

		// Initialize protocol handler and connection string.
		if (protocol == null) {
			protocol = new PacketWriter(dbCon.getDbContext(), dbCon.getSessionState(), dbCon.asTraceSink(), dbCon, dbCon.getCallbacks());
			protocol.reset();
			protocol.startBlocks();
			protocol.startBlock();
			statementSection = protocol.addChunk((byte) 1, 8203);
		}
		// In extended-data mode each entry gets its own descriptors and data object and is sent at
		// once. Otherwise rows accumulate in one rowData that is sent in executeBatch.
		if (useExtendedData) {
			parameterData = protocol.addChunk((byte) 3, 9234);

			dbCon.writeDescriptors(parameterData, paramTypes, paramLengths);
			rowData = new ProtocolWriter2(dbCon.getDbContext(), dbCon.getSessionState(), dbCon.asTraceSink());
		} else if (rowData == null) {
			parameterData = protocol.addChunk((byte) 3, 9234);

			dbCon.writeDescriptors(parameterData, paramTypes, paramLengths);
			rowData = new ProtocolWriter2(dbCon.getDbContext(), dbCon.getSessionState(), dbCon.asTraceSink());
		}
		dbCon.writeParameters(protocol, rowData, parameters, paramTypes, paramLengths);

		// Write extended data if required.
		if (useExtendedData) {
			sendBatchData();
		}

		batchCount++;
	}

	/**
	 * Execute the batches within the batch executor.
	 * 
	 * @throws Exception
	 */
	public void executeBatch() throws Exception {
		// With no entries nothing is sent, and both result arrays are empty.
		if (batchCount <= 0) {
			updateCounts = new int[0];
			errors = new Exception[0];
		} else {
			DrdaConnection dbCon = getConnection();

			// Send request.
			statementSection.writeRange(getSection(), batchCount, (byte) 1, false, PacketFlags.FLAG_NO_DESCRIBE, false);

			// Send unit data.
			if (!useExtendedData) {
				sendBatchData();
			}
			// Complete request.
			protocol.clearContinueFlag();
			protocol.clearEndFlag();

			StreamReaderQueue messageQueue = new StreamReaderQueue(dbCon.getSessionState(), dbCon.asTraceSink());
			// Send the batch request; the replies arrive in the queue.
			protocol.write(dbCon.getRequestChannel(), messageQueue);

			// Parse PRBS queue.
			updateCounts = new int[batchCount];
			errors = new Exception[batchCount];
			// Errors and update counts share one index, so each reply slot is filled in only one
			// of the two arrays.
			int count = 0;
			while (messageQueue.hasData()) {
				RecordParser msg = messageQueue.take();
				CountRecord prbs = new CountRecord();
				if (msg.getEndPos() == 9224) {
					// Parse PRBS block into PRBS message object.
					msg.readCountRecord(prbs);

					// Update batch status.
					if (prbs.count != null) {
						String state = SqlStateMessages.describeSqlState(prbs.count.magic, prbs.count.format);
						if (!StringUtil.startsWith(state, "OK:", false)) {
							String msgTxt = (prbs.count.names != null ? prbs.count.names.value : "");
							errors[count++] = new DriverException("Batch", state + StringUtil.format("The SQL CODE is {0}, SQL STATE is {1}, SQL ERROR PROC is {2}, MSG is {3}.",
									new String[] { prbs.count.format + "", prbs.count.magic, prbs.count.created, msgTxt }));
						} else {
							// The count comes from the third diagnostics counter, or is 1 when no
							// diagnostics are present.
							updateCounts[count++] = (prbs.count.names != null ? (prbs.count.names.counts[2]) : 1);
						}
					} else {
						updateCounts[count++] = 1;
					}
				} else {
					// Parse unhandled message types.
					StringBuilder errorMessage = new StringBuilder();
					DrdaUtils.reportDdmError(msg, dbCon.asTraceSink(), errorMessage);

					// Other replies abort the batch only when they produce a message.
					if (errorMessage.length() > 0) {
						throw new DriverException("DRDA", errorMessage.toString());
					}
				}
			}
		}
	}

	public int[] getUpdateCounts() {
		return updateCounts;
	}

	public Exception[] getBatchErrors() {
		return errors;
	}
}
