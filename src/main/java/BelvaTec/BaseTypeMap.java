package BelvaTec;

import java.util.HashMap;

/**
 * A JDBC type map: SQL type names to the Java classes their values are read as.
 */
public class BaseTypeMap extends HashMap<String, Class<?>>
{
}
