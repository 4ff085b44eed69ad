package BelvaTec;

/**
 * Whether a trial evaluation failed, or could not be finished from the constants alone.
 */
class EvalResult
{
    private final boolean error;
    private final boolean partial;

    /**
     * Both flags are fixed at construction; a result never changes afterwards.
     */
    EvalResult(boolean error, boolean partial)
    {
        this.error = error;
        this.partial = partial;
    }

    boolean isError() { return error; }

    boolean isPartial() { return partial; }
}
