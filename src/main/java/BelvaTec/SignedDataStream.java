package BelvaTec;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * A stream that wraps the input data into a CMS SignedData structure
 * encoded as a CMS ContentInfo. <br>
 * <br>
 *
 */
public class SignedDataStream extends InputStream {

    /** The original data stream. */
    private MicInputStream source = null;

    /** MIC checksum. */
    private int hashType = 0;

    /** The signature hash algorithm. */
    private int signatureFormat = 0;

    /** Content type. */
    private String contentType = "1.2.840.113549.1.7.1";

    /** Strict mode enabled. */
    private boolean strictMode = false;

    /** The current output buffer. */
    private byte[] buffer = null;

    /**
     * Number of valid bytes in buffer. The range from position up to this value is still unread.
     */
    private int bufferLength = 0;

    /** Read position in the buffer. */
    private int position = 0;

    /** Encoded content before the data. */
    private byte[] pendingContent = null;

    /** Encoded content after the data. */
    private byte[] trailer = null;

    /** Reading state. */
    private int state = 0;

    /** The certificates. */
    private Vector certificates = null;

    /**
     * Optional; log() does nothing while this is null.
     */
    private TraceLogger logger = null;

    /**
     * When true, the signature is detached. This is passed on to each signer info.
     */
    private boolean detached;

    private boolean includeCertificates;

    /**
     * The compatibility mode flag, passed on to each signer info.
     */
    private boolean flag;

    private boolean includeChain;

    /**
     * Initialize a new instance of SignedDataStream
     * 
     * @param src
     *            The original data stream.
     * @param detachedSignature
     *            {@code True} for detached signatures, {@code False}
     *            for attached signatures.
     * @param attachCert
     *            {@code True} to include a list of X.509 certificates
     *            into the signature.
     * @param includeChain
     *            {@code True} to include chain certificates.
     * @param checksum
     *            The MIC checksum type; 0 for none.
     * @param certificates
     *            The list of certificates used for signing the content.
     * @param compatibilityMode
     *            Passed on when creating the signer information.
     * @param strictMode
     *            {@code True} to only use strict ASN.1 encoding.
     * @param signatureFormat
     *            The signature hash algorithm.
     * @param contentType
     *            Content type.
     */
    SignedDataStream(MicInputStream src, boolean detachedSignature, boolean attachCert, boolean includeChain, int checksum, Vector certificates, boolean compatibilityMode, boolean strictMode, int signatureFormat,
            String contentType, TraceLogger logger) {
        // The structure is built once here with a zero-filled MIC sized for the checksum type.
        // That yields the header in pendingContent before any content is read; the trailer is
        // rebuilt once the real MIC is known.
        super();

        this.source = src;
        this.detached = detachedSignature;
        this.includeCertificates = attachCert;
        this.includeChain = includeChain;
        this.hashType = checksum;
        this.certificates = certificates;
        this.flag = compatibilityMode;
        this.strictMode = strictMode;
        this.signatureFormat = signatureFormat;
        this.contentType = contentType;
        this.logger = logger;

        byte[] mic = null;
        // MIC length in bytes for each checksum type. An unknown type, including 0, leaves mic
        // null.
        if (checksum == 1) {
            mic = new byte[20];
        } else if (checksum == 2) {
            mic = new byte[16];
        } else if (checksum == 4) {
            mic = new byte[32];
        } else if (checksum == 5) {
            mic = new byte[48];
        } else if (checksum == 6) {
            mic = new byte[64];
        } else if (checksum == 3) {
            mic = new byte[28];
        }
        // This first call runs with pendingContent still null, so beforeHash is false.
        computeSignature(mic);
    }

    /**
     * Read the next byte of data from the input stream.
     * 
     * @return the next byte of data, or -1 if the end of the stream is
     *         reached.
     * @throws IOException
     *             in case of I/O exceptions.
     */
    @Override
    public int read() throws IOException {
        // Refill only when the buffer is used up. A refill that yields zero bytes means state 4
        // has been reached, so it is the end of the stream.
        if (position >= bufferLength) {
            fillBuffer();
            if (bufferLength == 0) {
                return -1;
            }
        }
        return buffer[position++] & 0xff;
    }

