/*
 * Forward-only result set over a DRDA query cursor: frame callbacks fill it, and the caller reads
 * from it. onFrameStart and onData route each incoming frame by codepoint. Row data (QRYDTA) goes
 * into one BinaryValueReader. Externalized data (EXTDTA) either answers a pending requestData call
 * or is queued for nextExtData, and error codepoints store an IOException. Caller-side methods
 * send requests through a PacketWriter built on first use. They then wait in 100 ms slices on
 * readerLock, extLock or dataLock until a callback signals progress, an error appears or the
 * server timeout passes. next and getValue share firstFetch to decide whether the current row's
 * bytes still need skipping.
 */
package BelvaTec;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.LinkedList;

public class DdmResultSet extends ChunkedPayloadReader implements ResultSet2, CursorCallback, ChunkSource {
    /**
     * Each lock guards one handoff. readerLock covers the creation of binaryReader and the end of
     * the query. extLock covers the pendingExtData queue. dataLock covers dataResult, the reply
     * that requestData waits for.
     */
    private final Object readerLock = new Object();
    private final Object extLock = new Object();
    private final Object dataLock = new Object();
    /**
     * Block id of the last sendExecute request. EXTDTA frames carrying this id answer requestData,
     * and the id returns to -1 after that reply's last chunk.
     */
    private int openCursorId = -1;
    private ResultMetaImpl[] columnDescriptors;
    private ColumnReader[] columnReaders;
    private SessionContext connection;
    private DrdaConnection session;
    private CellRecord paramInfo;
    private MetricsRecord cursorDesc;
    private ContentRecord content;
    private BinaryValueReader binaryReader;
    private LinkedList<RecordParser> pendingExtData;
    private RecordParser dataResult;
    private RecordParser describeRecord;
    private RecordParser paramsRecord;
    /**
     * Record that receives the onData bytes of the frame that started last. It is assigned only
     * for QRYDTA and EXTDTA frames.
     */
    private RecordParser currentRecord;
    private PacketWriter writer;
    private boolean initialized;
    private boolean closed;
    /**
     * The next() wait loop reads this without holding a lock, while onFrameStart writes it.
     */
    private volatile boolean endOfQuery;
    /**
     * When true, nextExtData sends one query request before waiting. It is cleared after sending
     * and set again by each SQLCARD frame.
     */
    private boolean needsExtRequest;
    /**
     * Whether close must still send a close-cursor request. It is cleared once the server reports
     * end of query.
     */
    private boolean closeCursorPending;
    private IOException pendingError;
    private int currentCursorId;
    private int lastCodepoint;
    /**
     * True before the first row and whenever the current row's bytes have been consumed. next and
     * getValue rely on it to keep the stream position right.
     */
    private boolean firstFetch;
    private StringRecord resultInfo;
    private Charset charset;

    /**
     * Starts with closeCursorPending true, so closing sends a close-cursor request unless the
     * query ends first. resultInfo stays null, so next always tries to read a row header.
     */
    public DdmResultSet(
            SessionContext connection,
            DrdaConnection session,
            ContentRecord content,
            MetricsRecord cursorDesc,
            RecordParser describeRecord,
            RecordParser paramsRecord,
            BinaryValueReader binaryReader,
            LinkedList<RecordParser> pendingExtData
    ) {
        this.needsExtRequest = true;
        this.connection = connection;
        this.session = session;
        this.content = content;
        this.cursorDesc = cursorDesc;
        this.describeRecord = describeRecord;
        this.paramsRecord = paramsRecord;
        this.binaryReader = binaryReader;
        this.pendingExtData = pendingExtData;
        this.resultInfo = null;
        this.firstFetch = true;
        closeCursorPending = true;
    }

    /**
     * Differs from the other constructor in two ways: it keeps resultInfo, and closeCursorPending
     * starts false. So close sends a request only when auto-close runs under auto-commit, and next
     * stops once binaryReader reports no more data.
     */
    public DdmResultSet(
            SessionContext connection,
            DrdaConnection session,
            ContentRecord content,
            MetricsRecord cursorDesc,
            RecordParser describeRecord,
            RecordParser paramsRecord,
            BinaryValueReader binaryReader,
            LinkedList<RecordParser> pendingExtData,
            StringRecord resultInfo
    ) {
        this.needsExtRequest = true;
        this.connection = connection;
        this.session = session;
        this.content = content;
        this.cursorDesc = cursorDesc;
        this.describeRecord = describeRecord;
        this.paramsRecord = paramsRecord;
        this.binaryReader = binaryReader;
        this.pendingExtData = pendingExtData;
        this.resultInfo = resultInfo;
        this.firstFetch = true;
        closeCursorPending = false;
    }

