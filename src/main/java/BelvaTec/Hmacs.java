/*
 * Each class binds one JCA HMAC name to HmacAlgorithm and passes its key to the constructor, which
 * keys the Mac at once. An unknown name or a key the Mac rejects fails there as a
 * ProtocolException.
 */
package BelvaTec;

/*
 * The HMACs of HmacKeyedHash, each by its JCA name.
 */

final class HmacMd5 extends HmacAlgorithm { HmacMd5(byte[] key) { super("HmacMD5", key); } }

final class HmacSha1 extends HmacAlgorithm { HmacSha1(byte[] key) { super("HmacSHA1", key); } }

final class HmacSha224 extends HmacAlgorithm { HmacSha224(byte[] key) { super("HmacSHA224", key); } }

final class HmacSha256 extends HmacAlgorithm { HmacSha256(byte[] key) { super("HmacSHA256", key); } }

final class HmacSha384 extends HmacAlgorithm { HmacSha384(byte[] key) { super("HmacSHA384", key); } }

final class HmacSha512 extends HmacAlgorithm { HmacSha512(byte[] key) { super("HmacSHA512", key); } }

final class HmacRipemd160 extends HmacAlgorithm { HmacRipemd160(byte[] key) { super("HMACRIPEMD160", key); } }
