package BelvaTec;

import java.util.ArrayList;
import java.util.List;

/**
 * The function rewriters of the driver.
 */
public final class FunctionRegistry
{
    /**
     * InformixDialect.rewrite tries these in list order; the first that accepts a call rewrites
     * it.
     */
    public static final List<ExpressionRewriter> functions = new ArrayList<ExpressionRewriter>();
}