    @Override
    protected void onFrameStart(int cursorId, byte b, int codepoint, long dataLength) {
        // Remembered so the onData calls that follow know which record gets the bytes.
        lastCodepoint = codepoint;
        currentCursorId = cursorId;

        // QRYDTA: query answer set data
        if (codepoint == 9243) {
            // The first QRYDTA frame creates the reader and wakes next(), which waits for it.
            // Later frames reuse the same reader, so rows accumulate in one stream.
            if (binaryReader == null) {
                BinaryValueReader reader = new BinaryValueReader(session.getSessionState(), session.asTraceSink(), cursorId, b, codepoint);
                reader.setReader(this);

                synchronized (readerLock) {
                    binaryReader = reader;
                    StringUtil.signalAll(readerLock);
                }
            }

            currentRecord = binaryReader;
        // EXTDTA: externalized data
        } else if (codepoint == 5228) {
            // An EXTDTA frame for the block sent by sendExecute becomes the reply that requestData
            // waits for. Any other EXTDTA frame is queued in arrival order for nextExtData.
            if (cursorId == openCursorId) {
                RecordParser dataRecord = new RecordParser(session.getSessionState(), session.asTraceSink(), cursorId, b, codepoint);

                synchronized (dataLock) {
                    currentRecord = dataRecord;
                    dataResult = dataRecord;
                    StringUtil.signalAll(dataLock);
                }
            } else {
                RecordParser dataRecord;

                if (pendingExtData == null) {
                    pendingExtData = new LinkedList<>();
                }

                dataRecord = new RecordParser(session.getSessionState(), session.asTraceSink(), cursorId, b, codepoint);

                synchronized (extLock) {
                    pendingExtData.addLast(dataRecord);
                    currentRecord = dataRecord;
                    StringUtil.signalAll(extLock);
                }
            }
        // ENDQRYRM: end of query
        } else if (codepoint == 8715) {
            // End of query: endOfQuery is set and readerLock woken so a waiting next() can re-check.
            // The server has closed the cursor, so no close cursor request is needed.
            closeCursorPending = false;
            endOfQuery = true;

            synchronized (readerLock) {
                StringUtil.signalAll(readerLock);
            }
        } else if (codepoint == 8706) {
            onError("Query not open.");
        // SQLCARD
        } else if (codepoint == 9224) {
            // Lets nextExtData send one more query request the next time it finds the queue empty.
            needsExtRequest = true;
        } else if (codepoint == 4684) {
            onError("Data stream syntax error.");
        } else if (codepoint == 8721) {
            onError("Relational database not found.");
        } else if (codepoint == 8723) {
            onError("SQL Error Condition occur.");
        } else if (codepoint == 8714) {
            onError("DSC Data stream syntax error.");
        } else if (codepoint == 8717) {
            onError("Abnormal End Unit of Work Condition.");
        } else if (codepoint == 4658) {
            onError("Permanent Agent Error.");
        } else if (codepoint == 4636) {
            onError("Not Authorized to Command.");
        } else if (codepoint == 4688) {
            onError("Command Not Supported.");
        } else if (codepoint == 8718) {
            onError("Data Descriptor Mismatch.");
        } else if (codepoint == 4691) {
            onError("Object Not Supported.");
        } else if (codepoint == 4677) {
            onError("Conversational Protocol Error.");
        } else if (codepoint == 4689) {
            onError("Parameter Not Supported.");
        } else if (codepoint == 8708) {
            onError("RDB Not Accessed.");
        } else if (codepoint == 4659) {
            onError("Resource Limits Reached.");
        } else if (codepoint == 4703) {
            onError("Target Not Supported.");
        } else if (codepoint == 4690) {
            onError("Parameter Value Not Supported.");
        } else if (codepoint == 8719) {
            onError("Query Previously Opened.");
        } else {
            // Unknown codepoints are only logged. onData then drops their bytes, because
            // lastCodepoint matches neither data case.
            session.asTraceSink().onError(StringUtil.format("Ignore DDM, The codepoint is {0}.", new Object[]{codepoint}));
        }
    }

