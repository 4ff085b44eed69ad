/*
 * Runs the cipher code against fixed known-answer data: GcmCipher's static functions over one
 * GcmState, the GcmCipher2 object in seal, open and forged-tag modes, and CipherWrapper as a
 * digest and MAC engine. Each expected byte string is compared whole, so any change in byte order
 * or layout fails.
 */
package BelvaTec;

import static BelvaTec.DrdaTestSupport.hex;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CipherTest
{
    @Test
    void encryptsWithAesGcmAsTheSpecificationsTestCaseFour() throws Exception
    {
        // The calls run in a fixed order on one state: the fields are set by hand, then init,
        // absorbAad, absorbCiphertext and processData run, and doFinal writes the 16-byte tag.
        GcmState state = new GcmState();
        state.roundKeys = hex("feffe9928665731c6d6a8f9467308308");
        state.rounds = 10;
        GcmCipher.init(state);
        GcmCipher.absorbAad(state, hex("cafebabefacedbaddecaf888"));
        GcmCipher.absorbCiphertext(state, hex("feedfacedeadbeeffeedfacedeadbeefabaddad2"));
        byte[] plain = hex("d9313225f88406e5a55909c5aff5269a86a7a9531534f7da2e4c303d8a318a721c3c0c95956809532fcf0e2449a6b525b16aedf5aa0de657ba637b39");
        byte[] cipher = new byte[plain.length];
        GcmCipher.processData(state, plain, cipher, true);
        byte[] tag = new byte[16];
        GcmCipher.doFinal(state, tag);
        assertArrayEquals(hex("42831ec2217774244b7221b784d0d49ce3aa212f2c02a4e035c17e2329aca12e21d514b25466931c7d8f6a5aac84aa051ba30b396a0aac973d58e091"), cipher);
        assertArrayEquals(hex("5bc94fbc3221a5db94fae95ae7121a47"), tag);
    }

    @Test
    void sealsAndOpensWithChaCha20Poly1305AsRfc8439() throws Exception
    {
        byte[] key = hex("808182838485868788898a8b8c8d8e8f909192939495969798999a9b9c9d9e9f");
        byte[] nonce = hex("070000004041424344454647");
        byte[] aad = hex("50515253c0c1c2c3c4c5c6c7");
        byte[] plain = "Ladies and Gentlemen of the class of '99: If I could offer you only one tip for the future, sunscreen would be it."
                .getBytes(StandardCharsets.US_ASCII);
        byte[] sealed = hex("d31a8d34648e60db7b86afbc53ef7ec2a4aded51296e08fea9e2b5a736ee62d63dbea45e8ca9671282fafb69da92728b1a71de0a9e060b2905d6a5b67ecd3b36"
                + "92ddbd7f2d778b8c9803aee328091b58fab324e4fad675945585808b4831d7bc3ff4def08e4b7a9de576d26586cec64b6116");
        byte[] tag = hex("1ae10b594f09e26a7e902ecbd0600691");

        GcmCipher2 seal = new GcmCipher2();
        // Sealing passes null for the expected tag, 128 bits and true; opening below passes the
        // expected tag and false.
        seal.init(key, nonce, aad, null, 128, 0, true);
        assertArrayEquals(sealed, seal.processRange(plain, 0, plain.length));
        assertArrayEquals(tag, seal.getTag());

        GcmCipher2 open = new GcmCipher2();
        // Opening with only the first 12 bytes of the tag and a 96-bit length succeeds, so the tag
        // is compared at the length given.
        open.init(key, nonce, aad, Arrays.copyOf(tag, 12), 96, 0, false);
        // The clone keeps sealed unchanged for the forged case below, whatever processRange does
        // to its input.
        assertArrayEquals(plain, open.processRange(sealed.clone(), 0, sealed.length));

        GcmCipher2 forged = new GcmCipher2();
        byte[] wrong = tag.clone();
        wrong[0] ^= 1;
        forged.init(key, nonce, aad, wrong, 128, 0, false);
        // A one-bit change in the tag makes processRange throw ProtocolException code 2001 instead
        // of returning data.
        assertEquals(2001, assertThrows(ProtocolException.class, () -> forged.processRange(sealed.clone(), 0, sealed.length)).getCode());
    }

    @Test
    void digestsAndMacsThroughTheCipherEngine() throws Exception
    {
        CipherWrapper engine = new CipherWrapper();
        engine.init(new CipherParams());
        // A null key with 0 as the last argument yields a 20-byte result for "abc".
        assertArrayEquals(hex("a9993e364706816aba3e25717850c26c9cd0d89d"), engine.encrypt("abc".getBytes(StandardCharsets.US_ASCII), null, 0));
        // RFC 2202 case 2: HMAC-SHA-1 with the key "Jefe".
        byte[] mac = hex("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79");
        assertTrue(engine.verify(mac, "what do ya want for nothing?".getBytes(StandardCharsets.US_ASCII), "Jefe"));
        // Passing 7 as the last argument throws CipherException, even for empty input.
        assertThrows(CipherException.class, () -> engine.encrypt(new byte[0], null, 7));
    }
}
