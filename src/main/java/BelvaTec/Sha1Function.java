/*
 * Scalar function hashing its input with SHA-1 through the inherited digest2 helper.
 */
package BelvaTec;

public class Sha1Function extends MessageDigestFunction implements ArrayResolver {
    @Override
    public String evaluate(String value, String[] args) throws DriverException {
        return digest2(value, args, "SHA-1");
    }
}
