/*
 * Runs one client session against a database server over a block-based request and reply protocol.
 * connect opens the transport and runs two exchanges that fill sessionState: server names and
 * manager levels first, then the database's package name and CCSIDs. After that, the statement,
 * update, call, describe, commit and rollback methods each build a request with a fresh
 * PacketWriter, send it on requestChannel and drain the replies from a fresh StreamReaderQueue.
 * Subclasses supply the transport, the handler run between the two connect exchanges, section
 * allocation and the server attributes that steer tracing, dialect and column decoding. Reply
 * records are told apart by getEndPos, unexpected ones go to DrdaUtils.reportDdmError, and any
 * error text collected that way ends the call with a DriverException.
 */
package BelvaTec;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

/**
 * The connection passes itself as this, twice, to each PacketWriter and once to each
 * StreamReaderQueue it creates, so its request-id counter, connection check and log methods are
 * what those objects are given. Every request built here follows the same order: startBlocks, then
 * for each block startBlock, addChunk calls and clearContinueFlag, then clearEndFlag and a write.
 */
abstract public class DrdaConnection
        implements  Countable, ConnectionState, MessageSink {

    /**
     * Called once per connect; the result is kept in transport and wrapped by requestChannel, so
     * every later request travels over it.
     */
    protected abstract Transport createTransport() throws DriverException;

    /**
     * Called in connect after the server-attribute exchange; its execute runs on the same writer,
     * queue and channel, and its complete is called before each reply of the database-connect
     * block is examined.
     */
    protected abstract StreamHandler createResponseHandler()
            throws DriverException;

    /**
     * Gives each statement, command, transaction, setup statement and describe call its own
     * section; every caller in this class passes the current blockSize.
     */
    public abstract ContentRecord createSection(int defaultBlockSize)
            throws DriverException;

    /**
     * connect stores serverVersion in the returned object and later reads it back through fresh
     * calls, and the execution paths read traceEnabled, debugEnabled, databaseOptions,
     * initStatements and bitDataAsString from it.
     */
    protected abstract ServerAttributes getServerAttributes();

    /**
     * Null until connect runs; closeConnection and isConnected treat null as not connected.
     */
    private Transport transport;
    /**
     * Wraps transport once connect has run; every request in this class is written to it, so it
     * must not be used before connect.
     */
    private ByteSink2 requestChannel;
    private SessionContext properties;
    /**
     * Handed to every PacketWriter and ProtocolWriter2 and to DrdaUtils.fillColumnTypes; this
     * class never changes it.
     */
    private InputSource dbContext;
    /**
     * Filled in during connect with names, manager levels, the package name and CCSIDs, and read
     * later, for example sqlamLevel when column lists are decoded; it goes to every writer and
     * reply queue.
     */
    private InputSource sessionState;
    /**
     * Built from the session encoding; converts each parameter value to the Java type its column
     * type code needs before it is written.
     */
    private ValueConverter valueConverter;

    /**
     * Registered with the transport as both the connection listener and the status listener, and
     * passed to every PacketWriter.
     */
    private ChannelDemux callbacks;

    /**
     * Counter behind getCount; it is changed only while holding this object's lock.
     */
    private int requestId;
    /**
     * Defaults to true; when set, updates carry a commit block in the same request, and calls that
     * return no result sets commit afterwards.
     */
    private boolean autoCommit;

    /**
     * Passed to createSection whenever a section is made; changing it affects only sections made
     * later.
     */
    private int blockSize;
    private String database;

    /**
     * Log threshold read once in the constructor, default 2: 1 warnings, 2 errors, 3 info, 4
     * debug, 5 trace and hex dumps; a message is logged when verbosity is at least its level.
     */
    private int verbosity;

    /**
     * Only builds local state; nothing is sent until connect. sessionState starts fresh with just
     * the DBLocale property copied in.
     */
    public DrdaConnection(SessionContext properties, InputSource dbContext, String database){
        this.properties = properties;
        this.dbContext = dbContext;

        valueConverter = new ValueConverter(properties.getEncoding());

        sessionState = new InputSource();
        sessionState.dbLocale = properties.getProperty("DBLocale");

        callbacks = new ChannelDemux();

        requestId = 0;
        autoCommit = true;
        blockSize = 256;

        this.database = database;

        verbosity = properties.getIntProperty("Verbosity", 2);
    }

    /**
     * The two exchanges run in this order: the first reads server names and manager levels, the
     * second opens the database and reads the package name and CCSIDs. Either one throws
     * DriverException as soon as its replies have produced error text, and the setup statements
     * run only after both have succeeded.
     */
    public void connect() throws Exception{
        transport = createTransport();
        transport.setLogger(properties.getLogger());
        // callbacks is cast to both listener interfaces, so its runtime type must implement
        // FrameReceiver and SocketEventListener or these lines throw ClassCastException.
        transport.setConnectionListener((FrameReceiver) callbacks);
        transport.setStatusListener((SocketEventListener) callbacks);
        transport.setBlocking(true);
        // Tracing and debugging are switched on from the subclass attributes before the first
        // request is built, so the first exchange is covered too.
        if(getServerAttributes().traceEnabled){
            transport.enableTracing();
        }
        if(getServerAttributes().debugEnabled){
            transport.enableDebug();
        }

        requestChannel = new TransportSink(transport);

        PacketWriter packetWriter;
        StreamReaderQueue responseStreams;

        // negotiate with the server
        packetWriter =
                new PacketWriter(dbContext,
                        sessionState,
                        this,
                        this,
                        callbacks);
        packetWriter.startBlocks();
        // The block id is kept so that the loop below reads only the replies tagged with it.
        final int exightsiBlock = packetWriter.startBlock();
        packetWriter.addChunk((byte) 1, 4161)
                .writeOptions();
        // The block and then the chain are closed before the first write; writeWithHeader is used
        // only here and in executePrepare.
        packetWriter.clearContinueFlag();
        packetWriter.clearEndFlag();


        responseStreams = new StreamReaderQueue(sessionState, this);

        packetWriter.writeWithHeader(requestChannel, responseStreams);

        // Error text from every failing reply of this exchange is gathered here and thrown
        // together after the loop.
        StringBuilder errors = new StringBuilder();
        // Stops at the first reply tagged with another block id, or when the queue is empty; the
        // queue is then reset before the next exchange.
        while(responseStreams.hasData() && exightsiBlock == responseStreams.nextId()){
            RecordParser readeRecord = responseStreams.take();
            // Only reply 5187 is decoded, into the server's names and its level list; any other
            // code is turned into error text.
            if(readeRecord.getEndPos() == 5187){
                NameRecord serverInfoRecord = new NameRecord();
                readeRecord.readNameRecord(serverInfoRecord);

                sessionState.externalName = StringUtil.decodeText(serverInfoRecord.value4446);

                sessionState.serverName = StringUtil.decodeText(serverInfoRecord.value4461);
                sessionState.serverClassName = StringUtil.decodeText(serverInfoRecord.value4423);
                sessionState.serverReleaseLevel = StringUtil.decodeText(serverInfoRecord.value4442);
                // each entry packs a codepoint in the high half and its level in the low half
                for (int esetRecArr: serverInfoRecord.value5124) {
                    // Example: the entry (5123 << 16) | 7 has 5123 in its high half and sets
                    // agentLevel to 7; codes not listed are ignored, and when a code repeats, the
                    // last entry wins.
                    switch (esetRecArr >> 16) {
                        case 5123: sessionState.agentLevel = esetRecArr & 0xFFFF; break;
                        case 5184: sessionState.securityManagerLevel = esetRecArr & 0xFFFF; break;
                        case 5236: sessionState.tcpipLevel = esetRecArr & 0xFFFF; break;
                        case 7176: sessionState.unicodeManagerLevel = esetRecArr & 0xFFFF; break;
                        case 9223: sessionState.sqlamLevel = esetRecArr & 0xFFFF; break;
                        case 9231: sessionState.rdbLevel = esetRecArr & 0xFFFF; break;
                        default:
                            break;
                    }
                }

                // serverVersion is set here only when a 5187 reply arrives; later code reads its
                // kind and passes it to column decoding.
                getServerAttributes().serverVersion = DialectOptions
                        .fromServerInfo(
                                sessionState.serverReleaseLevel,
                                sessionState.serverClassName);
                logInfo("DB2Version: " + getServerAttributes().serverVersion.toString());
            }
            else{
                DrdaUtils.reportDdmError(readeRecord, this, errors);
            }
        }

        // Errors from the first exchange end connect before the database block is sent.
        if (errors.length() > 0){
            throw new DriverException("DRDA", errors.toString());
        }
        // Both objects are reused for the rest of connect, so they are reset and the writer's
        // blocks restarted first.
        packetWriter.reset();
        responseStreams.reset();

        packetWriter.startBlocks();
        // The subclass handler runs its own exchange at this point, between the server-attribute
        // exchange and the database connect.
        StreamHandler handler = createResponseHandler();
        handler.execute(packetWriter, responseStreams, requestChannel, this);

        // connect to the database
        final int reqppbBlock = packetWriter.startBlock();
        // The database name and the subclass's databaseOptions go into a single block whose id is
        // held in reqppbBlock.
        packetWriter.addChunk((byte) 1, 8193)

                .writeSetting(database, getServerAttributes().databaseOptions);
        packetWriter.clearContinueFlag();
        packetWriter.clearEndFlag();
        // Here write is used instead of writeWithHeader, and the queue is reset again in the same
        // call before any reply is read.
        packetWriter.write(requestChannel, responseStreams.reset());

        // handler.complete runs before every check, and replies tagged with another block id are
        // not taken by this loop.
        while(responseStreams.hasData()){
            handler.complete(responseStreams, this);
            if(reqppbBlock == responseStreams.nextId()) {
                RecordParser readeRecord = responseStreams.take();

                // Reply 8705 carries the status, package name and CCSID list; checkShortStatus is
                // applied to its status field before anything is stored.
                if(readeRecord.getEndPos() == 8705){
                    FontRecord section = new FontRecord();
                    readeRecord.readFontRecord(section);
                    DrdaUtils.checkShortStatus(section.value4425, this);


                    sessionState.packageName = StringUtil.decodeText(section.value47);

                    // each entry packs a codepoint in the high half and its value in the low half
                    for (int esetQA: section.value53) {
                        // Same packing as the level list: the entry (4508 << 16) | 500 would set
                        // ccsidSbc to 500; other codes are ignored.
                        switch (esetQA >> 16) {
                            case 4508: sessionState.ccsidSbc = esetQA & 0xFFFF; break;
                            case 4509: sessionState.ccsidDbc = esetQA & 0xFFFF; break;
                            case 4510: sessionState.ccsidMbc = esetQA & 0xFFFF; break;
                            case 6419: sessionState.ccsidXml = esetQA & 0xFFFF; break;
                            default:
                                break;
                        }
                    }
                }else{
                    DrdaUtils.reportDdmError(readeRecord, this, errors);
                }
            }
        }

        if (errors.length() > 0){
            throw new DriverException("DRDA", errors.toString());
        }
        // Setup statements run only for servers whose version kind is 1. The DELIMIDENT statement
        // is sent when StringUtil.isTrue accepts the property, given true as its default, and then
        // each initStatements entry runs in list order.
        if (1 == getServerAttributes().serverVersion.kind) {
            if (StringUtil.isTrue(
                    properties.getProperty("DELIMIDENT"),
                    true)) {
                executeSetup("SET ENVIRONMENT DELIMIDENT ON;");
            }
            
            ArrayList sets =getServerAttributes().initStatements;
            if(sets != null && sets.size() > 0){
                // Each entry is cast to String and run as its own committed request through
                // executeSetup; the first failure stops the rest and fails connect.
                for (Object set: sets) {
                    executeSetup((String)set);
                }
            }
        }
    }

    public SessionContext getProperties() {
        return properties;
    }

    public InputSource getDbContext() {
        return dbContext;
    }

    public InputSource getSessionState() {
        return sessionState;
    }

    public ByteSink2 getRequestChannel() {
        return requestChannel;
    }

    public ChannelDemux getCallbacks() {
        return callbacks;
    }

    public ValueConverter getValueConverter() {
        return valueConverter;
    }

    /**
     * Each of these three factories gives the new object a freshly created section sized by the
     * current blockSize, and hands the object this connection and the session properties.
     */
    public Db2Statement createStatement(SqlParams sqlParams) throws Exception {
        Db2Statement statement = new Db2Statement(properties, this, sqlParams);
        statement.setSectionNumber(createSection(blockSize));
        return statement;
    }

    public BatchExecutor createCommand() throws Exception {
        BatchExecutor command = new BatchExecutor(properties,this);
        command.setSectionNumber(createSection(blockSize));
        return command;
    }

    public BatchStatement createTransaction() throws Exception {
        BatchStatement transaction = new BatchStatement(properties, this);
        transaction.setSectionNumber(createSection(blockSize));
        return transaction;
    }

    /**
     * Sends a single prepare block with the describe flag and keeps the last 9233 or 9227 reply.
     * That reply, or null when neither arrived, is passed to ExecutionResult.buildResult together
     * with the encoding, the server attributes and sqlamLevel.
     */
    public ExecutionResult executePrepare(Db2Statement statement) throws Exception {
        onDebug(StringUtil.format("Execute Prepare, The SQL is {0}", new Object[]{statement.getSql()}));

        StreamReaderQueue responseStreams =
                new StreamReaderQueue(sessionState, this);
        PacketWriter packetWriter =
                new PacketWriter(dbContext, sessionState, this, this, callbacks);

        packetWriter.startBlocks();
        sendPrepareRequest(packetWriter, statement.getSql(), statement.getSection(), true, PacketFlags.FLAG_DESCRIBE);

        packetWriter.clearEndFlag();
        packetWriter.writeWithHeader(requestChannel, responseStreams);

        RecordParser readeRecord = null;
        StringBuilder errors = new StringBuilder();
        while(responseStreams.hasData()){
            RecordParser recordBuffer = responseStreams.take();

            if (recordBuffer.getEndPos() == 9233
                    || recordBuffer.getEndPos() == 9227) {
                readeRecord = recordBuffer;

            }else{
                DrdaUtils.reportDdmError(recordBuffer, this, errors);
            }

            // The check runs inside the loop, so the first error reply throws at once and any
            // later replies are left unread.
            if (errors.length() > 0){
                throw new DriverException("DRDA", errors.toString());
            }
        }

        return new ExecutionResult(
                ExecutionResult.buildResult(
                properties.getEncoding(),
                        readeRecord,
                        getServerAttributes(),
                        sessionState.sqlamLevel)
        );
    }

    /**
     * Dispatches on the statement type: queries and calls get their own paths, and every other
     * type is treated as an update.
     */
    public ResultSet2 execute(Db2Statement statement, ParameterList parameters) throws Exception {
        if(Db2Statement.TYPE_QUERY == statement.getType()){
            return executeQuery(statement, parameters);
        }
        else if(Db2Statement.TYPE_CALL == statement.getType()){
            return executeCall(statement, parameters);
        }
        return executeUpdate(statement, parameters);
    }

    /**
     * One request carries a prepare block unless the statement is direct, then an open block
     * (chunk 8204) for the same section, and the parameter data is added inside that open block
     * before it is closed.
     */
    private ResultSet2 executeQuery(Db2Statement statement, ParameterList parameterList)
            throws Exception {
        onDebug(StringUtil.format(
                "Execute Query, The SQL is {0}",
                new Object[]{statement.getSql()}));

        StreamReaderQueue responseStreams =
                new StreamReaderQueue(sessionState, this);
        PacketWriter packetWriter =
                new PacketWriter(dbContext, sessionState, this, this, callbacks);

        packetWriter.startBlocks();
        if(!statement.isDirect()){
            sendPrepareRequest(packetWriter, statement.getSql(), statement.getSection(), true, PacketFlags.FLAG_DESCRIBE);
        }
        packetWriter.startBlock();
        packetWriter.addChunk((byte) 1, 8204)
                .writeNegatedCondition(statement.getSection(), false, PacketFlags.FLAG_DESCRIBE);
        // Non-direct statements send parameters whenever there are any. Direct statements send
        // them only when their param descriptors list at least one column, so a direct statement
        // that has parameters but no described columns sends none.
        if(!statement.isDirect() &&
            parameterList != null && parameterList.size() > 0){
            sendParamList(packetWriter, parameterList);
        }else{
            if (parameterList != null
                    &&  parameterList.size() > 0
                    && statement.getParamDescriptors().getColumns().length > 0){
                sendParamList(packetWriter, parameterList);
            }
        }
        // The open block is closed only after the parameter chunk has been added, so the values
        // belong to it.
        packetWriter.clearContinueFlag();

        packetWriter.clearEndFlag();
        packetWriter.write(requestChannel, responseStreams);

        return readQueryResult(responseStreams, statement);
    }

    /**
     * Collects the reply parts of an opened query. For codes 9233, 8709, 9243 and 9242 the last
     * reply of each kind is kept, while every 5228 reply is queued in arrival order; anything else
     * becomes error text.
     */
    protected DdmResultSet readQueryResult(StreamReaderQueue responseStreams, Db2Statement statement)
            throws Exception {
        RecordParser rdbNfrm = null;
        RecordParser qryDta = null;
        BinaryValueReader outDta = null;

        LinkedList rsCdtas = null;
        MetricsRecord srvdscRecord = null;

        StringBuilder errors = new StringBuilder();
        while(responseStreams.hasData()){
            RecordParser recordBuffer = responseStreams.take();

            if (recordBuffer.getEndPos() == 9233) {
                rdbNfrm = recordBuffer;
            }
            else if(recordBuffer.getEndPos() == 8709){
                srvdscRecord = new MetricsRecord();
                recordBuffer.readMetricsRecord(srvdscRecord);
                // The status carried in 8709 is checked as soon as it is read, before later
                // replies are looked at.
                DrdaUtils.checkShortStatus(srvdscRecord.value4425, this);
            }
            else if(recordBuffer.getEndPos() == 9243){
                // The cast requires the queue to hand out 9243 replies as BinaryValueReader.
                outDta = (BinaryValueReader)recordBuffer;
            }
            else if(recordBuffer.getEndPos() == 9242){
                qryDta = recordBuffer;
            }
            else if (recordBuffer.getEndPos() == 5228) {
                if (rsCdtas == null) {
                    rsCdtas = new LinkedList();
                }
                rsCdtas.addLast(recordBuffer);
            }
            else {
                DrdaUtils.reportDdmError(recordBuffer, this, errors);
            }
        }

        if (errors.length() > 0){
            throw new DriverException("DRDA", errors.toString());
        }

        // Parts that never arrived are passed as null, and rsCdtas is null when no 5228 reply
        // came.
        DdmResultSet result =
                new DdmResultSet(properties, this, statement.getSection(),
                        srvdscRecord, rdbNfrm, qryDta, outDta, rsCdtas);
        // Column descriptors come from the statement's param descriptors when it has them, not
        // from the reply.
        if (statement.getParamDescriptors() != null) {
            result.setColumnDescriptors(
                    statement.getParamDescriptors().getColumns());
        }

        return result;
    }

    /**
     * Without parameters the SQL text is sent in one block for immediate execution. With
     * parameters it is prepared, unless the statement is direct, and then executed with the
     * encoded values. Both paths read their row count through readUpdateResult.
     */
    private ResultSet2 executeUpdate(Db2Statement statement, ParameterList parameterList) throws Exception {
        onDebug(StringUtil.format("Execute NonQuery, The SQL is {0}", new Object[]{statement.getSql()}));

        PacketWriter packetWriter = new PacketWriter(dbContext, sessionState, this, this, callbacks);
        StreamReaderQueue responseStreams = new StreamReaderQueue(sessionState, this);

        packetWriter.startBlocks();
        // Stays -1 unless a prepare block was sent; that happens only when there are parameters
        // and the statement is not direct.
        int prepareReqId = -1;

        if (parameterList == null || parameterList.size() == 0) {
            // Not a prepare: the replies of this block carry the update count.
            packetWriter.startBlock();
            WriteBuffer writeBuffer =
                    packetWriter.addChunk((byte) 1, 8202);
            writeBuffer.writeNameFields(statement.getSection());
            // This is the same block executeSetup builds, except that the section comes from the
            // statement instead of a new one.
            writeBuffer.writeByteField(8453,
                    -15);

            packetWriter
                    .addChunk((byte) 3,
                            9236)
                    .writeText(statement.getSql());
            packetWriter.clearContinueFlag();
        }
        else{
            if (!statement.isDirect()){
                prepareReqId = sendPrepareRequest(packetWriter,
                        statement.getSql(),
                        statement.getSection(),
                        false,
                        PacketFlags.FLAG_NO_DESCRIBE);
            }

            sendExecute(packetWriter, statement, false, parameterList);
        }

        // Appending the commit block here puts its replies in the same reply stream that
        // readUpdateResult reads.
        if (autoCommit) {
            packetWriter.startBlock();
            packetWriter.addChunk((byte) 1, 8206);
            packetWriter.clearContinueFlag();
        }

        packetWriter.clearEndFlag();
        packetWriter.write(requestChannel, responseStreams);

        StringBuilder errors = new StringBuilder();
        if (!statement.isDirect()) {
            // Every leading reply tagged with the prepare block id is turned into error text; the
            // first reply with another id ends this loop and is left for readUpdateResult.
            while(responseStreams.hasData() && prepareReqId == responseStreams.nextId()) {
                RecordParser recordBuffer = responseStreams.take();
                DrdaUtils.reportDdmError(recordBuffer, this, errors);
            }
        }

        if (errors.length() > 0){
            throw new DriverException("DRDA", errors.toString());
        }

        return readUpdateResult(responseStreams);
    }

    /**
     * Runs one SQL string on a new section and always commits in the same request; connect uses it
     * for its setup statements. Every reply goes to reportDdmError, and any text collected that
     * way throws.
     */
    private void executeSetup(String sql) throws Exception {
        StreamReaderQueue responseStreams = new StreamReaderQueue(sessionState, this);
        PacketWriter packetWriter = new PacketWriter(dbContext, sessionState, this, this, callbacks);

        packetWriter.startBlocks();
        packetWriter.startBlock();
        WriteBuffer writeBuffer =
                packetWriter.addChunk((byte) 1, 8202);
        writeBuffer.writeNameFields(createSection(blockSize));
        writeBuffer.writeByteField(8453,
                -15);

        packetWriter
                .addChunk((byte) 3, 9236)
                .writeText(sql);
        packetWriter.clearContinueFlag();

        packetWriter.startBlock();
        packetWriter.addChunk((byte) 1, 8206);
        packetWriter.clearContinueFlag();

        packetWriter.clearEndFlag();
        packetWriter.write(requestChannel, responseStreams);

        StringBuilder errors = new StringBuilder();
        while(responseStreams.hasData()) {
            RecordParser messageBuffer = responseStreams.take();
            DrdaUtils.reportDdmError(messageBuffer, this, errors);
        }

        if (errors.length() > 0){
            throw new DriverException("DRDA", errors.toString());
        }
    }

    /**
     * Reads replies until the queue is empty. Only 9224 replies count, and every other code
     * becomes error text. For example, replies carrying 3 and then 0 in that entry return 3. A
     * present SQLCA is passed to checkSqlca before its count is added.
     */
    private UpdateResult readUpdateResult(StreamReaderQueue responseStreams) throws Exception {
        int updatedRows = 0;

        StringBuilder errors = new StringBuilder();
        while(responseStreams.hasData()){
            RecordParser readeRecord = responseStreams.take();
            if (readeRecord.getEndPos() == 9224) {
                CountRecord sqlcaRecord = new CountRecord();

                readeRecord.readCountRecord(sqlcaRecord);
                if (sqlcaRecord.count != null) {
                    DrdaUtils.checkSqlca(sqlcaRecord.count, this);
                }

                // Each SQLCARD adds the third entry of its error data array, so the commit's SQLCARD
                // that follows under auto-commit adds nothing; no SQLCA or no such data adds zero.
                if (sqlcaRecord.count != null
                        && (sqlcaRecord.count.names != null)) {
                    // the third entry carries the affected row count
                    updatedRows += sqlcaRecord.count.names.counts[2];
                }
            }
            else{
                DrdaUtils.reportDdmError(readeRecord, this, errors);
            }
        }

        if (errors.length() > 0){
            throw new DriverException("DRDA", errors.toString());
        }
        return new UpdateResult(updatedRows);
    }

    /**
     * A parameter with mode 1 or 2 makes isOutputAvailable true, and that value is passed to
     * writeRange twice as returnData. Unlike executeUpdate, no commit block is sent here;
     * readCallResult commits afterwards under autoCommit, but only when no result sets came back.
     */
    private ResultSet2 executeCall(Db2Statement statement, ParameterList parameters) throws Exception {
        onDebug(StringUtil.format("Execute CALL, The SQL is {0}", new Object[]{statement.getSql()}));

        boolean isOutputAvailable = false;
        for (Parameter parameter : parameters) {
            if (parameter.getMode() == 2
                    || parameter.getMode() == 1){
                isOutputAvailable = true;
            }
        }

        PacketWriter packetWriter =
                new PacketWriter(dbContext, sessionState, this, this, callbacks);

        packetWriter.startBlocks();
        int prepareReqId = -1;

        if (!statement.isDirect()){
            prepareReqId = sendPrepareRequest(packetWriter,
                    statement.getSql(),
                    statement.getSection(),
                    false,
                    PacketFlags.FLAG_NO_DESCRIBE);
        }

        // sendExecute is reached even with an empty parameter list; it then adds no parameter
        // chunk.
        sendExecute(packetWriter, statement, isOutputAvailable, parameters);

        packetWriter.clearEndFlag();
        StreamReaderQueue responseStreams = new StreamReaderQueue(sessionState, this);
        packetWriter.write(requestChannel, responseStreams);

        StringBuilder errors = new StringBuilder();
        // As in executeUpdate, leading replies tagged with the prepare block id become error text,
        // and the first reply with another id ends the loop.
        if (!statement.isDirect()) {
            while(responseStreams.hasData()
                    && prepareReqId == responseStreams.nextId()) {
                RecordParser recordBuffer = responseStreams.take();
                DrdaUtils.reportDdmError(recordBuffer, this, errors);
            }
        }

        if (errors.length() > 0){
            throw new DriverException("DRDA", errors.toString());
        }

        return readCallResult(responseStreams, statement.getSql());
    }

    /**
     * Sorts reply parts by code. Each 8729 reply lists entries for returned result sets, and
     * srvdscs, cdtas and qryDtas are matched to those entries by position. A 9243 reply opens a
     * new group for the 5228 replies that follow it, while 5228 replies seen before any 9243 go to
     * rdbNfrms, which feeds the call's own return values.
     */
    private ResultSet2 readCallResult(StreamReaderQueue responseStreams, String sql) throws Exception {
        Object readerRecord = null;
        Object[] returnValues = new Object[0];

        ArrayList outputs = new ArrayList<>();
        ArrayList srvdscs = new ArrayList<>();
        ArrayList qryDtas = new ArrayList<>();
        ArrayList cdtas = new ArrayList<>();
        ArrayList outDatas = new ArrayList<>();
        ArrayList rsCdtas = new ArrayList<>();
        RecordParser qryDta = null;
        RecordParser outDta = null;
        LinkedList rdbNfrms = new LinkedList<>();

        StringBuilder errors = new StringBuilder();
        StringRecord outExtDta = null;

        while(responseStreams.hasData()) {
            RecordParser recordBuffer = responseStreams.take();

            if (recordBuffer.getEndPos() == 9233) {
                // The 9233 reply kept here supplies the column list read below; when several
                // arrive, the last one wins.
                outDta = recordBuffer;
            }
            else if (recordBuffer.getEndPos() == 9235) {
                // The 9235 reply supplies the return values and is read with rdbNfrms as its
                // children.
                qryDta = recordBuffer;
            }
            else if (recordBuffer.getEndPos() == 8729) {
                DnsRecordSet outovr = new DnsRecordSet();

                recordBuffer.readDataRecord(outovr);
                DrdaUtils.checkShortStatus(outovr.recordType, this);

                // Every record of every 8729 reply is appended, so outputs can hold more entries
                // than there were 8729 replies.
                Collections.addAll(outputs, outovr.records);
            }
            else if(recordBuffer.getEndPos() == 8709){
                MetricsRecord srvdscRecord = new MetricsRecord();
                recordBuffer.readMetricsRecord(srvdscRecord);
                DrdaUtils.checkShortStatus(srvdscRecord.value4425, this);

                srvdscs.add(srvdscRecord);
            }
            else if (recordBuffer.getEndPos() == 9242) {
                qryDtas.add(recordBuffer);
            }
            else if (recordBuffer.getEndPos() == 9227) {
                cdtas.add(recordBuffer);
            }
            else if(recordBuffer.getEndPos() == 9243){
                // Each 9243 reply adds an empty list to rsCdtas, so the two lists always have the
                // same length.
                outDatas.add((BinaryValueReader)recordBuffer);
                rsCdtas.add(new LinkedList());
            }
            else if(recordBuffer.getEndPos() == 8715){
                outExtDta = new StringRecord();
                // Only the last 8715 reply is kept, and it is passed to every result set built
                // below.
                recordBuffer.readStringRecord(outExtDta);
            } else if(recordBuffer.getEndPos() == 5228){
                if(rsCdtas.size() == 0){
                    rdbNfrms.addLast(recordBuffer);
                }else{
                    ((LinkedList)rsCdtas.get(rsCdtas.size() - 1)).addLast(recordBuffer);
                }
            }
            else {
                DrdaUtils.reportDdmError(recordBuffer, this, errors);
            }
        }

        if (errors.length() > 0){
            throw new DriverException("DRDA", errors.toString());
        }

        // Without a 9235 reply, returnValues stays an empty array.
        if (qryDta != null) {
            returnValues = qryDta.readChildren(rdbNfrms);
        }

        ColumnInfo[] columnInfoList;

        // Column info is taken from the 9233 reply when present. Otherwise, when a 9235 reply
        // exists, describeColumns prepares the SQL again in a separate request; otherwise the list
        // is empty. Column numbers start at 1.
        if (outDta != null) {
            ArrayList descriptors = new ArrayList<>();
            ListRecord columnListRecord = new ListRecord();

            outDta.readListRecord(
                    columnListRecord,
                    getServerAttributes().serverVersion,
                    sessionState.sqlamLevel);
            // headerCount bounds the loop, so headers must hold at least that many entries.
            for (int columnIndex = 0; columnIndex < columnListRecord.headerCount; columnIndex++) {
                descriptors.add(
                        DrdaUtils.buildColumnInfo(
                                columnListRecord.headers[columnIndex],
                                columnIndex + 1,
                                getServerAttributes().serverVersion,
                                getServerAttributes().bitDataAsString));
            }
            columnInfoList =
                    (ColumnInfo[])descriptors.toArray(new ColumnInfo[0]);
        } else if (qryDta != null) {
            columnInfoList = describeColumns(sql);
        } else {
            columnInfoList = new ColumnInfo[] {};
        }

        // One DdmResultSet is built per outputs entry. outDatas and rsCdtas may be shorter, and
        // then they give null for the later entries.
        if (outputs.size() > 0) {
            DdmResultSet[] rss = new DdmResultSet[outputs.size()];
            for (int i = 0; i < rss.length; i++) {
                rss[i] = new DdmResultSet(
                        properties, this, (ContentRecord)outputs.get(i),
                        (MetricsRecord)srvdscs.get(i),
                        (RecordParser)cdtas.get(i),
                        (RecordParser)qryDtas.get(i),
                        outDatas.size() > i ? (BinaryValueReader)outDatas.get(i) : null,
                        rsCdtas.size() > i ? (LinkedList)rsCdtas.get(i) : null,
                        outExtDta);
            }

            return new MultiResultSet(this,
                    returnValues,
                    columnInfoList,
                    rss);
        }
        else {
            // Commit happens only on this path, when there are no result sets; when result sets
            // are returned, autoCommit is not acted on here.
            if (autoCommit) {
                commit();
            }
        }

        return new CallResult(this,
                returnValues,
                columnInfoList);
    }

    /**
     * Prepares sql with the describe flag on a new section in its own request and builds
     * ColumnInfo from the last 9233 or 9227 reply, numbering columns from 1; it returns an empty
     * array when neither arrives. Unlike executePrepare, all replies are read before errors throw.
     */
    public ColumnInfo[] describeColumns(String sql) throws Exception {
        ContentRecord section = createSection(blockSize);
        StreamReaderQueue responseStreams = new StreamReaderQueue(sessionState, this);
        PacketWriter packetWriter = new PacketWriter(dbContext, sessionState, this, this, callbacks);

        packetWriter.startBlocks();
        sendPrepareRequest(packetWriter, sql, section, true, PacketFlags.FLAG_DESCRIBE);

        packetWriter.clearEndFlag();
        packetWriter.write(requestChannel, responseStreams);

        ColumnInfo[] descriptorArray = new ColumnInfo[0];

        StringBuilder errors = new StringBuilder();
        while(responseStreams.hasData()){
            RecordParser recordBuffer = responseStreams.take();

            if (recordBuffer.getEndPos() == 9233
                    || recordBuffer.getEndPos() == 9227) {
                ListRecord columnListRecord = new ListRecord();
                recordBuffer.readListRecord(columnListRecord,
                        getServerAttributes().serverVersion,
                        sessionState.sqlamLevel);

                descriptorArray = new ColumnInfo[columnListRecord.headerCount];
                for (int columnIndex = 0; columnIndex < descriptorArray.length; columnIndex++) {
                    descriptorArray[columnIndex] = DrdaUtils.buildColumnInfo(columnListRecord.headers[columnIndex],
                            columnIndex + 1,
                            getServerAttributes().serverVersion,
                            getServerAttributes().bitDataAsString);
                }
            }
            else{
                DrdaUtils.reportDdmError(recordBuffer, this, errors);
            }
        }

        if (errors.length() > 0){
            throw new DriverException("DRDA", errors.toString());
        }

        return descriptorArray;
    }

    /**
     * Adds one complete block, an 8205 chunk with the section and flags and then a type 3 chunk
     * with the SQL text, and returns its block id so callers can match the prepare replies with
     * nextId. Setting the chain end flag is left to the caller.
     */
    private int sendPrepareRequest(PacketWriter packetWriter,
                                   String sql, ContentRecord section, boolean isCondition, byte flag) throws Exception {
        final int prepareReqId = packetWriter.startBlock();
        packetWriter.addChunk((byte) 1, 8205)
                .writeCondition(section, isCondition, flag);
        packetWriter.addChunk((byte) 3, 9236)
                .writeText(sql);
        packetWriter.clearContinueFlag();

        return prepareReqId;
    }

    /**
     * Adds the execute block (8203) for the statement's section, with returnData passed in two
     * positions of writeRange; any parameter data is added inside the same block before it is
     * closed.
     */
    private void sendExecute(PacketWriter packetWriter, Db2Statement statement,
                             boolean returnData,
                             ParameterList parameters) throws Exception {
        packetWriter.startBlock();
        packetWriter.addChunk((byte) 1, 8203)
                .writeRange(statement.getSection(), -1, (byte) 0, returnData, PacketFlags.FLAG_DESCRIBE, returnData);

        if (parameters.size() > 0){
            sendParamList(packetWriter, parameters);
        }
        packetWriter.clearContinueFlag();
    }

    /**
     * Writes chunk 9234 with the type and length descriptors first and then the values. The values
     * are encoded into protocolWriter before the length header is written, because the header
     * needs the encoded length.
     */
    private void sendParameters(PacketWriter packetWriter, int[] columnTypes,
                                int[] columnLengths, ParameterList parameters) throws Exception {
        WriteBuffer writeBuffer = packetWriter.addChunk((byte) 3, 9234);
        writeDescriptors(writeBuffer, columnTypes, columnLengths);

        ProtocolWriter2 protocolWriter = new ProtocolWriter2(dbContext, sessionState, this);
        writeParameters(packetWriter, protocolWriter, parameters, columnTypes, columnLengths);

        // There are three header forms. Up to 32763 bytes, the short holds dataLen + 4, so 100
        // gives 104. From 32764 to 32767, dataLen + 4 would pass Short.MAX_VALUE, so a fixed
        // marker is followed by dataLen as a short. Above 32767, a different marker is followed by
        // dataLen as an int.
        final int dataLen = protocolWriter.dataLength();
        // larger data needs an extended length header
        if(dataLen > Short.MAX_VALUE){
            writeBuffer.writeShort(32776);
            writeBuffer.writeShort(5242);
            writeBuffer.writeInt(dataLen);
        }else if(dataLen > Short.MAX_VALUE - 4){
            writeBuffer.writeShort(32774);
            writeBuffer.writeShort(5242);
            writeBuffer.writeShort(dataLen);
        }else {
            writeBuffer.writeShort(dataLen + 4);
            writeBuffer.writeShort(5242);
        }
        // prepare is called only after the header has been written, and writeData then copies
        // dataLen bytes into the chunk.
        protocolWriter.prepare();
        protocolWriter.writeData(writeBuffer, dataLen);
    }

    /**
     * Encodes one value per entry of columnTypes and takes parameters by the same index, so
     * parameters needs at least as many entries. For odd codes, a null value writes only
     * writeNull. For even codes, a null value throws with its index. Codes 198 to 207 are handled
     * one by one, not in pairs.
     */
    public void writeParameters(PacketWriter packetWriter,
                                ProtocolWriter2 protocolWriter,
                                ParameterList parameters, int[] columnTypes,
                                int[] columnLengths) throws Exception {
        protocolWriter.begin(0);

        for (int i = 0, numColumns = columnTypes.length; i<numColumns; i++) {
            Parameter parameter = parameters.get(i);

            int columnType = columnTypes[i];
            Object value = parameter.getValue();
            // odd type codes are the nullable variants
            if (value == null && columnType % 2 == 1){
                protocolWriter.writeNull();
            }
            else{
                if (value == null
                        && columnType % 2 == 0){
                    throw new DriverException("DRDA",
                            "parameter at index " + i + " can't be null.");
                }
                // Only odd codes get the not-null indicator, so values with even codes are written
                // without one.
                if (columnType % 2 == 1){
                    protocolWriter.writeNotNull();
                }

                switch (columnTypes[i]) {
                    case 2:
                    case 3:
                        protocolWriter.writeInteger(valueConverter.convert(value, 0));
                        break;

                    case 4:
                    case 5:
                        protocolWriter.writeSmallInt(valueConverter.convert(value, (short)0));
                        break;

                    case 6:
                    case 7:
                        protocolWriter.writeTinyInt(valueConverter.convert(value, (byte)0));
                        break;

                    case 10:
                    case 11:
                        protocolWriter.writeDoubleValue(valueConverter.convert(value, 0.0));
                        break;

                    case 12:
                    case 13:
                        protocolWriter.writeReal(valueConverter.convert(value, 0.0F));
                        break;

                    case 14:
                    case 15:
                        // For decimals, columnLengths packs two byte-sized numbers: 2562 (0x0A02)
                        // passes 10 and then 2.
                        protocolWriter.writePackedDecimal(valueConverter.convert(value, BigDecimal.ZERO),
                                columnLengths[i] >> 8 & 0xff, columnLengths[i] & 0xff);
                        break;

                    case 16:
                    case 17:
                        protocolWriter.writeZonedDecimal(valueConverter.convert(value, BigDecimal.ZERO),
                                columnLengths[i] >> 8 & 0xff, columnLengths[i] & 0xff);
                        break;

                    case 22:
                    case 23:
                        protocolWriter.writeBigInt(valueConverter.convert(value, 0L));
                        break;

                    case 32:
                    case 33:
                        protocolWriter.writeDate(valueConverter.convert(value, (DateTimeValue)null));
                        break;

                    case 34:
                    case 35:
                        // A Time is turned into a Timestamp with the same millisecond value before
                        // conversion.
                        if (value instanceof Time) {
                            value = new Timestamp(((Time) value).getTime());
                        }
                        protocolWriter.writeTime(valueConverter.convert(value, (DateTimeValue)null));
                        break;

                    case 36:
                    case 37:
                        // A Timestamp is written as is, with its column length; other values go
                        // through the converter to writeDateTime.
                        if(value instanceof Timestamp){
                            protocolWriter.writeTimestamp(
                                    (Timestamp)value, columnLengths[i]);
                            break;
                        }
                        protocolWriter.writeDateTime(valueConverter.convert(value, (DateTimeValue)null), columnLengths[i]);
                        break;

                    case 38:
                    case 39:
                        protocolWriter.writeFixedBytes(DrdaUtils.toBytes(value), columnLengths[i]);
                        break;

                    case 40:
                    case 41:
                        protocolWriter.writeBinary(DrdaUtils.toBytes(value));
                        break;

                    case 42:
                    case 43:
                        protocolWriter.writeBlobBytes(DrdaUtils.toBytes(value));
                        break;

                    case 48:
                    case 49:
                        protocolWriter.writeFixedAscii(valueConverter.convert(value, (String)null), columnLengths[i]);
                        break;

                    case 50:
                    case 51:
                        protocolWriter.writeAsciiString(valueConverter.convert(value, (String)null));
                        break;

                    case 52:
                    case 53:
                        protocolWriter.writeAsciiText(valueConverter.convert(value, (String)null));
                        break;

                    case 54:
                    case 55:
                        protocolWriter.writeFixedUnicode(valueConverter.convert(value, (String)null), columnLengths[i]);
                        break;

                    // 54 to 59 are graphic, 60 to 65 mixed, as the reply reader reads them.
                    case 56:
                    case 57:
                        protocolWriter.writeUnicodeString(valueConverter.convert(value, (String)null));
                        break;

                    case 58:
                    case 59:
                        protocolWriter.writeUnicodeText(valueConverter.convert(value, (String)null));
                        break;

                    case 60:
                    case 61:
                        protocolWriter.writeFixedNative(valueConverter.convert(value, (String)null), columnLengths[i]);
                        break;

                    case 62:
                    case 63:
                        protocolWriter.writeNativeString(valueConverter.convert(value, (String)null));
                        break;

                    case 64:
                    case 65:
                        protocolWriter.writeNativeText(valueConverter.convert(value, (String)null));
                        break;

                    case 186:
                    case 187:
                        protocolWriter.writeDecimal128(valueConverter.convert(value, BigDecimal.ZERO));
                        break;

                    case 190:
                    case 191:
                        protocolWriter.writeBoolean(valueConverter.convert(value, false));
                        break;

                    case 192:
                    case 193:
                        protocolWriter.writeFixedBinary(DrdaUtils.toBytes(value), columnLengths[i]);
                        break;

                    case 194:
                    case 195:
                        protocolWriter.writeVarBinary(DrdaUtils.toBytes(value));
                        break;

                    // The clob and blob writers also receive packetWriter, and their boolean
                    // argument is false for the even code and true for the odd code of each pair.
                    case 198:
                        protocolWriter.writeUtfClob(
                                valueConverter.convert(value, (String)null),
                                packetWriter,
                                false);
                        break;

                    case 199:
                        protocolWriter.writeUtfClob(
                                valueConverter.convert(value, (String)null),
                                packetWriter,
                                true);
                        break;

                    case 200:
                        protocolWriter.writeBlob(
                                DrdaUtils.toBytes(value), packetWriter, false);
                        break;

                    case 201:
                        protocolWriter.writeBlob(
                                DrdaUtils.toBytes(value), packetWriter, true);
                        break;

                    case 202:
                        protocolWriter.writeAsciiClob(
                                valueConverter.convert(value, (String)null),
                                packetWriter,
                                false);
                        break;

                    case 203:
                        protocolWriter.writeAsciiClob(
                                valueConverter.convert(value, (String)null),
                                packetWriter,
                                true);
                        break;

                    case 204:
                        protocolWriter.writeNativeClob(
                                valueConverter.convert(value, (String)null),
                                packetWriter,
                                false);
                        break;

                    case 205:
                        protocolWriter.writeNativeClob(
                                valueConverter.convert(value, (String)null),
                                packetWriter,
                                true);
                        break;

                    case 206:
                        protocolWriter.writeUnicodeClob(
                                valueConverter.convert(value, (String)null),
                                packetWriter,
                                false);
                        break;

                    case 207:
                        protocolWriter.writeUnicodeClob(
                                valueConverter.convert(value, (String)null),
                                packetWriter,
                                true);
                        break;

                    // Any type code not listed here ends encoding with an exception.
                    default:
                        throw new DriverException("DRDA Connection",
                                "invalid parameter type.");
                }
            }
        }
    }

    /**
     * Writes the descriptors for typ and len, then data. Descriptors are written in groups of up
     * to 84, each group led by a count byte and a two-byte marker, so a full group takes 3 + 84 *
     * 3 = 255 bytes.
     */
    public void writeDescriptorsWithData(
            WriteBuffer b, final int[] typ, final int[] len, byte[] data) throws IOException {
        final int lenTyp = typ.length;
        // Length = 4 + data + 255 for each full group + (rest * 3 + 3) for a partial group.
        // Example: 90 descriptors and no data give 4 + 255 + 21 = 280, while 84 give 259.
        b.writeShort(4 + data.length + ((lenTyp / 84) * 255) +
                ((lenTyp % 84 == 0) ? 0 : ((lenTyp % 84) * 3) + 3));  // # bytes

        b.writeShort(16);

        for (int i = 0; i < lenTyp; i++) {
            // a new group header every 84 descriptors
            if ((i % 84) == 0) {
                final int rem = ((lenTyp - i) * 3);
                // The count byte is the number of remaining descriptors times 3, plus 3, capped at
                // 255: with 90 left it is 255, with 6 left it is 21.
                b.writeByte(rem > 252 ? 255 : rem + 3);
                // The first group gets one marker, and every later group gets the other.
                if ((i / 84) > 0)
                    b.writeShort(0x7F00);
                else
                    b.writeShort(0x76D0);
            }

            // Each descriptor is three bytes: the type code as a byte and the length as a short.
            b.writeByte(typ[i]);  // type
            b.writeShort(len[i]);  // length
        }

        // add data
        b.writeBytes(data);
    }

    /**
     * Same layout with no trailing data; sendParameters uses it before the values are appended.
     */
    public void writeDescriptors(WriteBuffer b, final int[] typ, final int[] len) throws IOException {
        writeDescriptorsWithData(b,typ,len, PacketFlags.EMPTY_BYTES);
    }

    /**
     * Both arrays are sized to the parameter count and filled by DrdaUtils.fillColumnTypes from
     * the parameters, dbContext and sessionState; their entries drive both the descriptors and the
     * encoding of each value.
     */
    private void sendParamList(PacketWriter packetWriter, ParameterList parameters) throws Exception {
        int numParams = parameters.size();
        int[] types = new int[numParams];
        int[] precs = new int[numParams];

        DrdaUtils.fillColumnTypes(parameters, types, precs, dbContext, sessionState);

        sendParameters(packetWriter,  types, precs, parameters);
    }

    /**
     * Sends one commit block in its own request; every reply goes through reportDdmError, and any
     * text collected that way throws.
     */
    public void commit() throws Exception {
        PacketWriter packetWriter = new PacketWriter(dbContext, sessionState, this, this, callbacks);

        packetWriter.startBlocks();
        packetWriter.startBlock();
        packetWriter.addChunk((byte) 1, 8206);
        packetWriter.clearContinueFlag();

        packetWriter.clearEndFlag();
        StreamReaderQueue responseStreams =
                new StreamReaderQueue(sessionState, this);
        packetWriter.write(requestChannel, responseStreams);

        StringBuilder errors = new StringBuilder();
        while(responseStreams.hasData()){
            RecordParser message = responseStreams.take();
            DrdaUtils.reportDdmError(message, this, errors);
        }

        if (errors.length() > 0){
            throw new DriverException("DRDA", errors.toString());
        }
    }

    /**
     * Same shape as commit, but with block 8207 and a writeReset payload.
     */
    public void rollback() throws Exception {
        PacketWriter packetWriter = new PacketWriter(dbContext, sessionState, this, this, callbacks);

        packetWriter.startBlocks();
        packetWriter.startBlock();
        packetWriter.addChunk((byte) 1, 8207)
                .writeReset();
        packetWriter.clearContinueFlag();

        packetWriter.clearEndFlag();
        StreamReaderQueue responseStreams =
                new StreamReaderQueue(sessionState, this);
        packetWriter.write(requestChannel, responseStreams);

        StringBuilder errors = new StringBuilder();
        while(responseStreams.hasData()) {
            RecordParser message = responseStreams.take();
            DrdaUtils.reportDdmError(message, this, errors);
        }

        if (errors.length() > 0){
            throw new DriverException("DRDA", errors.toString());
        }
    }

    public boolean isAutoCommit() {
        return autoCommit;
    }

    public void setAutoCommit(boolean autoCommit) {
        this.autoCommit = autoCommit;
    }

    public int getBlockSize() {
        return blockSize;
    }

    /**
     * Accepts any value without checks, and only sections created afterwards use it.
     */
    public void setBlockSize(int blockSize) throws DriverException {
        this.blockSize = blockSize;
    }

    /**
     * Does nothing before connect or when the transport is already closed; the field is kept, so
     * isConnected reports false afterwards.
     */
    public void closeConnection() throws Exception {
        if (transport != null) {
            if (transport.isOpen())
                transport.close();
        }
    }

    /**
     * Hands out ids from 1 to 32767 under the lock. The first call returns 1, and after 32767 the
     * next value, 32768, becomes 32768 % 32767 = 1, so 0 is never returned after the start.
     */
    @Override
    public int getCount() {
        synchronized(this) {
            requestId ++;
            if(requestId > Short.MAX_VALUE) {
                requestId =  requestId % Short.MAX_VALUE; // skip over negative values
            }
            return requestId;
        }
    }

    /**
     * Returns this connection itself, so trace output goes through the same verbosity filter as
     * the other log methods.
     */
    public MessageSink asTraceSink() {
        return this;
    }

    /**
     * Each log method here writes only when a logger exists and verbosity reaches that method's
     * level, from 1 for warnings up to 5 for trace.
     */
    @Override
    public void onWarning(String text) {
        Logger logger = properties.getLogger();
        if (logger != null && verbosity >= 1)
            logger.log(1, "DRDA Warn: ", text);
    }

    @Override
    public void onError(String text) {
        Logger logger = properties.getLogger();
        if (logger != null && verbosity >= 2)
            logger.log(2, "DRDA Error: ", text);
    }

    public void logInfo(String text) {
        Logger logger = properties.getLogger();
        if (logger != null && verbosity >= 3)
            logger.log(3, "DRDA Info: ", text);
    }

    @Override
    public void onDebug(String text) {
        Logger logger = properties.getLogger();
        if (logger != null && verbosity >= 4)
            logger.log(4, "DRDA Debug: ", text);
    }

    @Override
    public void onTrace(String text) {
        Logger logger = properties.getLogger();
        if (logger != null && verbosity >= 5)
            logger.log(5, "DRDA Trace: ", text);
    }

    /**
     * Hex dump of buffer from start to end, logged only at verbosity 5 or more; below that, no
     * conversion is done.
     */
    @Override
    public void writeBytes(byte[] buffer, int start, int end) {
        Logger logger = properties.getLogger();
        if (logger != null && verbosity >= 5)
            logger.log(5, "DRDA Trace: ", DrdaUtils.toHexString(buffer, start, end));
    }

    /**
     * True only after connect has created a transport that is still open.
     */
    @Override
    public boolean isConnected() {
        return transport != null && transport.isOpen();
    }

}
