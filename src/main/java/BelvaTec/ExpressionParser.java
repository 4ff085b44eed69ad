package BelvaTec;

import java.util.HashMap;
import java.util.Map;

/**
 * The functions an expression may call, by upper-case name.
 */
class ExpressionParser
{
    private final Map<String, ParserFunction> functions = new HashMap<String, ParserFunction>();

    void register(ParserFunction function)
    {
        // Keys are upper-cased so lookups ignore case; a second function of the same name replaces
        // the first.
        functions.put(StringUtil.toUpperCase(function.name), function);
    }

    /** The function of that name, ignoring case; null when there is none. */
    ParserFunction function(String name)
    {
        return functions.get(StringUtil.toUpperCase(name));
    }
}
