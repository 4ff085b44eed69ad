/*
 * Storage client setup that hands new request, response and event objects to the base class. It
 * keeps three Vectors that are recreated if null. It rejects five named properties as unknown. It
 * forwards progress and event callbacks to the input object when that object is a
 * TransferListener.
 */
package BelvaTec;

import java.util.Vector;

public class S3ClientConfig extends StorageClientBase<RequestType, ResponseType, EventType> {

    /**
     * Set only by the constructor; stays null when the input is not a TransferListener, which
     * turns both notify methods into no-ops.
     */
    private TransferListener listener = null;

    private Vector parts = new Vector();

    private Vector tags = new Vector();

    private Vector extras = new Vector();

    /**
     * The same input object goes to the base class and may also serve as the listener.
     */
    public S3ClientConfig(final Object input, final Object output) {
        super(input, output, 7);
        if(input instanceof TransferListener) {
            listener = (TransferListener)input;
        }
    }

    /** {@inheritDoc} */
    @Override
    protected RequestType createPrimary() {
        return new RequestType();
    }

    /** {@inheritDoc} */
    @Override
    protected ResponseType createSecondary() {
        return new ResponseType();
    }

    /** {@inheritDoc} */
    @Override
    protected EventType createTertiary() {
        return new EventType();
    }

    /** {@inheritDoc} */
    @Override
    protected Vector getParts() {
        // Returns the same instance on each call, so additions made by callers persist between
        // calls.
        if(parts == null) {
            parts = new Vector();
        }
        return parts;
    }

    /** {@inheritDoc} */
    @Override
    protected Vector getTags() {
        if(tags == null) {
            tags = new Vector();
        }
        return tags;
    }

    /** {@inheritDoc} */
    @Override
    protected Vector getExtras() {
        if(extras == null) {
            extras = new Vector();
        }
        return extras;
    }

    /** {@inheritDoc} */
    @Override
    protected String checkProperty(ConfigProperty property) throws ConfigurationException {
        // Each of these names is reported with code 202 and the same message as a truly unknown
        // property; any other name goes to the base class, whose result is returned.
        if(property.hasName("EnableTransferAcceleration")) {
            throw new ConfigurationException(202, "Unknown config property name \"" +
                property.getName() + "\".");
        } else if(property.hasName("UseTransferAcceleration")) {
            throw new ConfigurationException(202, "Unknown config property name \"" +
                property.getName() + "\".");
        } else if(property.hasName("ProductToken")) {
            throw new ConfigurationException(202, "Unknown config property name \"" +
                property.getName() + "\".");
        } else if(property.hasName("UserToken")) {
            throw new ConfigurationException(202, "Unknown config property name \"" +
                property.getName() + "\".");
        } else if(property.hasName("UseServerSideEncryption")) {
            throw new ConfigurationException(202, "Unknown config property name \"" +
                property.getName() + "\".");
        } else {
            return super.checkProperty(property);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void notifyProgress(
        final int byteIndex, final int length, final boolean[] status) {
        // Progress is dropped without error when there is no listener.
        if(null != listener) {
            listener.notifyProgress(byteIndex, length, status);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void notifyEvent(
        final int code, final String object, final String bucket, final long length,
            final String header, final String trace, final String detail) {
        // All seven values are passed through unchanged in the same order.
        if(null != listener) {
            listener.notifyEvent(code, object, bucket, length, header, trace, detail);
        }
    }
}
