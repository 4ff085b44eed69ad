package BelvaTec;

/**
 * The converter factories in use.
 */
public final class ConverterFactories
{
    /**
     * One shared instance, so getDefault always returns this same object.
     */
    private static final ConverterFactory DEFAULT = new ConverterFactory();

    public static ConverterFactory getDefault()
    {
        return DEFAULT;
    }
}
