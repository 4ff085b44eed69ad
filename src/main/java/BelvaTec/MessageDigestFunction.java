package BelvaTec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * SQL scalar function that computes a message digest of the UTF-8 bytes of the value
 * with the given algorithm, using Java's MessageDigest class.
 */
public class MessageDigestFunction extends BaseFunction2 implements ArrayResolver {

    /**
     * Returns the value unchanged; the digest is computed only by digest2.
     */
    @Override
    public String evaluate(String value, String[] parameters) throws DriverException {
        return value;
    }

    /**
     * Any exception from getInstance or the encoding is rethrown as a DataContextException with its
     * message. A null value ends up that way too.
     */
    public String digest2(String value, String[] parameters, String algorithm) throws DataContextException {
        if (StringUtil.isNullOrEmpty(algorithm)) {
            throw new DataContextException(StringUtil.nameOf(this), "An algorithm must be provided ");
        } else {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
                byte[] digested = messageDigest.digest(value.getBytes(StandardCharsets.UTF_8));
                // Hex output only when a first parameter exists and isRaw rejects it; otherwise
                // the result is Base64.
                boolean ascii = parameters.length > 0 && !StringUtil.isTrue(parameters[0], true);
                return ascii ? java.util.HexFormat.of().formatHex(digested) : java.util.Base64.getEncoder().encodeToString(digested);
            } catch (Exception e) {
                throw new DataContextException(StringUtil.nameOf(this), e.getMessage());
            }
        }
    }

}
