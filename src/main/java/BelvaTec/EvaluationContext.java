package BelvaTec;

/**
 * What the local evaluator evaluates with: the converter of its values.
 */
class EvaluationContext
{
    private final ValueConverter converter;

    EvaluationContext(ValueConverter converter)
    {
        // Kept as given, null included; no check is made here.
        this.converter = converter;
    }

    ValueConverter getConverter() { return converter; }
}
