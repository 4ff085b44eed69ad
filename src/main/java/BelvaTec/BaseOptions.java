package BelvaTec;

import java.util.HashMap;

/**
 * Options of a connection by name.
 */
public class BaseOptions extends HashMap<String, Object>
{
}
