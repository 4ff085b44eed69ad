package BelvaTec;

import java.util.ArrayList;
import java.util.List;

/**
 * The function rewriters of the driver.
 */
public final class FunctionRegistry
{
    public static final List<FunctionRewriter> functions = new ArrayList<FunctionRewriter>();
}
