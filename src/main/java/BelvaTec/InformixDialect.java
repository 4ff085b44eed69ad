package BelvaTec;

/**
 * Informix SQL: identifiers in double quotes, which DELIMIDENT (set on each connection) makes
 * delimited identifiers.
 */
public class InformixDialect implements Context
{
    public static final InformixDialect DEFAULT = new InformixDialect();

    @Override
    public SqlOptions getSqlOptions()
    {
        return SqlOptionsDefaults.identifierQuote;
    }

    /**
     * With FunctionSubstitute among the NormalizationOptions, a call goes to the first function
     * rewriter DriverConfig registered that takes it.
     */
    @Override
    public Column rewrite(FunctionCall call) throws Exception
    {
        // Read from DriverConfig.defaults on each call, so a change there applies to later
        // rewrites; the value must be a String[].
        if (!java.util.Arrays.asList((String[]) DriverConfig.defaults.get(ConfigKey.NormalizationOptions)).contains("FunctionSubstitute"))
            return call;
        for (ExpressionRewriter rewriter : FunctionRegistry.functions)
            if (rewriter.canRewrite(call))
                return rewriter.rewrite(call);
        return call;
    }
}
