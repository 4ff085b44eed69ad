package BelvaTec;

/**
 * The SQL flavour a tree is written in: how identifiers are quoted.
 */
public interface Context
{
    /**
     * The options this flavour writes with, identifier quoting among them.
     */
    SqlOptions getSqlOptions();

    /** The form of a call this flavour writes instead; the call itself when there is none. */
    default Column rewrite(FunctionCall call) throws Exception
    {
        return call;
    }
}
