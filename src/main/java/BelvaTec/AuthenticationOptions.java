/*
 * Holds authentication settings for a connection: retry count, connect timeout, buffer size,
 * version, compression flag and an empty-password flag. It also keeps three byte accumulators. The
 * empty-password flag is exposed as the AllowEmptyPassword property through handleProperty. The
 * constructor sets defaults and then calls resetBuffers, which empties the accumulators and turns
 * compression off.
 */
package BelvaTec;

public class AuthenticationOptions extends ConnectionComponent {
    private Accumulator credentials = new Accumulator();
    private Accumulator sendBuffer = new Accumulator();
    private Accumulator receiveBuffer = new Accumulator();
    private int retries;
    private int connectTimeout;
    private int bufferSize;
    private int version;
    private boolean compressed;
    protected Transport credentialsTransport = null;
    private boolean allowEmptyPassword;

    public AuthenticationOptions(Object properties, Object owner) {
        super(owner);
        // A Transport passed as properties is kept as credentialsTransport; any other object
        // leaves that field null.
        if (properties instanceof Transport) {
            this.credentialsTransport = (Transport) properties;
        }

        // Defaults are no retries, 10000 for the connect timeout, 1024 for the buffer size and
        // version 1, with empty passwords off.
        this.retries = 0;
        this.connectTimeout = 10000;
        this.bufferSize = 1024;
        this.version = 1;
        this.allowEmptyPassword = false;
        this.resetBuffers();
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void appendSend(byte[] send) {
        this.credentials.append(send);
    }

    public void appendReceive(byte[] receive) {
        this.sendBuffer.append(receive);
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public boolean isAllowEmptyPassword() {
        return this.allowEmptyPassword;
    }

    public void setAllowEmptyPassword(boolean allowEmptyPassword) {
        this.allowEmptyPassword = allowEmptyPassword;
    }

    @Override
    protected String handleProperty(PropertyAccessor key) throws ProtocolException {
        if (key.is("AllowEmptyPassword")) {
            // A query returns the flag as the text "true" or "false". A set parses the key's
            // boolean value and returns an empty string.
            if (key.isQuery()) {
                return "" + this.isAllowEmptyPassword();
            }
            this.setAllowEmptyPassword(key.getBoolean());
            return "";
        } else {
            // Property names other than AllowEmptyPassword are handled by ConnectionComponent.
            return super.handleProperty(key);
        }
    }

    /**
     * Besides emptying all three accumulators, this also resets compression to false.
     */
    protected void resetBuffers() throws ProtocolException {
        this.credentials.clear();
        this.sendBuffer.clear();
        this.receiveBuffer.clear();
        this.compressed = false;
    }
}
