package BelvaTec;

import java.nio.charset.CoderResult;

/**
 * Results for a char the encoders cannot take: a broken surrogate pair, or a whole pair with no
 * code.
 */
public final class CoderResultFactory
{
    public static CoderResult error()
    {
        // One char: the lone surrogate.
        return CoderResult.malformedForLength(1);
    }

    public static CoderResult unmappableResult()
    {
        // Two chars: the whole surrogate pair.
        return CoderResult.unmappableForLength(2);
    }
}