    @Override
    protected void onData(byte[] bytes, int start, int end, boolean last) {
        // Wakes anything waiting on readerLock after each QRYDTA chunk is appended.
        if (lastCodepoint == 9243) {
            appendData(bytes, start, end, last);

            synchronized (readerLock) {
                StringUtil.signalAll(readerLock);
            }
        } else if (lastCodepoint == 5228) {
            // Both branches append the same way. The reply to sendExecute also resets openCursorId
            // on its last chunk, so EXTDTA frames that arrive afterwards are queued instead.
            if (openCursorId != currentCursorId) {
                appendData(bytes, start, end, last);
            } else {
                appendData(bytes, start, end, last);

                if (last) {
                    openCursorId = -1;
                }
            }

            synchronized (extLock) {
                StringUtil.signalAll(extLock);
            }
        }
    }

    /**
     * Gives currentRecord a new array of exactly end - start bytes, so the record never holds the
     * caller's buffer. For example, start 4 and end 10 copy 6 bytes.
     */
    private void appendData(byte[] array, int start, int end, boolean last) {
        byte[] bytes = new byte[end - start];
        System.arraycopy(array, start, bytes, 0, end - start);
        currentRecord.append(bytes, 0, bytes.length, last);
    }

    /**
     * Stores the error and wakes all three locks, so whichever wait is running sees the error on
     * its next check. A later error replaces an earlier one.
     */
    @Override
    public void onError(String error) {
        pendingError = new IOException(error);
        notifyAllWaiters();
    }

    /**
     * Descriptors set here before initialize runs stop it from parsing the describe record.
     */
    public void setColumnDescriptors(ResultMetaImpl[] columns) {
        columnDescriptors = columns;
    }

    /**
     * Runs on the first call to next, getMetaData or getColumnCount that finds initialized false.
     * It first picks the charset for bit data shown as strings, using the server CCSID, or the
     * session code page when the CCSID is negative. It then reads the parameter cell record that
     * initColumnReaders indexes per column. Finally it builds column metadata with ordinals
     * starting at 1, unless setColumnDescriptors already supplied it.
     */
    private void initialize() throws Exception {
        ServerAttributes serverAttribute = session.getServerAttributes();

        if (serverAttribute.bitDataAsString) {
            int encoding = (serverAttribute.ccsid > -1)
                    ? serverAttribute.ccsid
                    : session.getSessionState().codePage;
            charset = CharsetMapper.forCodePage(encoding);
        }

        // A reader passed to the constructor gets this object as its source, just as a reader
        // created in onFrameStart does.
        if (binaryReader != null) {
            binaryReader.setReader(this);
        }

        paramInfo = new CellRecord();
        paramsRecord.readCellRecord(paramInfo);

        if (columnDescriptors == null) {
            RecordHeader[] columns = null;

            // the columns come either from an SQLDARD or from a table descriptor
            if (describeRecord.getEndPos() == 9233) {
                ListRecord outQueryDescriptor = new ListRecord();
                describeRecord.readListRecord(outQueryDescriptor, serverAttribute.serverVersion, session.getSessionState().sqlamLevel);
                columns = outQueryDescriptor.headers;
            } else {
                ElementData table = new ElementData();
                describeRecord.readTableRecord(table, serverAttribute.serverVersion, session.getSessionState().sqlamLevel);
                columns = table.items;
            }

            columnDescriptors = new ResultMetaImpl[columns.length];

            TypeConverter propertiesValueConverter = session.getProperties().getTypeConverter();

            for (int i = 0; i < columnDescriptors.length; i++) {
                RecordHeader column = columns[i];
                columnDescriptors[i] = DrdaUtils.buildColumnMetaData(propertiesValueConverter, column, i + 1, serverAttribute.serverVersion, serverAttribute.bitDataAsString);
            }
        }

        initialized = true;
    }

