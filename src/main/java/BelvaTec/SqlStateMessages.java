/*
 * Classifies protocol status codes and turns them into text prefixed with a category. Three code
 * families are covered: two-character SQL state classes, severity codes and security check codes.
 * Each family has three category maps (ok, warn, error), of which only the keys are read, plus one
 * message map under the same keys. The static block fills every map before any describe method can
 * run. Each describe method tests the ok, warn and error maps in that order, so a key placed in
 * two of them reports the first match.
 */
package BelvaTec;

import java.util.HashMap;

/**
 * This class gives and overview of SQL states and their meanings.
 * */
public class SqlStateMessages
	{
	/** Ok sql states. */
	private static final HashMap<String,String> okSqlStates=new HashMap<String,String>();

	/** Warning sql states. */
	private static final HashMap<String,String> warnSqlStates=new HashMap<String,String>();

	/** Error sql states. */
	private static final HashMap<String,String> errorSqlStates=new HashMap<String,String>();

	/** SQL state messages. */
	private static final HashMap<String,String> sqlStateMessages=new HashMap<String,String>();

	/** Ok severity codes. */
	private static final HashMap<Short,String> okSeverities=new HashMap<Short,String>();

	/** Warning severity codes. */
	private static final HashMap<Short,String> warnSeverities=new HashMap<Short,String>();

	/** Error severity codes. */
	private static final HashMap<Short,String> errorSeverities=new HashMap<Short,String>();

	/** Severity messages. */
	private static final HashMap<Short,String> severityMessages=new HashMap<Short,String>();

	/** OK Security codes. */
	private static final HashMap<Byte,String> okSecurityCodes=new HashMap<Byte,String>();

	/** Warning security codes. */
	private static final HashMap<Byte,String> warnSecurityCodes=new HashMap<Byte,String>();

	/** Error security codes. */
	private static final HashMap<Byte,String> errorSecurityCodes=new HashMap<Byte,String>();

	/** Security messages. */
	private static final HashMap<Byte,String> securityMessages=new HashMap<Byte,String>();

	/**
	 * Make static helper maps and lists available.
	 * */
	static
		{
		// Sql state messages.
		okSqlStates.put("00",null);
		// Category maps store null values and are only queried with containsKey. A new class needs
		// one put into exactly one category map and one into sqlStateMessages; without the message
		// entry, describeSqlState would print, for example, "ERROR:null".
		sqlStateMessages.put("00","Everything is OK.");

		// Class "02" is listed as OK, so describeSqlState("02000", 100) returns "OK:No Data."
		// rather than a warning.
		okSqlStates.put("02",null);
		sqlStateMessages.put("02","No Data.");

		warnSqlStates.put("01",null);
		sqlStateMessages.put("01","Warning.");

		// Keys are matched exactly and the two-character prefix is not upper-cased first, so a
		// state beginning "0a" would not match "0A" and would fall through to the later checks.
		errorSqlStates.put("07",null);
		sqlStateMessages.put("07","Dynamic SQL Error.");

		errorSqlStates.put("08",null);
		sqlStateMessages.put("08","Connection Exception.");

		errorSqlStates.put("09",null);
		sqlStateMessages.put("09","Triggered Action Exception.");

		errorSqlStates.put("0A",null);
		sqlStateMessages.put("0A","Feature Not Supported.");

		errorSqlStates.put("0F",null);
		sqlStateMessages.put("0F","Invalid Token.");

		errorSqlStates.put("0K",null);
		sqlStateMessages.put("0K","Resignal When Handler Not Active.");

		errorSqlStates.put("0N",null);
		sqlStateMessages.put("0N","SQL/XML Mapping Error.");

		errorSqlStates.put("10",null);
		sqlStateMessages.put("10","XQuery Error.");

		errorSqlStates.put("20",null);
		sqlStateMessages.put("20","Case Not Found for Case Statement.");

		errorSqlStates.put("21",null);
		sqlStateMessages.put("21","Cardinality Violation.");

		errorSqlStates.put("22",null);
		sqlStateMessages.put("22","Data Exception.");

		errorSqlStates.put("23",null);
		sqlStateMessages.put("23","Constraint Violation.");

		errorSqlStates.put("24",null);
		sqlStateMessages.put("24","Invalid Cursor State.");

		errorSqlStates.put("25",null);
		sqlStateMessages.put("25","Invalid Transaction State.");

		errorSqlStates.put("26",null);
		sqlStateMessages.put("26","Invalid SQL Statement Identifier.");

		errorSqlStates.put("2D",null);
		sqlStateMessages.put("2D","Invalid Transaction Termination.");

		errorSqlStates.put("34",null);
		sqlStateMessages.put("34","Invalid Cursor Name.");

		errorSqlStates.put("35",null);
		sqlStateMessages.put("35","Invalid Condition Number.");

		errorSqlStates.put("36",null);
		sqlStateMessages.put("36","Cursor Sensitivity Exception.");

		errorSqlStates.put("38",null);
		sqlStateMessages.put("38","External Function Exception.");

		errorSqlStates.put("39",null);
		sqlStateMessages.put("39","External Function Call Exception.");

		errorSqlStates.put("3B",null);
		sqlStateMessages.put("3B","Savepoint Exception.");

		errorSqlStates.put("3C",null);
		sqlStateMessages.put("3C","Ambiguous Cursor Name.");

		errorSqlStates.put("40",null);
		sqlStateMessages.put("40","Transaction Rollback.");

		errorSqlStates.put("42",null);
		sqlStateMessages.put("42","Syntax Error or Access Rule Violation.");

		errorSqlStates.put("44",null);
		sqlStateMessages.put("44","WITH CHECK OPTION Violation.");

		errorSqlStates.put("46",null);
		sqlStateMessages.put("46","Java Errors.");

		errorSqlStates.put("51",null);
		sqlStateMessages.put("51","Invalid Application State.");

		errorSqlStates.put("53",null);
		sqlStateMessages.put("53","Invalid Operand or Inconsistent Specification.");

		errorSqlStates.put("54",null);
		sqlStateMessages.put("54","SQL or Product Limit Exceeded.");

		errorSqlStates.put("55",null);
		sqlStateMessages.put("55","Object Not in Prerequisite State.");

		errorSqlStates.put("56",null);
		sqlStateMessages.put("56","Miscellaneous SQL or Product Error.");

		errorSqlStates.put("57",null);
		sqlStateMessages.put("57","Resource Not Available or Operator Intervention.");

		errorSqlStates.put("58",null);
		sqlStateMessages.put("58","System Error.");

		errorSqlStates.put("5U",null);
		sqlStateMessages.put("5U","Common Utilities and Tools.");

		// Severity codes---------------------------
		okSeverities.put((short)0,null);
		// Severity keys are Short objects; describeSeverity takes a short, so autoboxing produces
		// matching Short keys.
		severityMessages.put((short)0,"Information Only Severity Code.");

		// Only 4 is a warning severity; 8, 16, 32, 64 and 128 are errors, and any unlisted value
		// such as 12 falls through to the UNKNOWN default.
		warnSeverities.put((short)4,null);
		severityMessages.put((short)4,"Warning Severity Code.");

		errorSeverities.put((short)8,null);
		severityMessages.put((short)8,"Error Severity Code.");

		errorSeverities.put((short)16,null);
		severityMessages.put((short)16,"Severe Error Severity Code.");

		errorSeverities.put((short)32,null);
		severityMessages.put((short)32,"Access Damage Severity Code.");

		errorSeverities.put((short)64,null);
		severityMessages.put((short)64,"Permanent Damage Severity Code.");

		errorSeverities.put((short)128,null);
		severityMessages.put((short)128,"Session Damage Severity Code");

		// Security codes. ---------------------------
		okSecurityCodes.put((byte)0,null);
		// Security keys are Byte objects, matched by autoboxing the byte argument of
		// describeSecurityCode; only code 0 is in the OK map.
		securityMessages.put((byte)0,"The security information is correct and acceptable.");

		errorSecurityCodes.put((byte)1,null);
		securityMessages.put((byte)1,"SECMEC value not supported.");

		errorSecurityCodes.put((byte)2,null);
		securityMessages.put((byte)2,"DCE informational status issued.");

		errorSecurityCodes.put((byte)3,null);
		securityMessages.put((byte)3,"DCE retryable error.");

		errorSecurityCodes.put((byte)4,null);
		securityMessages.put((byte)4,"DCE non-retryable error.");

		errorSecurityCodes.put((byte)5,null);
		securityMessages.put((byte)5,"GSSAPI informational status issued.");

		errorSecurityCodes.put((byte)6,null);
		securityMessages.put((byte)6,"GSSAPI retryable error.");

		errorSecurityCodes.put((byte)7,null);
		securityMessages.put((byte)7,"GSSAPI non-retryable error.");

		errorSecurityCodes.put((byte)8,null);
		securityMessages.put((byte)8,"Local Security Service informational status issued.");

		errorSecurityCodes.put((byte)9,null);
		securityMessages.put((byte)9,"Local Security Service retryable error.");

		errorSecurityCodes.put((byte)10,null);
		securityMessages.put((byte)10,"Local Security Service non-retryable error.");

		errorSecurityCodes.put((byte)11,null);
		securityMessages.put((byte)11,"SECTKN missing when it is required or it is invalid.");

		// Codes 12 and 13 are not listed, so they yield the UNKNOWN default text.
		errorSecurityCodes.put((byte)14,null);
		securityMessages.put((byte)14,"Password expired.");

		errorSecurityCodes.put((byte)15,null);
		securityMessages.put((byte)15,"Invalid User/Password.");

		errorSecurityCodes.put((byte)16,null);
		securityMessages.put((byte)16,"Password missing.");

		errorSecurityCodes.put((byte)18,null);
		securityMessages.put((byte)18,"UserID missing.");

		errorSecurityCodes.put((byte)19,null);
		securityMessages.put((byte)19,"UserID invalid.");

		errorSecurityCodes.put((byte)20,null);
		securityMessages.put((byte)20,"UserID revoked.");

		errorSecurityCodes.put((byte)21,null);
		securityMessages.put((byte)21,"NewPassword invalid.");

		errorSecurityCodes.put((byte)22,null);
		securityMessages.put((byte)22,"Authentication failed because of connectivity restrictions enforced by the security plug-in.");

		errorSecurityCodes.put((byte)23,null);
		securityMessages.put((byte)23,"Invalid GSS-API server credential.");

		errorSecurityCodes.put((byte)24,null);
		securityMessages.put((byte)24,"GSS-API server credential expired on the database server.");

		errorSecurityCodes.put((byte)25,null);
		securityMessages.put((byte)25,"Continue \u2014 require more security context information for authentication.");

		errorSecurityCodes.put((byte)26,null);
		securityMessages.put((byte)26,"Switch user is invalid.");

		errorSecurityCodes.put((byte)27,null);
		securityMessages.put((byte)27,"The ENCALG value is not supported by the server.");
		} // end of static

	/**
	 * Derive the severity string and prepend the message.
	 *
	 * @param sqlState 5 byte DRDA SQL state.
	 * @param sqlCode The SQL code.
	 * @return The message associated with the SQL State.
	 * */
	public static String describeSqlState(String sqlState, int sqlCode)
		{
		// Stays the result when the class is in no map and neither of the prefix checks below
		// applies.
		String msgString="UNKNOWN:SQL state unknown.";

		// Get the first two bytes of the Sql State.
		String messagePart=sqlState.substring(0,2);

		// sqlState must be non-null and at least two characters long, or substring throws first.
		// For example, "42601" gives class "42", which is in the error map, so the result is
		// "ERROR:Syntax Error or Access Rule Violation.". States starting with "IX" or "U0" reach
		// the prefix checks only because neither class is in any map. For an "IX" state with
		// sqlCode -256, the next check, for "U0", fails too, so the UNKNOWN default is returned.
		if(okSqlStates.containsKey(messagePart))
			msgString="OK:"+sqlStateMessages.get(messagePart);
		else if(warnSqlStates.containsKey(messagePart))
			msgString="WARN:"+sqlStateMessages.get(messagePart);
		else if(errorSqlStates.containsKey(messagePart))
			msgString="ERROR:"+sqlStateMessages.get(messagePart);
		else if((StringUtil.startsWith(sqlState,"IX",true))&&
			(!isInformixError(sqlCode)))
			msgString="ERROR:Informix runtime error.";
		else if(StringUtil.startsWith(sqlState,"U0",true))
			msgString="ERROR:Literal error.";

		// Every path returns a string starting with one of OK:, WARN:, ERROR: or UNKNOWN:,
		// followed by the message text.
		return msgString;
		}

	/**
	 * Return true if the SQL code is -256.
	 * @param sqlCode The SQL code to check.
	 * @return True if this specifies an Informix error code.
	 */
	private static boolean isInformixError(int sqlCode)
		{
		// Only -256 returns true; every other code, including 0 and positive values, reaches the
		// false return below.
		switch(sqlCode)
			{
			case -256:
				return true;
			}

		return false;
		}

	/**
	 * Check on the status of the security information and return the status
	 * message.
	 *
	 * @param secMecCode The security mechanism code.
	 * @return The message associated with the security code.
	 * */
	public static String describeSecurityCode(byte secMecCode)
		{
		// Default for a code found in none of the security category maps.
		String msgString="UNKNOWN:The security check code unknown.";

		// For example, (byte)15 is in the error map, giving "ERROR:Invalid User/Password.", while
		// (byte)12 matches no map and keeps the default.
		if(okSecurityCodes.containsKey(secMecCode))
			msgString="OK:"+securityMessages.get(secMecCode);
		else if(warnSecurityCodes.containsKey(secMecCode))
			msgString="WARN:"+securityMessages.get(secMecCode);
		else if(errorSecurityCodes.containsKey(secMecCode))
			msgString="ERROR:"+securityMessages.get(secMecCode);

		return msgString;
		}

	/**
	 * Derive the severity string and prepended message.
	 *
	 * @param severityCode The severity code.
	 * @return The message associated with the severity code.
	 * */
	public static String describeSeverity(short severityCode)
		{
		// Default for a severity found in none of the severity category maps.
		String msgString="UNKNOWN:Severity Code unknown.";

		// For example, describeSeverity((short)16) returns "ERROR:Severe Error Severity Code.";
		// (short)0 returns "OK:Information Only Severity Code.".
		if(okSeverities.containsKey(severityCode))
			msgString="OK:"+severityMessages.get(severityCode);
		else if(warnSeverities.containsKey(severityCode))
			msgString="WARN:"+severityMessages.get(severityCode);
		else if(errorSeverities.containsKey(severityCode))
			msgString="ERROR:"+severityMessages.get(severityCode);

		return msgString;
		}
	} // End of class SqlState
