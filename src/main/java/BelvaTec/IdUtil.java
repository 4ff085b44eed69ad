/*
 * Static helpers for building identifiers: a hashed, encoded token derived from an object and the
 * clock, and an id suffixed with the part of a source string from its '@'.
 */
package BelvaTec;

class IdUtil {
    public static String generateToken(ConnectionComponent source, int length) {
        // The seed mixes the source's hash, the current time and a fresh object's hash, then goes
        // through ByteUtil.hash with the requested length and again with 8 before encoding.
        long now = System.currentTimeMillis() + source.hashCode() + (new Object()).hashCode();
        String seed = "" + source.hashCode() + now;
        byte[] data = ByteUtil.toBytes(seed);
        data = ByteUtil.hash(length, data);
        data = ByteUtil.hash(8, data);
        return ByteUtil.encode(data);
    }

    public static String appendAnnotation(String id, String source) {
        // A source written as Name <user@host> is narrowed to the text inside the angle brackets,
        // or to everything after '<' if no '>' follows.
        if (source.indexOf("<") >= 0) {
            int pos1 = source.indexOf("<") + 1;
            if (pos1 > 0) {
                int pos2 = source.indexOf(">", pos1);
                if (pos2 > pos1) {
                    source = source.substring(pos1, pos2);
                } else {
                    source = source.substring(pos1);
                }
            }
        }
        // Ids already containing '@' are returned unchanged; otherwise id abc with source
        // user@host becomes abc@host, and a suffix already present is not added twice.
        if (id.indexOf("@") < 0) {
            String val = "";
            int off = source.indexOf("@");
            if (off > 0)
                val = source.substring(off);
            else
                val = "@" + source;
            if (id.indexOf(val) < 0) {
                id += val;
            }
        }
        return id;
    }
}