    /**
     * Requests a range of a large value. The block id from startBlock is kept in openCursorId so
     * onFrameStart can tell this reply's EXTDTA apart from queued ones.
     */
    private void sendExecute(long blobPosition, byte[] sqlText) throws IOException {
        // The writer is built once and reset before every request, so one instance serves
        // sendExecute, sendQuery and sendCloseCursor.
        if (writer == null) {
            writer = new PacketWriter(session.getDbContext(), session.getSessionState(), session.asTraceSink(), session, session.getCallbacks());
        }

        writer.reset();
        writer.startBlocks();
        openCursorId = writer.startBlock();

        writer
                .addChunk((byte) 1, 8213)
                .writeBinaryRange(content, cursorDesc.value8539, blobPosition, sqlText);

        writer.clearContinueFlag();
        writer.clearEndFlag();

        writer.write(session.getRequestChannel(), this);
    }

    /**
     * Asks for more data on the open query. Replies arrive through this object's onFrameStart and
     * onData.
     */
    private void sendQuery() throws IOException {
        if (writer == null) {
            writer = new PacketWriter(session.getDbContext(), session.getSessionState(), session.asTraceSink(), session, session.getCallbacks());
        }

        writer.reset();
        writer.startBlocks();
        writer.startBlock();

        writer
                .addChunk((byte) 1, 8198)
                .writeLongOp(content, cursorDesc.value8539);

        writer.clearContinueFlag();
        writer.clearEndFlag();

        writer.writeWithHeader(session.getRequestChannel(), this);
    }

    /**
     * Does nothing unless a close-cursor request is still owed or auto-close runs under
     * auto-commit. Otherwise the needed chunks go out in one write. Replies go to a separate
     * queue, not to this object. Each reply is passed to DrdaUtils.reportDdmError, and any
     * collected text is thrown as one IOException.
     */
    private void sendCloseCursor(boolean autoClose) throws IOException {
        if (closeCursorPending || (autoClose && session.isAutoCommit())) {
            if (writer == null) {
                writer = new PacketWriter(session.getDbContext(), session.getSessionState(), session.asTraceSink(), session, session.getCallbacks());
            }

            writer.reset();
            writer.startBlocks();

            if (closeCursorPending) {
                writer.startBlock();

                writer
                        .addChunk((byte) 1, 8197)
                        .writeLongEq(content, cursorDesc.value8539);

                writer.clearContinueFlag();
            }

            if (autoClose && session.isAutoCommit()) {
                writer.startBlock();

                writer
                        .addChunk((byte) 1, 8206);

                writer.clearContinueFlag();
            }

            writer.clearEndFlag();

            StreamReaderQueue ddmQueue = new StreamReaderQueue(session.getSessionState(), session.asTraceSink());
            writer.write(session.getRequestChannel(), ddmQueue);

            StringBuilder sb = new StringBuilder();

            while (ddmQueue.hasData()) {
                DrdaUtils.reportDdmError(ddmQueue.take(), session.asTraceSink(), sb);
            }

            if (sb.length() > 0) {
                throw new IOException(sb.toString());
            }
        }
    }

    /**
     * On first use, builds one reader per column from the i-th id and value in paramInfo and the
     * column's CCSID property (0 when it does not parse). paramInfo must hold at least one entry
     * per column. Later calls only reset the existing readers.
     */
    private void initColumnReaders() throws Exception {
        if (columnReaders == null) {
            columnReaders = new ColumnReader[columnDescriptors != null ? columnDescriptors.length : 0];

            for (int i = 0; i < columnReaders.length; i++) {
                columnReaders[i] = new ColumnReader(
                        session.getSessionState(),
                        session.asTraceSink(),
                        this,
                        (int) paramInfo.ids.get(i),
                        (int) paramInfo.values.get(i),
                        StringUtil.parseInt(columnDescriptors[i].getProperty("CCSID"), 0)
                );
                columnReaders[i].setPosition(connection.getPosition());
            }
        } else {
            for (ColumnReader columnReader : columnReaders) {
                columnReader.reset();
            }
        }
    }

    /**
     * Decodes the current row into the column readers. A leading indicator above 127, such as 255,
     * sets every column to null without reading any values.
     */
    private void refreshColumnsForRead() throws Exception {
        initColumnReaders();

        // an indicator above 127 marks a row without data
        if (binaryReader.readUnsignedByte() > 127) {
            for (ColumnReader columnReader : columnReaders) {
                columnReader.setValue(null);
            }
        } else {
            for (ColumnReader columnReader : columnReaders) {
                binaryReader.decode(columnReader);
            }
        }
    }

