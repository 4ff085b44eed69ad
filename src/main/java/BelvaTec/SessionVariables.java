/*
 * Keeps a per-session table of server-style variables. It is seeded from a static table of
 * defaults that the first constructor call fills and every instance copies. Names are lower-cased
 * on each read and write, so lookups ignore case. Changes through set are reported to the
 * listener. copy and assignFrom replace the whole table without reporting anything.
 */
package BelvaTec;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;

class SessionVariables {

	public static String versionComment = "version_comment";
	public static String maxAllowedPacket = "max_allowed_packet";
	public static String netBufferLength = "net_buffer_length";
	public static String characterSetClient = "character_set_client";
	public static String characterSetServer = "character_set_server";
	public static String characterSetConnection = "character_set_connection";
	public static String characterSetResults = "character_set_results";
	public static String sqlMode = "sql_mode";
	public static String autoIncrementIncrement = "auto_increment_increment";
	public static String autoIncrementOffset = "auto_increment_offset";
	public static String autoCommit = "autocommit";
	public static String lowerCaseTableNames = "lower_case_table_names";
	public static String sqlSafeUpdates = "sql_safe_updates";
	public static String sqlQuoteShowCreate = "sql_quote_show_create";
	public static String waitTimeout = "wait_timeout";
	public static String interactiveTimeout = "interactive_timeout";
	public static String sqlSelectLimit = "sql_select_limit";
	public static String sqlAutoIsNull = "sql_auto_is_null";
	public static String version = "version";
	public static String generalLog = "general_log";
	public static String generalLogFile = "general_log_file";
	public static String netWriteTimeout = "net_write_timeout";
	public static String oldPasswords = "old_passwords";
	public static String performanceSchema = "performance_schema";
	public static String logOutput = "log_output";
	public static String maxConnections = "max_connections";
	public static String maxSessions = "max_sessions";
	public static String maxUsers = "max_users";
	public static String maxDatabases = "max_databases";
	public static String requireSsl = "require_ssl";
	public static String enableSsl = "enable_ssl";
	public static String timeZone = "time_zone";
	public static String systemTimeZone = "system_time_zone";
	public static String txIsolation = "tx_isolation";
	public static String queryCacheSize = "query_cache_size";
	public static String queryCacheType = "query_cache_type";
	public static String initConnect = "init_connect";
	public static String cloudhubSslCert = "cloudhub_ssl_cert";

	/**
	 * isModifiable reports these four as not modifiable; set itself still stores any of them.
	 */
	private static final String[] maxLimitVariables = new String[] { maxConnections, maxSessions, maxUsers,
			maxDatabases };

	/**
	 * Used as the default value of the version variable.
	 */
	public static String versionNumber = "5.7.6";

	/**
	 * Shared by all instances and built once by the first constructor call; later constructors
	 * reuse it unchanged.
	 */
	private static Hashtable defaults;
	/**
	 * Per-instance variables, keyed by lower-case name.
	 */
	private Hashtable values;

	private SessionVariableListener listener;

	public SessionVariables(SessionVariableListener listener) {
		this.listener = listener;

		// Because the table is built only once, later changes to versionNumber or the default
		// charset do not reach the defaults.
		if (defaults == null) {
			defaults = new Hashtable();
			defaults.put(characterSetClient, DriverInfo.defaultCharset);
			defaults.put(characterSetServer, DriverInfo.defaultCharset);
			defaults.put(characterSetConnection, DriverInfo.defaultCharset);
			defaults.put(characterSetResults, DriverInfo.defaultCharset);
			defaults.put(autoIncrementIncrement, "1");
			defaults.put(autoIncrementOffset, "1");
			defaults.put(autoCommit, "1");
			defaults.put(maxAllowedPacket, "" + ProtocolLimits.maxPacketSize);
			defaults.put(netBufferLength, "16384");
			defaults.put(versionComment, "23.0.8770.0");
			defaults.put(sqlMode,
					"NO_AUTO_VALUE_ON_ZERO,NO_KEY_OPTIONS,NO_TABLE_OPTIONS,STRICT_TRANS_TABLES,NO_AUTO_CREATE_USER,NO_ENGINE_SUBSTITUTION");
			defaults.put(lowerCaseTableNames, "1");
			defaults.put(sqlSafeUpdates, "0");
			defaults.put(sqlQuoteShowCreate, "1");
			defaults.put(waitTimeout, "28800");
			defaults.put(interactiveTimeout, "28800");
			defaults.put(sqlSelectLimit, "18446744073709551615");
			defaults.put(sqlAutoIsNull, "OFF");
			defaults.put(version, versionNumber);
			defaults.put(generalLog, "0");
			defaults.put(generalLogFile, "");
			defaults.put(netWriteTimeout, "60");
			defaults.put(oldPasswords, "0");
			defaults.put(performanceSchema, "0");
			defaults.put(logOutput, "FILE");
			defaults.put(maxConnections, "0");
			defaults.put(maxSessions, "0");
			defaults.put(maxUsers, "2147483647");
			defaults.put(maxDatabases, "2147483647");
			defaults.put(requireSsl, "FALSE");
			defaults.put(enableSsl, "TRUE");
			defaults.put(timeZone, "SYSTEM");
			defaults.put(queryCacheSize, "0");
			defaults.put(queryCacheType, "OFF");
			defaults.put(txIsolation, "REPEATABLE-READ");
			defaults.put(initConnect, "");
			defaults.put(cloudhubSslCert, "");
			// Captures the JVM default time zone at the moment the first instance is built.
			defaults.put(systemTimeZone, Calendar.getInstance().getTimeZone().getID());
		}
		// Each instance gets its own table, so set never changes the shared defaults.
		values = copyTable(defaults);
	}

