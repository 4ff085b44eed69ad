package BelvaTec;

public class Md5Function extends MessageDigestFunction
        implements ArrayResolver {

    /**
     * Creates a digest of the input string using the MD5 algorithm.
     *
     * @param input   Input string to be converted.
     * @param options Settings passed on to the digest computation.
     * @return A string representing the digest.
     * @throws DataContextException if function errs.
     */
    @Override
    public String evaluate(String input, String[] options)
            throws DataContextException {
        // The hashing is done by the base class; this class only chooses the "MD5" algorithm.
        return digest2(input, options, "MD5");
    }
}
