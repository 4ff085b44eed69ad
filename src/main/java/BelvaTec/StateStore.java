package BelvaTec;

import java.util.HashMap;

/**
 * A statement's kept state by name, such as its "tokenlist".
 */
class StateStore extends HashMap<String, Object>
{
}