	public String get(String key) {
		// A null key throws here; stored keys are lower case, so "AUTOCOMMIT" finds "autocommit".
		key = key.toLowerCase();
		if (values.containsKey(key))
			return (String) values.get(key);
		else
			return null;
	}

	/**
	 * "MAX_USERS" gives false; "autocommit" gives true; an unknown name gives false because it is
	 * not in the table.
	 */
	public boolean isModifiable(String key) {
		boolean modifiable = true;

		for (String check : maxLimitVariables) {
			if (StringUtil.equalsIgnoreCase(check, key)) {
				modifiable = false;
				break;
			}
		}
		if (!modifiable) {
			return modifiable;
		}
		return contains(key);
	}

	public int getInt(String name, int defaultVal) {
		try {
			// An unknown name gives null from get; a conversion failure reported as
			// DataContextException falls back to defaultVal.
			return StringUtil.toInt(get(name), defaultVal);
		} catch (DataContextException e) {
			return defaultVal;
		}
	}

	public boolean getBoolean(String name, boolean defaultVal) {
		try {
			return StringUtil.toBoolean(get(name), defaultVal);
		} catch (DataContextException e) {
			return defaultVal;
		}
	}

	public boolean contains(String key) {
		key = key.toLowerCase();
		return values.containsKey(key);
	}

	public void set(String name, String value) {
		setInternal(name, value, false);
	}

	private void setInternal(String name, String value, Boolean internal) {
		// A null value is ignored: nothing is stored and the listener is not told.
		if (null == value)
			return;

		// The text "NULL" in any case stores an empty string. "DEFAULT" restores the default, so
		// set("AutoCommit", "default") stores "1", and a name with no default stores "".
		if (value.equalsIgnoreCase("NULL")) {
			value = "";
		} else if (value.equalsIgnoreCase("DEFAULT")) {
			name = name.toLowerCase();
			if (defaults.containsKey(name)) {
				value = (String) defaults.get(name);
			} else {
				value = "";
			}
		}
		values.put(name.toLowerCase(), value);

		if (!internal) {
			// The listener receives the lower-cased name and the value actually stored, for
			// example "" after "NULL".
			notifyListener(name.toLowerCase(), value);
		}
	}

	/**
	 * Order follows Hashtable enumeration, not the order variables were set.
	 */
	public String[] keys() {
		String[] results = new String[values.size()];

		Enumeration k = values.keys();

		int i = 0;
		while (k.hasMoreElements()) {
			results[i++] = (String) k.nextElement();
		}
		return results;
	}

	public SessionVariables copy() {
		// The constructor first copies the defaults, then assignFrom replaces them with this
		// table; the new instance shares the same listener.
		SessionVariables v = new SessionVariables(listener);
		v.assignFrom(this);
		return v;
	}

	public void assignFrom(SessionVariables other) {
		// Names missing from other are dropped, and the listener is not told of any change.
		values = copyTable(other.values);
	}

	private Hashtable copyTable(Hashtable copy) {
		// Only the table is new; the String values are shared, which is harmless because strings
		// cannot change.
		Hashtable h = new Hashtable();
		Enumeration keys = copy.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			h.put(key, copy.get(key));
		}
		return h;
	}

	private void notifyListener(String name, String value) {
		if (listener != null)
			listener.onVariableChanged(name, value);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Returns copy() instead of calling Object.clone, so the result has its own table.
		return copy();
	}
}
