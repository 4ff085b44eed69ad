/*
 * Reads a one-pass signature packet from fixed bytes, checks each field and its text form, and
 * writes it back unchanged. It then edits two fields and checks the new encoding. It also checks
 * that an empty packet cannot be encoded and that a packet of another version is refused.
 */
package BelvaTec;

import static BelvaTec.DrdaTestSupport.hex;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class OpenPgpTest
{
    // The one-pass signature packet of "gpg --sign" with an RSA key and SHA-512.
    private static final byte[] GPG = hex("900d03000a01a740ed4571a95b4101");

    @Test
    void readsAGpgOnePassSignatureAndWritesItBack()
    {
        OnePassSignaturePacket packet = new OnePassSignaturePacket();
        packet.load(GPG);
        assertEquals(3, packet.getVersion());
        assertEquals(0, packet.getSignatureType());
        assertEquals(10, packet.getHashAlgorithm());
        assertEquals(1, packet.getPublicKeyAlgorithm());
        assertArrayEquals(hex("a740ed4571a95b41"), packet.getKeyId());
        assertFalse(packet.isNested());
        assertTrue(packet.toString().contains("Hash Algorithm: SHA-512"));
        // With no fields changed, encoding reproduces the loaded bytes exactly.
        assertArrayEquals(GPG, packet.getEncoded());

        packet.setHashAlgorithm(8);
        packet.setNested(true);
        // Only two bytes differ from the loaded packet: the hash byte goes from 0a to 08, and the
        // final byte from 01 to 00. So nested true is written as 00.
        assertArrayEquals(hex("900d030008 01a740ed4571a95b4100"), packet.getEncoded());
    }

    @Test
    void refusesAnEmptyKeyIdAndAnotherVersion()
    {
        // A packet with no key id cannot be encoded, code 114.
        assertEquals(114, assertThrows(ProtocolException.class, () -> new OnePassSignaturePacket().getEncoded()).getCode());
        OnePassSignaturePacket v4 = new OnePassSignaturePacket();
        v4.load(hex("c40d04000a01a740ed4571a95b4101"));
        // Loading accepts the version-4 bytes; the version is only checked when getVersion reads
        // it, giving 108.
        assertEquals(108, assertThrows(ProtocolException.class, v4::getVersion).getCode());
    }
}