    /**
     * Read some number of bytes from the input stream and stores them
     * into the buffer array b.
     * 
     * @param b
     *            The buffer into which the data is read.
     * @return the total number of bytes read into the buffer, or -1 if
     *         there is no more data because the end of the stream has
     *         been reached.
     * @throws IOException
     *             in case of I/O exceptions.
     */
    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    /**
     * Read up to len bytes of data from the input stream into an array
     * of bytes.
     * 
     * @param b
     *            The buffer other than the buffer associated with this
     *            stream.
     * @param off
     *            The start offset in array b at which the data is
     *            written.
     * @param len
     *            The maximum number of bytes to read.
     * @return the total number of bytes read into the buffer, or -1 if
     *         there is no more data because the end of the stream has
     *         been reached.
     * @throws IOException
     *             in case of I/O exceptions.
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // Loops across buffer refills, so one call can span the header, several chunks and the
        // trailer.
        int totalRead = 0;
        while (totalRead < len) {
            if (position >= bufferLength) {
                fillBuffer();
            }
            // Zero bytes after a refill only happens at the end of the stream.
            if (bufferLength <= 0) {
                break;
            }
            int copyLen = Math.min(len - totalRead, bufferLength - position);
            System.arraycopy(buffer, position, b, off + totalRead, copyLen);
            totalRead += copyLen;
            position += copyLen;
        }
        // Returns -1 only when nothing was copied and bytes were requested. A request for len 0
        // returns 0.
        if (totalRead == 0 && len > 0) {
            return -1;
        }
        return totalRead;
    }

    /**
     * Returns the number of bytes that can be read from this stream
     * without blocking.
     * 
     * @return the number of bytes that can be read from this stream.
     * @throws IOException
     *             in case of I/O exceptions.
     */
    @Override
    public int available() throws IOException {
        // Counts raw source bytes, which do not yet include their octet string headers or the
        // trailer. The result is an estimate.
        int n = bufferLength - position + source.available();
        return n > 0 ? n : 0;
    }

    /**
     * Closes this stream.
     * 
     * @throws IOException
     *             in case of I/O exceptions.
     */
    @Override
    public void close() throws IOException {
        source.close();
    }

    /**
     * Fill the buffer with the next content chunk.
     * 
     * @throws IOException
     *             in case of I/O exceptions.
     */
    private void fillBuffer() throws IOException {
        // State order: 0 sends the header, 1 sends one wrapped content chunk per call, 3 sends the
        // trailer, and 4 is the end of the stream.
        position = 0;
        bufferLength = 0;
        byte[] contentChunk = null;
        switch (state) {
        case 0:
            buffer = ByteUtil.copy(pendingContent);
            bufferLength = buffer.length;
            state = 1;
            break;

        case 1:
            // Reads at most 64 KiB per chunk. Each chunk becomes its own octet string.
            buffer = new byte[65536];
            bufferLength = source.read(buffer);
            if (bufferLength > 0) {
                contentChunk = buffer;
                // The extra 6 bytes are the largest header writeLength can write: a tag, a
                // length-of-length byte and up to 4 length bytes.
                buffer = new byte[bufferLength + 6];
                int headerLen = writeLength(buffer, bufferLength);
                System.arraycopy(contentChunk, 0, buffer, headerLen, bufferLength);
                bufferLength += headerLen;
                break;
            }
            // A source read of 0 or -1 ends the content. There is no break, so control falls
            // through to state 3 on purpose.
            state = 3;
            // End of the data: continue directly with the trailer.

        case 3:
            byte[] mic = null;
            // The MIC is fetched only after all content has passed through source, so that it
            // covers the whole content.
            if (hashType != 0) {
                mic = source.getMic();
            }
            // On this call pendingContent is already set, so beforeHash is true. Only the new
            // trailer is used, because the header has already been sent.
            computeSignature(mic);
            buffer = ByteUtil.copy(trailer);
            bufferLength = buffer.length;
            state = 4;
            log(logger, 1, "Signing complete", "INFO");
            break;

        case 4:
            break;

        default:
        }
    }

    /**
     * Create the signature and populate the pending and trailer
     * streams.
     * 
     * @param checksum
     *            A MIC checksum of the original content, or null if not
     *            available.
     */
    private void computeSignature(byte[] checksum) {
        // A non-null pendingContent marks the second build, which runs after the content was read.
        boolean beforeHash = (pendingContent != null);
        EncodedBlock signedData = buildSignedData(null, checksum, detached, includeCertificates, includeChain, hashType, certificates, flag, strictMode, signatureFormat, contentType, beforeHash, logger);
        // The encoding is split at headerLength. Stream content is placed between the two parts.
        pendingContent = ByteUtil.subArray(signedData.data, 0, signedData.headerLength);
        trailer = ByteUtil.subArray(signedData.data, signedData.headerLength, signedData.data.length - signedData.headerLength);
    }

