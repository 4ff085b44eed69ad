/*
 * Helpers for a database wire client that turn server error replies and status codes into messages
 * or exceptions, map server SQL type codes to JDBC-style type codes, and build column descriptors
 * from parsed record headers. resolveSqlType is the hub: buildColumnMetaData and buildColumnInfo
 * call it, and it calls classifyCcsidRange and fills the two static type maps on first use.
 * fillColumnTypes goes the other way, choosing a wire type and length for each outgoing parameter,
 * with some choices gated on the server's sqlamLevel. The two type maps and their ready flag are
 * the only mutable shared state; every other method works only on its arguments.
 */
package BelvaTec;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class DrdaUtils
{
  /**
   * Lowercase digits indexed by a nibble value from 0 to 15; toHexString looks up each half byte
   * here.
   */
  private static final char[] HEX_DIGITS = new char[]{
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
  };
  /**
   * Keyed by server SQL type code. resolveSqlType reads it and uses -99 for codes absent here; the
   * map also serves as the lock object for the lazy fill.
   */
  private static final HashMap<Integer, Integer> SQL_TO_JDBC_TYPE = new HashMap(128); //SQL type --> JDBC type
  /**
   * Has the same keys as SQL_TO_JDBC_TYPE and is filled together with it in initTypeMaps.
   */
  private static final HashMap<Integer, Integer> SQL_TO_WIRE_TYPE = new HashMap(128); //SQL type --> wire type code
  /**
   * Volatile, so a thread that reads true also sees the filled maps; it is set only inside the
   * synchronized block in resolveSqlType.
   */
  private static volatile boolean typeMapsReady = false;
  
  /**
   * Fills both maps with the same keys, which come in pairs. Each even code and the odd code after
   * it get the same value in SQL_TO_JDBC_TYPE and consecutive values, even then odd, in
   * SQL_TO_WIRE_TYPE, e.g. 500 to 4 and 501 to 5. The odd member of a pair is what the sqlType % 2
   * == 1 tests in the column builders pick out. Called only under the lock and only while the JDBC
   * map is empty.
   */
  private static void initTypeMaps()
  {
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(2436), Integer.valueOf(16));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(2437), Integer.valueOf(16));
    
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(500), Integer.valueOf(5));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(501), Integer.valueOf(5));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(496), Integer.valueOf(4));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(497), Integer.valueOf(4));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(2444), Integer.valueOf(4));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(2445), Integer.valueOf(4));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(972), Integer.valueOf(4));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(973), Integer.valueOf(4));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(492), Integer.valueOf(-5));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(493), Integer.valueOf(-5));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(480), Integer.valueOf(8));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(481), Integer.valueOf(8));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(484), Integer.valueOf(3));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(485), Integer.valueOf(3));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(488), Integer.valueOf(3));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(489), Integer.valueOf(3));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(996), Integer.valueOf(3));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(997), Integer.valueOf(3));
    
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(384), Integer.valueOf(91));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(385), Integer.valueOf(91));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(388), Integer.valueOf(92));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(389), Integer.valueOf(92));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(392), Integer.valueOf(93));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(393), Integer.valueOf(93));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(2448), Integer.valueOf(93));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(2449), Integer.valueOf(93));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(912), Integer.valueOf(-2));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(913), Integer.valueOf(-2));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(908), Integer.valueOf(-3));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(909), Integer.valueOf(-3));
    
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(404), Integer.valueOf(2004));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(405), Integer.valueOf(2004));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(452), Integer.valueOf(12));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(453), Integer.valueOf(12));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(448), Integer.valueOf(12));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(449), Integer.valueOf(12));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(456), Integer.valueOf(12));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(457), Integer.valueOf(12));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(468), Integer.valueOf(12));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(469), Integer.valueOf(12));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(464), Integer.valueOf(12));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(465), Integer.valueOf(12));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(472), Integer.valueOf(12));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(473), Integer.valueOf(12));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(408), Integer.valueOf(12));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(409), Integer.valueOf(12));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(412), Integer.valueOf(12));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(413), Integer.valueOf(12));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(988), Integer.valueOf(12));
    SQL_TO_JDBC_TYPE.put(Integer.valueOf(989), Integer.valueOf(12));
    
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(2436), Integer.valueOf(190));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(2437), Integer.valueOf(191));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(500), Integer.valueOf(4));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(501), Integer.valueOf(5));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(496), Integer.valueOf(2));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(497), Integer.valueOf(3));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(2444), Integer.valueOf(184));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(2445), Integer.valueOf(185));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(972), Integer.valueOf(20));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(973), Integer.valueOf(21));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(492), Integer.valueOf(22));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(493), Integer.valueOf(23));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(480), Integer.valueOf(10));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(481), Integer.valueOf(11));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(484), Integer.valueOf(14));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(485), Integer.valueOf(15));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(488), Integer.valueOf(16));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(489), Integer.valueOf(17));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(996), Integer.valueOf(186));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(997), Integer.valueOf(187));
    
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(384), Integer.valueOf(32));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(385), Integer.valueOf(33));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(388), Integer.valueOf(34));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(389), Integer.valueOf(35));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(392), Integer.valueOf(36));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(393), Integer.valueOf(37));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(2448), Integer.valueOf(182));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(2449), Integer.valueOf(183));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(912), Integer.valueOf(192));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(913), Integer.valueOf(193));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(908), Integer.valueOf(194));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(909), Integer.valueOf(195));
    
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(404), Integer.valueOf(200));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(405), Integer.valueOf(201));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(452), Integer.valueOf(38));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(453), Integer.valueOf(39));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(448), Integer.valueOf(40));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(449), Integer.valueOf(41));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(456), Integer.valueOf(42));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(457), Integer.valueOf(43));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(468), Integer.valueOf(54));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(469), Integer.valueOf(55));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(464), Integer.valueOf(56));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(465), Integer.valueOf(57));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(472), Integer.valueOf(58));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(473), Integer.valueOf(59));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(408), Integer.valueOf(206));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(409), Integer.valueOf(207));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(412), Integer.valueOf(204));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(413), Integer.valueOf(205));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(988), Integer.valueOf(198));
    SQL_TO_WIRE_TYPE.put(Integer.valueOf(989), Integer.valueOf(199));
  }
  
  /**
   * Reads the reply's code from parser.getEndPos() and appends readable text for it to builder.
   * For a few codes it first reads the record that follows through the parser, so those branches
   * leave the parser past that record. Codes with no branch are not appended; they are reported
   * through sink.onError with the code instead.
   */
  public static void reportDdmError(RecordParser parser, MessageSink sink, StringBuilder builder)
    throws IOException
  {
    String description;
    // Only this branch runs the SQL state through SqlStateMessages. The description always goes to
    // the debug sink, but only one starting with "ERROR:" is added to builder, so other outcomes
    // leave builder untouched.
    if (parser.getEndPos() == 9224)
    {
      CountRecord countRecord = new CountRecord();
      parser.readCountRecord(countRecord);
      // When the record carries no count, nothing is logged or appended for this reply.
      if (countRecord.count != null)
      {
        description = SqlStateMessages.describeSqlState(countRecord.count.magic, countRecord.count.format);
        
        // The MSG field is blank when names is null, the word empty when its value is empty, and
        // otherwise the value with a leading colon, e.g. a value of ABC gives "MSG is :ABC.".
        String details = StringUtil.format("The SQL CODE is {0}, SQL STATE is {1}, SQL ERROR PROC is {2}, MSG is {3}.", new String[] {
          countRecord.count.format + "", countRecord.count.magic, countRecord.count.created, countRecord.count.names == null ? "" : StringUtil.isEmpty(countRecord.count.names.value) ? "empty" : ":" + countRecord.count.names.value });
        
        sink.onDebug(description + details);
        if (StringUtil.startsWith(description, "ERROR:", false)) {
          builder.append(description).append(details).append("\n");
        }
      }
    }
    else if (parser.getEndPos() == 8722)
    {
      RefRecord refRecord = new RefRecord();
      parser.readRefRecord(refRecord);
      
      builder.append("Open query failed");
      
      // Without value4435 the appended line reads just "Open query failed.".
      if (refRecord.value4435 != null) {
        builder.append(": ").append(refRecord.value4435);
      }
      builder.append(".\n");
    }
    else if (parser.getEndPos() == 8706)
    {
      builder.append("Query not open.\n");
    }
    else if (parser.getEndPos() == 4684)
    {
      // dssErrorMessage turns kind into the appended text, while value goes only to the warning
      // sink.
      ConnectionInfo connectionInfo = new ConnectionInfo();
      parser.readLinkRecord(connectionInfo);
      
      builder.append("Data stream syntax error: ");
      builder.append(dssErrorMessage(connectionInfo.kind));
      builder.append("\n");
      
      sink.onWarning("Data stream syntax error: " + connectionInfo.value);
    }
    else if (parser.getEndPos() == 8721)
    {
      builder.append("Relational database not found.\n");
    }
    else if (parser.getEndPos() == 8723)
    {
      builder.append("SQL Error Condition occur.\n");
    }
    else if (parser.getEndPos() == 8714)
    {
      builder.append("DSC Data stream syntax error.\n");
    }
    else if (parser.getEndPos() == 8717)
    {
      builder.append("Abnormal End Unit of Work Condition.\n");
    }
    else if (parser.getEndPos() == 4658)
    {
      builder.append("Permanent Agent Error.\n");
    }
    else if (parser.getEndPos() == 4636)
    {
      builder.append("Not Authorized to Command.\n");
    }
    else if (parser.getEndPos() == 4688)
    {
      builder.append("Command Not Supported.\n");
    }
    else if (parser.getEndPos() == 8718)
    {
      builder.append("Data Descriptor Mismatch.\n");
    }
    else if (parser.getEndPos() == 4691)
    {
      builder.append("Object Not Supported.\n");
    }
    else if (parser.getEndPos() == 4677)
    {
      builder.append("Conversational Protocol Error.\n");
    }
    else if (parser.getEndPos() == 4689)
    {
      builder.append("Parameter Not Supported.\n");
    }
    else if (parser.getEndPos() == 8730)
    {
      // value4435 is appended as it stands; if it is null, StringBuilder writes the text null.
      PairRecord pairRecord = new PairRecord();
      parser.readPairRecord(pairRecord);
      
      builder.append("Database access failed: ");
      builder.append(pairRecord.value4435);
    }
    else if (parser.getEndPos() == 8708)
    {
      builder.append("RDB Not Accessed.\n");
    }
    else if (parser.getEndPos() == 4659)
    {
      builder.append("Resource Limits Reached.\n");
    }
    else if (parser.getEndPos() == 4703)
    {
      builder.append("Target Not Supported.\n");
    }
    else if (parser.getEndPos() == 4690)
    {
      builder.append("Parameter Value Not Supported.\n");
    }
    else if (parser.getEndPos() == 8719)
    {
      builder.append("Query Previously Opened.\n");
    }
    else
    {
      // builder is left unchanged for an unrecognised code.
      sink.onError(StringUtil.format("Ignore DDM, The codepoint is {0}.", new Object[] {Integer.valueOf(parser.getEndPos()) }));
    }
  }
  
  /**
   * Maps a syntax-error reason code to fixed text. Codes 1 to 27, 29 and 30 have entries; 28,
   * zero, negatives and anything above 30 give "Unknown error code.".
   */
  public static String dssErrorMessage(byte code)
  {
    switch (code)
    {
    case 1: 
      return "DSS header length less than 6.";
    case 2: 
      return "DSS header length does not match the number of bytes of data found.";
    case 3: 
      return "DSS header C-byte not D0.";
    case 4: 
      return "DSS header f-bytes either not recognized or not supported.";
    case 5: 
      return "DSS continuation specified but not found.";
    case 6: 
      return "DSS chaining specified but no DSS found.";
    case 7: 
      return "Object length less than four.";
    case 8: 
      return "Object length does not match the number of bytes of data found.";
    case 9: 
      return "Object length greater than maximum allowed.";
    case 10: 
      return "Object length less than minimum required.";
    case 11: 
      return "Object length not allowed.";
    case 12: 
      return "Incorrect large object extended length field (see the description of DSS).";
    case 13: 
      return "Object codepoint index not supported.";
    case 14: 
      return "Required object not found.";
    case 15: 
      return "Too many command data objects sent.";
    case 16: 
      return "Mutually-exclusive objects present.";
    case 17: 
      return "Too few command data objects sent.";
    case 18: 
      return "Duplicate object present.";
    case 19: 
      return "Invalid request correlator specified.";
    case 20: 
      return "Required value not found.";
    case 21: 
      return "Reserved value not allowed.";
    case 22: 
      return "DSS continuation less than or equal to two.";
    case 23: 
      return "Objects not in required order.";
    case 24: 
      return "DSS chaining bit not b\u20191\u2019, but DSSFMT bit 3 set to b\u20191\u2019.";
    case 25: 
      return "Previous DSS indicated current DSS has the same request correlator, but the request correlators are not the same.";
    case 26: 
      return "DSS chaining bit not b\u20191\u2019, but error continuation requested.";
    case 27: 
      return "Mutually-exclusive parameter values specified.";
    case 29: 
      return "Codepoint not valid command.";
    case 30: 
      return "The atmind instance variable is not set to its default value of X\u201900\u2019 on an EXCSQLSTT command within an atomic EXCSQLSTT chain.";
    }
    return "Unknown error code.";
  }
  
  /**
   * Same check as the 9224 branch of reportDdmError, but fatal: an "ERROR:" description raises
   * DataContextException with the code, state, proc and message appended, while any other
   * description is only logged. Unlike that branch, an empty names value is written as it is
   * rather than as the word empty, and no colon is added.
   */
  public static void checkSqlca(FileHeader sqlca, MessageSink sink)
    throws Exception
  {
    String description = SqlStateMessages.describeSqlState(sqlca.magic, sqlca.format);
    sink.onDebug(description);
    if (StringUtil.startsWith(description, "ERROR:", false)) {
      throw new DataContextException("", description + StringUtil.format("The SQL CODE is {0}, SQL STATE is {1}, SQL ERROR PROC is {2}, MSG is {3}.", new String[] {sqlca.format + "", sqlca.magic, sqlca.created, sqlca.names == null ? "" : sqlca.names.value }));
    }
  }
  
  /**
   * Describes a one-byte security status and throws when the description starts with "ERROR:";
   * otherwise the call only logs and returns.
   */
  public static void checkByteStatus(byte status, MessageSink sink)
    throws Exception
  {
    String description = SqlStateMessages.describeSecurityCode(status);
    sink.onDebug(description);
    if (StringUtil.startsWith(description, "ERROR:", false)) {
      throw new DataContextException("", description);
    }
  }
  
  /**
   * Same pattern for a two-byte code, described by SqlStateMessages.describeSeverity.
   */
  public static void checkShortStatus(short status, MessageSink sink)
    throws Exception
  {
    String description = SqlStateMessages.describeSeverity(status);
    sink.onDebug(description);
    if (StringUtil.startsWith(description, "ERROR:", false)) {
      throw new DataContextException("", description);
    }
  }
  
  // 1: CCSID in the character range, 3: the dialect's "no CCSID" value, 2: anything else
  public static int classifyCcsidRange(DialectOptions options, int ccsid)
  {
    // Kinds 0 and 1 accept 37 through 62250 and treat 0 as no CCSID. Kind 2 accepts 37 through
    // 62245 and treats 65535 as no CCSID, so 0 counts as class 2 there. Any other kind gives 2
    // whatever the CCSID. Example: kind 0 with 1208 gives 1, with 65535 gives 2; kind 2 with 65535
    // gives 3.
    switch (options.kind)
    {
    case 0: 
    case 1: 
      if ((ccsid < 37) || (ccsid > 62250)) {
        return ccsid == 0? 3 : 2;
      }
      return 1;
    case 2: 
      if ((ccsid < 37) || (ccsid > 62245)) {
        return ccsid == 65535? 3 : 2;
      }
      return 1;
    }
    return 2;
  }
  
  /**
   * Starts from SQL_TO_JDBC_TYPE, then refines the result by byte length for the 8 mapping and by
   * CCSID class for three pairs of codes. It may append key/value pairs to attributes, so callers
   * pass the list they will publish.
   */
  public static int resolveSqlType(int sqlType, int length, int ccsid, DialectOptions options, boolean forBitDataAsString, ArrayList<String> attributes)
  {
    // the type maps are filled lazily on first use
    if (!typeMapsReady) {
      // Checked again under the lock: the size test keeps a thread that waited here from filling
      // the maps a second time.
      synchronized (SQL_TO_JDBC_TYPE)
      {
        if (SQL_TO_JDBC_TYPE.size() == 0) {
          initTypeMaps();
        }
        typeMapsReady = true;
      }
    }
    // -99 marks a type with no mapping and passes through to the caller unchanged.
    Object mapped = (Integer)SQL_TO_JDBC_TYPE.get(Integer.valueOf(sqlType));
    if (mapped == null) {
      mapped = Integer.valueOf(-99);
    }
    int jdbcType;
    // Codes that map to 8 split by byte length: length 4 gives 6, and any other length, e.g. 8,
    // keeps 8.
    if (((Integer)mapped).intValue() == 8)
    {
      if (length == 4) {
        jdbcType = 6;
      } else {
        jdbcType = 8;
      }
    }
    else {
      jdbcType = ((Integer)mapped).intValue();
    }
    // For 452 and 453, an in-range CCSID keeps the mapped 12 and an out-of-range one gives -2. The
    // no-CCSID value gives 12 plus the SQL_IS_FOR_BIT_DATA/TRUE pair when forBitDataAsString is
    // set, and -2 otherwise.
    if ((sqlType == 452) || (sqlType == 453))
    {
      int ccsidClass = classifyCcsidRange(options, ccsid);
      if (ccsidClass == 2)
      {
        jdbcType = -2;
      }
      else if (ccsidClass == 3)
      {
        if (forBitDataAsString)
        {
          jdbcType = 12;
          attributes.add("SQL_IS_FOR_BIT_DATA");
          attributes.add("TRUE");
        }
        else
        {
          jdbcType = -2;
        }
      }
    }
    // Same scheme for 448 and 449, except that an out-of-range CCSID gives -3 where 452 gives -2.
    if ((sqlType == 448) || (sqlType == 449))
    {
      int ccsidClass = classifyCcsidRange(options, ccsid);
      if (ccsidClass == 2)
      {
        jdbcType = -3;
      }
      else if (ccsidClass == 3)
      {
        if (forBitDataAsString)
        {
          jdbcType = 12;
          attributes.add("SQL_IS_FOR_BIT_DATA");
          attributes.add("TRUE");
        }
        else
        {
          jdbcType = -2;
        }
      }
    }
    // For 456 and 457, any CCSID outside the character range, including the no-CCSID value, gives
    // -4 whatever forBitDataAsString is; attributes is not touched.
    if ((sqlType == 456) || (sqlType == 457))
    {
      if (classifyCcsidRange(options, ccsid) != 1) {
        jdbcType = -4;
      }
    }
    return jdbcType;
  }
  
  /**
   * Writes wireTypes and lengths at the same index as each parameter, so both arrays need at least
   * parameters.size() slots. The choice follows the parameter's declared SQL type. Only codes 2
   * and 3 look at the value itself, and server.sqlamLevel picks between wire types or lengths for
   * -2, -3, 16 and 93.
   */
  public static void fillColumnTypes(ParameterList parameters, int[] wireTypes, int[] lengths, InputSource source, InputSource server)
    throws Exception
  {
    for (int i = 0; i < parameters.size(); i++)
    {
      Parameter parameter = parameters.get(i);
      // A null slot gets the same wire type and length as the default branch.
      if (parameter == null)
      {
        wireTypes[i] = 63;
        lengths[i] = 32767;
      }
      else
      {
        int sqlType = parameter.getSqlType();
        Object value = parameter.getValue();
        switch (sqlType)
        {
        case -6: 
          wireTypes[i] = 7;
          lengths[i] = 1;
          break;
        case -5: 
          wireTypes[i] = 23;
          lengths[i] = 8;
          break;
        case -4: 
          wireTypes[i] = 43;
          lengths[i] = 32767;
          break;
        case -2: 
        case -3: 
          // Codes -2 and -3 share one branch: level 8 or above uses wire type 195 and older
          // servers 41, with length 32767 either way.
          if (server.sqlamLevel >= 8) {
            wireTypes[i] = 195;
          } else {
            wireTypes[i] = 41;
          }
          lengths[i] = 32767;
          break;
        case 2: 
        case 3: 
          wireTypes[i] = 63;
          // Length is the character count of the value's string form, e.g. a value that renders as
          // 123.45 gives 6.
          lengths[i] = StringUtil.asString(value).length();
          break;
        case 4: 
          wireTypes[i] = 3;
          lengths[i] = 4;
          break;
        case 5: 
          wireTypes[i] = 5;
          lengths[i] = 2;
          break;
        case 6: 
          wireTypes[i] = 13;
          lengths[i] = 4;
          break;
        case 8: 
          wireTypes[i] = 11;
          lengths[i] = 8;
          break;
        case 12: 
          wireTypes[i] = 63;
          lengths[i] = 32767;
          break;
        case 16: 
          // Level 8 and above gets wire type 191, one byte; older servers get 5, which is also used
          // for 5 (short), two bytes.
          if (server.sqlamLevel >= 8) {
            wireTypes[i] = 191;
            lengths[i] = 1;
          } else {
            wireTypes[i] = 5;
            lengths[i] = 2;
          }
          break;
        case 91: 
          wireTypes[i] = 33;
          lengths[i] = 10;
          break;
        case 92: 
          wireTypes[i] = 35;
          lengths[i] = 8;
          break;
        case 93: 
          // Level 10 or above sends length 29 and older servers 26; the wire type is 37 in both
          // cases.
          if (server.sqlamLevel >= 10) {
            lengths[i] = 29;
          } else {
            lengths[i] = 26;
          }
          wireTypes[i] = 37;
          break;
        case 2004: 
          // Length 32777 here, ten more than the 32767 used by the string and default branches.
          wireTypes[i] = 201;
          lengths[i] = 32777;
          break;
        default: 
          wireTypes[i] = 63;
          lengths[i] = 32767;
        }
      }
    }
  }
  
  /**
   * Builds result-column metadata from one described column. The header's offset, type, version,
   * count and size fields supply the length, precision, scale, SQL type code and CCSID. Names come
   * from body and catalog details from body.style, each left null or zero when that part is
   * absent. attributes is a flat key/value list handed to ResultMetaImpl.
   */
  public static ResultMetaImpl buildColumnMetaData(TypeConverter typeInfo, RecordHeader recordHeader, int index, DialectOptions options, boolean forBitDataAsString)
    throws Exception
  {
    int length = (int)recordHeader.offset;
    short precision = recordHeader.type;
    short scale = recordHeader.version;
    short sqlType = recordHeader.count;
    String name = null;
    String label = null;
    String displayName = null;
    if (recordHeader.body != null)
    {
      name = recordHeader.body.name;
      label = recordHeader.body.alias;
      displayName = recordHeader.body.description;
    }
    String catalogName = null;
    String schemaName = null;
    String tableName = null;
    String objectName = null;
    String labelName = null;
    short generated = 0;
    short updatable = 0;
    short keyMember = 0;
    short flag = 0;
    if ((recordHeader.body != null) && (recordHeader.body.style != null))
    {
      StyleRecord styleRecord = recordHeader.body.style;
      catalogName = styleRecord.font;
      schemaName = styleRecord.bold;
      labelName = styleRecord.color;
      tableName = styleRecord.size;
      objectName = styleRecord.italic;
      generated = styleRecord.fillId;
      updatable = styleRecord.fontId;
      keyMember = styleRecord.styleId;
      flag = styleRecord.flags;
    }
    // Pairs go in a fixed order: CCSID, SQL_TYPE, SQL_LENGTH, SQL_PRECISION and SQL_SCALE, then
    // whatever resolveSqlType adds, then the SystemDataType pair for 2004.
    ArrayList attributes = new ArrayList();
    attributes.add("CCSID");
    attributes.add(recordHeader.size + "");
    attributes.add("SQL_TYPE");
    attributes.add(sqlType + "");
    attributes.add("SQL_LENGTH");
    attributes.add(length + "");
    attributes.add("SQL_PRECISION");
    attributes.add(precision + "");
    attributes.add("SQL_SCALE");
    attributes.add(scale + "");
    
    int jdbcType = resolveSqlType(sqlType, length, recordHeader.size, options, forBitDataAsString, attributes);
    if (jdbcType == 2004)
    {
      attributes.add("SystemDataType");
      attributes.add("BLOB");
    }
    // precision of these types follows from their byte length
    switch (sqlType)
    {
    case 996: 
    case 997: 
      // Example: code 996 with length 8 gets precision 16, and with length 16 gets 34; any other
      // length keeps the header's precision.
      if (length == 8) {
        precision = 16;
      } else if (length == 16) {
        precision = 34;
      }
      break;
    }
    // typeInfo supplies the final type name, precision, scale and display size; the header values
    // only feed into it.
    TypeDescriptor typeDescriptor = typeInfo.resolveType(jdbcType, length, precision, scale);
    
    // The label falls back to name when labelName is empty, and the description falls back to
    // label when displayName is empty. The flags come from generated (nonzero, 3 or 5, 2 or 4),
    // flag, an odd SQL code, updatable being zero, and keyMember.
    return new ResultMetaImpl(index, catalogName, schemaName, tableName, objectName, StringUtil.isEmpty(labelName) ? name : labelName, name, typeDescriptor.typeName, 2, typeDescriptor.precision, typeDescriptor.scale, typeDescriptor.displaySize, generated != 0, generated == 3 || generated == 5, flag != 0, sqlType % 2 == 1, updatable == 0, keyMember != 0, generated == 2 || generated == 4, StringUtil.isEmpty(displayName) ? label : displayName, "", attributes);
  }
  
  /**
   * Lighter variant of buildColumnMetaData that takes no type converter. It reads only the name,
   * and the catalog, schema and table from style. borderId values 1, 2 and 4 become the same
   * parameter mode; any other value leaves 0.
   */
  public static ColumnInfo buildColumnInfo(RecordHeader recordHeader, int index, DialectOptions options, boolean forBitDataAsString)
  {
    int length = (int)recordHeader.offset;
    short precision = recordHeader.type;
    short scale = recordHeader.version;
    short sqlType = recordHeader.count;
    String name = null;
    if (recordHeader.body != null) {
      name = recordHeader.body.name;
    }
    String catalogName = null;String schemaName = null;String tableName = null;
    int parameterMode = 0;
    if ((recordHeader.body != null) && (recordHeader.body.style != null))
    {
      StyleRecord styleRecord = recordHeader.body.style;
      catalogName = styleRecord.font;
      schemaName = styleRecord.bold;
      tableName = styleRecord.size;
      switch (styleRecord.borderId)
      {
      case 1: 
        parameterMode = 1;
        break;
      case 2: 
        parameterMode = 2;
        break;
      case 4: 
        parameterMode = 4;
      }
    }
    ArrayList attributes = new ArrayList();
    // Unlike buildColumnMetaData, CCSID is appended after resolveSqlType runs, so any
    // SQL_IS_FOR_BIT_DATA pair comes first in the list.
    int jdbcType = resolveSqlType(sqlType, length, recordHeader.size, options, forBitDataAsString, attributes);
    
    String typeName;
    if (jdbcType == 2004) {
      typeName = "BLOB";
    } else {
      typeName = SqlTypeNames.nameOf(jdbcType);
    }
    attributes.add("CCSID");
    attributes.add(recordHeader.size + "");
    
    // The qualified name brackets each part, e.g. DB, S, T and C give [DB][S][T][@C], and a null
    // part prints as null. The boolean after scale is true for odd SQL codes, and the next one is
    // true only when parameterMode is 1.
    return new ColumnInfo(index, "[" + catalogName + "][" + schemaName + "][" + tableName + "][@" + name + "]", catalogName, schemaName, tableName, name, parameterMode, jdbcType, length, precision, scale, sqlType % 2 == 1, parameterMode == 1, typeName, null, attributes);
  }
  
  /**
   * Picks the ValueConverter overload by passing a typed default, e.g. 0L for -5, so that
   * overload's type comes back. Types without a case, and -2 values that are not already byte
   * arrays, fall through to the general convert with typeModifier.
   */
  public static Object getValueByType(ValueConverter reader, Object value, int jdbcType, int typeModifier)
    throws Exception
  {
    switch (jdbcType)
    {
    case -6: 
      return Byte.valueOf(reader.convert(value, (byte)0));
    case -5: 
      return Long.valueOf(reader.convert(value, 0L));
    case -2: 
      if ((value instanceof byte[])) {
        // A byte array is returned as the same object, without conversion.
        return (byte[])value;
      }
      break;
    case 3: 
      return reader.convert(value, (BigDecimal) null);
    case 4: 
      return Integer.valueOf(reader.convert(value, 0));
    case 5: 
      // The int result is narrowed by a cast, so a value beyond short range wraps, e.g. 70000
      // becomes 4464.
      return Short.valueOf((short)reader.convert(value, 0));
    case 6: 
      return Float.valueOf(reader.convert(value, 0.0F));
    case 8: 
      return Double.valueOf(reader.convert(value, 0.0D));
    case 12: 
      return reader.convert(value, (String) null);
    case 16: 
      return Boolean.valueOf(reader.convert(value, false));
    case 91: 
    case 92: 
    case 93: 
      return reader.convert(value, (DateTimeValue) null);
    }
    return reader.convert(value, jdbcType, typeModifier, null);
  }
  
  /**
   * Writes two lowercase hex digits per byte from offset up to offset + count, e.g. bytes 0x1F and
   * 0xA0 give 1fa0. A null array gives an empty string, and a range past the array end throws
   * ArrayIndexOutOfBoundsException.
   */
  public static String toHexString(byte[] bytes, int offset, int count)
  {
    if (bytes == null) {
      return "";
    }
    StringBuilder builder = new StringBuilder();
    int end = offset + count;
    for (int j = offset; j < end; j++)
    {
      // Masking with 0xF0 before the shift keeps a negative byte's sign extension out of the
      // index, so 0xA0 yields index 10.
      builder.append(HEX_DIGITS[((bytes[j] & 0xF0) >> 4)]);
      builder.append(HEX_DIGITS[(bytes[j] & 0xF)]);
    }
    return builder.toString();
  }
  
  /**
   * Accepts a byte array, returned as the same reference, or an InputStream read to its end
   * through StringUtil.readAllBytes; null or any other type raises DataContextException.
   */
  public static byte[] toBytes(Object value)
    throws DataContextException
  {
    byte[] bytes = null;
    if ((value instanceof byte[]))
    {
      bytes = (byte[])value;
    }
    else
    {
      if ((value instanceof InputStream)) {
        bytes = StringUtil.readAllBytes((InputStream)value);
      } else {
        throw new DataContextException("DRDA", "invalid parameter type for binary data.");
      }
    }
    return bytes;
  }
}
