/*
 * Checks DigestWrapper and HmacKeyedHash against fixed expected outputs. Digests are taken of the
 * three bytes abc; the HMAC cases use a short message and a key. Each input is fed in two chunks
 * with only the last flagged as final, so the result must not depend on the split. A copy taken
 * mid-way must finish the same hash on its own, and an unknown algorithm name must be refused with
 * a CipherException.
 */
package BelvaTec;

import static BelvaTec.DrdaTestSupport.hex;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

class HashTest
{
    /**
     * US-ASCII bytes of abc, fed below as a, then bc.
     */
    private static final byte[] ABC = "abc".getBytes(StandardCharsets.US_ASCII);

    @Test
    void digestsAbcUnderEachName() throws Exception
    {
        // Expected digests of abc in hex, keyed by the name passed to setAlgorithm. The md5sha1
        // entry is the md5 and sha-1 entries run together. shake128 gives 32 bytes and shake256
        // gives 64.
        Map<String, String> known = Map.ofEntries(
                Map.entry("md2", "da853b0d3f88d99b30283a69e6ded6bb"),
                Map.entry("md4", "a448017aaf21d8525fc10ae87aa6729d"),
                Map.entry("md5", "900150983cd24fb0d6963f7d28e17f72"),
                Map.entry("md5sha1", "900150983cd24fb0d6963f7d28e17f72a9993e364706816aba3e25717850c26c9cd0d89d"),
                Map.entry("sha-1", "a9993e364706816aba3e25717850c26c9cd0d89d"),
                Map.entry("sha224", "23097d223405d8228642a477bda255b32aadbce4bda0b3f7e36c9da7"),
                Map.entry("sha256", "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad"),
                Map.entry("sha384", "cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed8086072ba1e7cc2358baeca134c825a7"),
                Map.entry("sha512", "ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f"),
                Map.entry("sha512/224", "4634270f707b6a54daae7530460842e20e37ed265ceee9a43e8924aa"),
                Map.entry("sha512/256", "53048e2681941ef99b2e29b76b4c7dabe4c2d0c634fc6d46e0e2f13107e7af23"),
                Map.entry("ripemd160", "8eb208f7e05d987a9b044a8e98c6b087f15a0bfc"),
                Map.entry("sha3-224", "e642824c3f8cf24ad09234ee7d3c766fc9a3a5168d0c94ad73b46fdf"),
                Map.entry("sha3-256", "3a985da74fe225b2045c172d6bd390bd855f086e3e9d525b46bfe24511431532"),
                Map.entry("sha3-384", "ec01498288516fc926459f58e2c6ad8df9b473cb0fc08c2596da7cf0e49be4b298d88cea927ac7f539f1edf228376d25"),
                Map.entry("sha3-512", "b751850b1a57168a5693cd924b6b096e08f621827444f70d884f5d0240d2712e10e116e9192af3c91a7ec57647e3934057340b4cf408d5a56592f8274eec53f0"),
                Map.entry("keccak256", "4e03657aea45a94fc7d47ba826c8d667c0d1e6e33a64a036ec44f58fa12d6c45"),
                Map.entry("shake128", "5881092dd818bf5cf8a3ddb793fbcba74097d5c526a6d35f97b83351940f2cc8"),
                Map.entry("shake256", "483366601360a8771c6863080cc4114d8db44530f8f1e1ee4f94ea37e78b5739d5a15bef186a5386c75744c0527e1faa9f8726e462a12a4feb06bd8801e751e4"),
                Map.entry("blake2b", "ba80a53f981c4d0d6a2797b69f12f6e94c212f14685ac4b74b12bb6fdbffa2d17d87c5392aab792dc252d5de4533cc9518d38aa8dbf1925ab92386edd4009923"));
        for (Map.Entry<String, String> entry : known.entrySet())
        {
            // A fresh DigestWrapper for each name keeps one algorithm's state out of the next.
            DigestWrapper hasher = new DigestWrapper();
            hasher.setAlgorithm(entry.getKey());
            // The arguments are buffer, offset, length and a last-chunk flag. a, then bc with the
            // flag set only on the second call, must equal the digest of abc in one piece.
            hasher.update(ABC, 0, 1, false);
            hasher.update(ABC, 1, 2, true);
            // The name is the failure message, so a mismatch shows which algorithm failed.
            assertArrayEquals(hex(entry.getValue()), hasher.getDigest(), entry.getKey());
        }
        // The unsupported name is rejected at setAlgorithm, before any data is fed.
        assertThrows(CipherException.class, () -> new DigestWrapper().setAlgorithm("crc32"));
    }

    @Test
    void continuesACopyOfAHashOnItsOwn() throws Exception
    {
        DigestWrapper hasher = new DigestWrapper();
        hasher.setAlgorithm("sha256");
        hasher.update(ABC, 0, 1, false);
        // The copy carries the state after a alone. Finishing it with bc must give the sha256
        // digest of abc from the table above.
        MessageHasher copy = hasher.copy();
        copy.update(ABC, 1, 2, true);
        assertArrayEquals(hex("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad"), copy.getDigest());
    }

    @Test
    void computesTheHmacsOfRfc2202And4231() throws Exception
    {
        // The message is split after byte 10 below, so the MAC is also fed in two chunks.
        byte[] data = "what do ya want for nothing?".getBytes(StandardCharsets.US_ASCII);
        // Expected HMACs in hex for this message under the key Jefe, keyed by the name passed to
        // writeEntry.
        Map<String, String> known = Map.of(
                "hmacmd5", "750c783e6ab0b503eaa86e310a5db738",
                "hmacsha1", "effcdf6ae5eb2fa2d27416d5f184df9c259a7c79",
                "hmacsha224", "a30e01098bc6dbbf45690f3a7e9e6d0f8bbea2a39e6148008fd05e44",
                "hmacsha256", "5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                "hmacsha384", "af45d2e376484031617f78d2b58a6b1b9c7ef464f5a01b47e42ec3736322445e8e2240ca5e69e2c78b3239ecfab21649",
                "hmacsha512", "164b7a7bfcf819e2e395fbe73b56e0a387bd64222e831fd610270cd7ea2505549758bf75c05a994a6d034f65f8f0e6fdcaeab1a34d4a6b4b636e070a38bce737",
                "hmacripemd160", "dda6c0213a485a9e24f4742064a7f033b43c4069");
        for (Map.Entry<String, String> entry : known.entrySet())
        {
            HmacKeyedHash mac = new HmacKeyedHash();
            // writeEntry is called first, with the algorithm name and the key bytes.
            mac.writeEntry(entry.getKey(), "Jefe".getBytes(StandardCharsets.US_ASCII));
            mac.writeBytes(java.util.Arrays.copyOf(data, 10), false);
            // The true flag marks the final chunk, after which readBytes returns the MAC.
            mac.writeBytes(java.util.Arrays.copyOfRange(data, 10, data.length), true);
            assertArrayEquals(hex(entry.getValue()), mac.readBytes(), entry.getKey());
        }
    }
}