    /**
     * Build signed data.
     * 
     * @param content
     *            The content (null if detached).
     * @param mic
     *            MIC checksum of the original data.
     * @param detached
     *            Detached signature.
     * @param attachCert
     *            Include certificates.
     * @param includeChain
     *            Include the certificate chain.
     * @param checksum
     *            MIC checksum type.
     * @param certificates
     *            The certificates to use for signing.
     * @param compatibilityMode
     *            Passed on when creating the signer information.
     * @param strictMode
     *            Use strict mode.
     * @param signatureFormat
     *            The signature hash algorithm.
     * @param contentType
     *            Content type.
     * @param beforeHash
     *            {@code True} when the structure was built before, i.e.
     *            after the content was read.
     * @return The signed data.
     */
    private static EncodedBlock buildSignedData(byte[] content, byte[] mic, boolean detached, boolean attachCert, boolean includeChain, int checksum, Vector certificates, boolean compatibilityMode,
            boolean strictMode, int signatureFormat, String contentType, boolean beforeHash, TraceLogger logger) {
        // Every signer shares one digest algorithm, taken from the checksum type.
        DigestAlgorithm digestAlg = SignatureHelper.getDigestAlgorithm(checksum);

        SignedData signedData = new SignedData();
        signedData.version.value = 1;
        signedData.digestAlgorithms.add(digestAlg);

        // Content type of the encapsulated content, by default the CMS id-data type.
        signedData.encapContentInfo.contentType.value = contentType;
        // The content is always null from computeSignature, so the encoding carries a placeholder.
        // The real content is streamed between the header and the trailer.
        if (content == null)
            signedData.encapContentInfo.content.value = new NullValue();
        else
            signedData.encapContentInfo.content.value = new OctetString(content);
        signedData.encapContentInfo.content.setExplicit(true);

        signedData.certificates.setPresent(attachCert);

        // Hash and signer details are logged on only one of the two builds, so each appears once.
        if (!beforeHash)
            log(logger, 1, "Using signature hash algorithm: " + digestAlg.algorithm.value + " (" + OidRegistry.getName(digestAlg.algorithm.value) + ")", "SIGN");

        CertificateSet add = new CertificateSet();
        for (int i = 0; i < certificates.size(); i++) {
            SigningCertificate cert = (SigningCertificate) certificates.get(i);
            if (beforeHash)
                log(logger, 1, "Signing with certificate \"" + DistinguishedNames.toDisplayString(cert.getSubject()) + "\"", "SIGN");

            SignerAlgorithm digestAlgId = SignatureHelper.getSignatureAlgorithm(cert);
            if (attachCert)
                SignatureHelper.addCertificates(add, cert, digestAlgId, includeChain);

            signedData.signerInfos.add(SignatureHelper.createSignerInfo(mic, digestAlg, detached, digestAlgId, cert, compatibilityMode, strictMode, signatureFormat, contentType));
        }

        // The collected set replaces the placeholder only when certificates are attached.
        if (attachCert)
            signedData.certificates = add;

        SignedDataTrace.traceDigests(logger, "SIGN", signedData);
        SignedDataTrace.traceSigners(logger, "SIGN", signedData);

        ContentInfo contentInfo = new ContentInfo();
        // The CMS signedData content type.
        contentInfo.contentType.value = "1.2.840.113549.1.7.2";
        contentInfo.content.value = signedData;

        EncodedBlock tbs = contentInfo.encode();

        return tbs;
    }

    /**
     * Write an octet string header with the length.
     * 
     * @param target
     *            The target buffer;
     * @param len
     *            The length to write.
     * @return The number of bytes written.
     */
    private static int writeLength(byte[] target, int len) {
        // Writes a DER octet string tag and length. For 100 the bytes are 04 64. For 65536 they
        // are 04 83 01 00 00, 5 bytes in total.
        int offset = 0;
        target[offset++] = 4;
        if (len < 128) {
            target[offset++] = (byte) len;
        } else {
            // Finds the index of the highest non-zero byte, giving the minimum number of
            // big-endian length bytes.
            int byteCount = 0;
            for (int i = 0; i < 4; ++i) {
                if ((len >>> 8 * i) != 0) {
                    byteCount = i + 1;
                }
            }
            target[offset++] = (byte) (byteCount | 128);
            for (int i = byteCount; i > 0; --i) {
                target[offset++] = (byte) (len >>> 8 * i - 8 & 255);
            }
        }
        return offset;
    }

    /**
     * Logs only when a logger is present, its level is at least loglevel, and it is enabled.
     */
    private static void log(TraceLogger logger, int loglevel, String message, String prefix) {
        if (logger != null && logger.getLevel() >= loglevel && logger.isEnabled())
            logger.log(loglevel, message, prefix);
    }
}
