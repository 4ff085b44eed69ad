package BelvaTec;

/**
 * What the local evaluator knows of a session's functions: an evaluator for each call.
 */
class MetadataProvider
{
    private final ExpressionParser functions = new ExpressionParser();

    /**
     * The constructed functions are not kept here, so each constructor has to add its function to
     * functions.
     */
    MetadataProvider()
    {
        new TimeDiffFunction(functions);
        new SubstringIndexFunction(functions);
    }

    PredicateEvaluator evaluatorFor(Column column)
    {
        // Only a FunctionCall has its function looked up by name; any other column gets null.
        return new PredicateEvaluator(column, column instanceof FunctionCall ? functions.function(((FunctionCall) column).getName()) : null);
    }
}