    /**
     * Walks the row like refreshColumnsForRead but skips each value. next uses this to step past a
     * row whose values were never read.
     */
    private void refreshColumnsForUpdate() throws Exception {
        initColumnReaders();

        if (binaryReader.readUnsignedByte() > 127) {
            for (ColumnReader columnReader : columnReaders) {
                columnReader.setValue(null);
            }
        } else {
            for (ColumnReader columnReader : columnReaders) {
                binaryReader.skip(columnReader);
            }
        }
    }

    private void throwPendingError() throws IOException {
        if (pendingError != null) {
            throw pendingError;
        }
    }

    private void notifyAllWaiters() {
        synchronized (readerLock) {
            StringUtil.signalAll(readerLock);
        }

        synchronized (extLock) {
            StringUtil.signalAll(extLock);
        }

        synchronized (dataLock) {
            StringUtil.signalAll(dataLock);
        }
    }

    /**
     * Forward-only: previous and seek never move and always return false.
     */
    @Override
    public boolean previous() throws Exception {
        return false;
    }

    /**
     * Trace: the first next reads a row header and clears firstFetch. A getValue then decodes the
     * row and sets firstFetch again, so the next call to next reads the following header directly.
     * If getValue was never called, firstFetch is still false, and next first skips the unread row
     * so the header is read at the right position.
     */
    @Override
    public boolean next() throws Exception {
        if (closed) {
            throw new DriverException("", "ResultSet closed.");
        }

        if (pendingError != null) {
            throw pendingError;
        }

        if (!initialized) {
            initialize();
        }

        // Only the first call sends a query and waits. Later calls use the reader that already
        // exists.
        if (binaryReader == null && !endOfQuery) {
            sendQuery();

            // Waits in 100 ms slices until the first QRYDTA creates the reader, the query ends,
            // an error arrives, or the server timeout passes.
            long endTime = System.currentTimeMillis() + session.getServerAttributes().timeoutSeconds * 1000L;

            do {
                if (System.currentTimeMillis() >= endTime) {
                    throw new IOException("It timed out to get data.");
                }

                synchronized (readerLock) {
                    StringUtil.waitOn(readerLock, 100);
                }

                throwPendingError();
            } while (binaryReader == null && !endOfQuery);
        }

        // The query ended before any QRYDTA frame arrived, so there are no rows.
        if (binaryReader == null) {
            return false;
        }

        if (!firstFetch) {
            refreshColumnsForUpdate();
        }

        firstFetch = false;

        // Without resultInfo, a header read is always attempted. With resultInfo, an exhausted
        // reader ends the rows.
        if (binaryReader.hasMore() || resultInfo == null) {
            FileHeader fileHeader = binaryReader.readHeader();

            // A missing header or format 0 counts as a row. Format 30107 is logged and also counts
            // as a row. Any other format ends iteration.
            if (fileHeader == null || fileHeader.format == 0) {
                return true;
            } else if (fileHeader.format == 30107) {
                session.asTraceSink().onError(StringUtil.format("Ignore DDM: {0}, details: {1}.", new String[]{"SQLCAGRP", fileHeader.magic}));
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean seek(int absoluteRow) throws Exception {
        return false;
    }

    /**
     * closed is set only after sendCloseCursor returns, so if it throws, the set stays open and a
     * second close sends again.
     */
    public void close(boolean autoClose) throws Exception {
        if (!closed) {
            sendCloseCursor(autoClose);
            closed = true;
        }
    }

    /**
     * Closes with auto-close on, so under auto-commit an extra chunk joins any close-cursor
     * request.
     */
    @Override
    public void close() throws Exception {
        close(true);
    }

    @Override
    public ResultMeta[] getMetaData() throws Exception {
        if (!initialized) {
            initialize();
        }

        return columnDescriptors;
    }

    /**
     * Passes the column's own SQL type, so the conversion step in getValue never applies.
     */
    @Override
    public Object getObject(int i) throws Exception {
        return getValue(i, columnDescriptors[i].getSqlType());
    }

    /**
     * The first read after next decodes the whole row and sets firstFetch. Later columns of the
     * same row come from the column readers without touching the stream.
     */
    @Override
    public Object getValue(int i, int sqlType) throws Exception {
        if (closed) {
            throw new DriverException("", "ResultSet closed.");
        }

        if (!firstFetch) {
            refreshColumnsForRead();
            firstFetch = true;
        }

        Object value = columnReaders[i].readValue();

        // Columns of SQL type 12 marked SQL_IS_FOR_BIT_DATA TRUE are decoded with the charset
        // picked in initialize. A decoding failure is wrapped in an IOException.
        if (session.getServerAttributes().bitDataAsString) {
            if (columnDescriptors[i].getSqlType() == 12
                    && StringUtil.equalsIgnoreCase(columnDescriptors[i].getProperty("SQL_IS_FOR_BIT_DATA"), "TRUE")
                    && value != null)
            {
                byte[] bytes = (byte[]) value;

                try {
                    return new String(bytes, 0, bytes.length, charset.name());
                } catch (Exception e) {
                    throw new IOException(null, e);
                }
            }
        }

        // Converts only non-null values whose requested type differs from the column's type. A
        // request for type -99 skips conversion.
        if (value != null && sqlType != columnDescriptors[i].getSqlType() && sqlType != -99) {
            value = DrdaUtils.getValueByType(session.getValueConverter(), value, sqlType, columnDescriptors[i].getScale());
        }

        return value;
    }

    /**
     * This method cannot throw, so an initialize failure is stored as pendingError for next to
     * throw. The count falls back to 0 when no descriptors exist.
     */
    @Override
    public int getColumnCount() {
        if (!initialized) {
            try {
                initialize();
            } catch (Exception exception) {
                pendingError = new IOException("initialize failed");
            }
        }

        return columnDescriptors == null ? 0 : columnDescriptors.length;
    }

    /**
     * Returns -1 because the number of rows is not known in advance.
     */
    @Override
    public int getRowCount() throws Exception {
        return -1;
    }

    @Override
    public void setFetchOptions(FetchOptions length) {
    }

    @Override
    public boolean isStaticCursor() {
        return cursorDesc.value8521 == -15;
    }

    /**
     * Returns the oldest queued EXTDTA record. It waits in 100 ms slices until onFrameStart queues
     * one or the server timeout passes. If the queue is empty and needsExtRequest is set, one
     * query request is sent first, and a later SQLCARD frame arms another.
     */
    @Override
    public RecordParser nextExtData(long size) throws IOException {
        RecordParser record;
        int size1;
        long endTime = System.currentTimeMillis() + session.getServerAttributes().timeoutSeconds * 1000L;

        do {
            synchronized (extLock) {
                size1 = pendingExtData == null ? 0 : pendingExtData.size();
            }

            if (size1 > 0) {
                synchronized (extLock) {
                    record = pendingExtData.getFirst();
                    pendingExtData.removeFirst();
                }

                break;
            }

            if (System.currentTimeMillis() >= endTime) {
                throw new IOException("It timed out to get EXT Data.");
            }

            if (needsExtRequest) {
                sendQuery();
                throwPendingError();
                needsExtRequest = false;
            }

            synchronized (extLock) {
                StringUtil.waitOn(extLock, 100);
            }
        } while (true);

        return record;
    }

    /**
     * Sends the range request and waits until onFrameStart stores the EXTDTA reply for that block
     * in dataResult. Clearing dataResult first keeps an earlier reply from being returned.
     */
    @Override
    public RecordParser requestData(long blobPosition, byte[] sqlText) throws IOException {
        dataResult = null;
        sendExecute(blobPosition, sqlText);

        long endTime = System.currentTimeMillis() + session.getServerAttributes().timeoutSeconds * 1000L;

        while (dataResult == null) {
            if (System.currentTimeMillis() >= endTime) {
                throw new IOException("It timed out to get data.");
            }

            synchronized (dataLock) {
                StringUtil.waitOn(dataLock, 100);
                throwPendingError();
            }
        }

        return dataResult;
    }

    /**
     * Unless the set is closed or the query has ended, this sends another query request and
     * reports true. The reply comes back through onFrameStart and onData.
     */
    @Override
    public boolean hasMore() throws IOException {
        if (closed || endOfQuery) {
            return false;
        }

        sendQuery();
        return true;
    }

    @Override
    public boolean isAtEnd() {
        return closed || endOfQuery;
    }

    /** From SQLAM level 8 a LOB value starts with its source kind and length. */
    @Override
    public boolean usesLocators() {
        return session.getSessionState().sqlamLevel >= 8;
    }
}
