package BelvaTec;

/*
 * Message properties of a message. 
 * <P>
 * 
 */
public class MessageProperties extends PropertyBlock {
	/** The default payload. */
	private byte[] defaultPayload = ConnectionComponent.DEFAULT_PAYLOAD;

	/** Extract or write user properties. */
	private boolean userPropertiesEnabled = false;

	/** User property names. */
	private StringList propertyNames = new StringList();

	/** User property values. */
	private StringList propertyValues = new StringList();

	/**
	 * Set by setVersion. It stays 0 until then.
	 */
	private long timestamp;

	private String label;

	private int protocolVersion;

	/**
	 * Initialize a new instance of MessageProperties for parsing.
	 * 
	 * @param buf
	 *            The buffer containing the encoded message properties.
	 */
	public MessageProperties(byte[] buf) {
		// The label is read first. A checksum field follows only when the format is above 0.
		super(buf);

		label = super.readString();
		if (getFormat() > 0)
			super.setChecksum(super.readShort());

		// Detect protocol based on the format.
		protocolVersion = (getFormat() == 2) ? 6 : 5;
	}

	/**
	 * Initialize a new instance of MessageProperties for creating a properties
	 * block.
	 * 
	 * @param encrypted
	 *            Should the message be encrypted.
	 * @param priority
	 *            The mail message priority.
	 * @param transactional
	 *            Should the messages be transactional.
	 * @param messageTag
	 *            User message tag, or empty string for no tag.
	 * @param chsum
	 *            MIC checksum.
	 * @param reference
	 *            Message-Reference, or null.
	 */
	public MessageProperties(boolean encrypted, int priority,
			boolean transactional, String messageTag, int chsum, byte[] reference) {
		super(3);
		// Encryption is enabled only together with a non-zero priority.
		super.setEncrypted(priority != 0 && encrypted);
		super.setPriority(priority);
		super.setTransactional(transactional);
		super.setLabel(messageTag);
		if (getFormat() > 0)
			super.writeChecksumField(chsum);

		// This payload replaces the default one and is appended by encode.
		defaultPayload = reference;
		super.setChecksum(chsum);

		label = messageTag;

		// Prepare for protocol detection.
		protocolVersion = -1;
	}

	/**
	 * Returns true if the message is encrypted.
	 * 
	 * @return true|false
	 */
	public boolean isEncrypted() {
		return super.hasEncryptionFlag();
	}

	/**
	 * Returns true if the message is transactional.
	 * 
	 * @return true|false
	 */
	public boolean isTransactional() {
		return super.hasTransactionFlag();
	}

	/**
	 * Get the message label.
	 * 
	 * @return The message label.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Returns the version of the mail protocol used for this message.
	 * 
	 * @return Protocol version, or -1 for undetermined.
	 */
	public int getProtocolVersion() {
		return protocolVersion;
	}

	/**
	 * Returns the time the protocol version was set, or 0 if never set.
	 * 
	 * @return timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Extract user properties if available.
	 * 
	 * @param names
	 *            User property names.
	 * @param values
	 *            User properties values.
	 */
	public void extractUserProperties(StringList names, StringList values) {
		names.clear();
		values.clear();
		for (int i = 0; i < propertyNames.size(); ++i) {
			if (StringUtil.equalsIgnoreCase(propertyNames.get(i),
					"UserProperty")) {
				// Each value has the form name:value, split at the first ':'. A missing value
				// becomes an empty string.
				String v = propertyValues.get(i);
				int c = v.indexOf(':');
				names.add(c >= 0 ? v.substring(0, c) : v);
				values.add(c >= 0 ? v.substring(c + 1) : "");
			}
		}
	}

	/**
	 * Extract the message payload from the message properties.
	 * 
	 * @return The message payload.
	 */
	public byte[] buildPayload() {
		// Skips the label, the optional checksum and the optional user property block. What
		// remains of the length is the payload.
		super.rewind();
		int payloadLen = getLength();

		// Read lengths and tags.
		int itemOffset = super.readShort();
		super.readBytes(itemOffset);
		// Subtracts the label bytes and their 2-byte length prefix.
		payloadLen -= itemOffset + 2;
		if (getFormat() > 0) {
			itemOffset = super.readShort();
			payloadLen -= 2;
		}
		if (userPropertiesEnabled) {
			int start = super.getPosition();
			itemOffset = super.readInt();
			super.readBytes(itemOffset);
			payloadLen -= super.getPosition() - start;
		}

		// Read payload.
		return super.readBytes(payloadLen);
	}

	/**
	 * Set the mail protocol version for this message.
	 * 
	 * @param protocolVersion
	 */
	public void setVersion(int protocolVersion) {
		this.protocolVersion = protocolVersion;
		timestamp = System.currentTimeMillis();
	}

	/**
	 * Configure extraction or inclusion of user properties.
	 * 
	 * @param enabled
	 *            {@code True} to enable user properties.
	 */
	public void setUserPropertiesEnabled(boolean enabled) {
		userPropertiesEnabled = enabled;
	}

	/**
	 * Set new user properties.
	 * 
	 * @param propertyNames
	 *            User property names.
	 * @param propertyValues
	 *            User property values.
	 */
	public void setUserProperties(StringList propertyNames,
			StringList propertyValues) {
		this.propertyNames.clear();
		this.propertyValues.clear();
		if (propertyNames != null && propertyValues != null) {
			// Assumes values has at least as many entries as names.
			for (int i = 0; i < propertyNames.size(); ++i) {
				this.propertyNames.add(propertyNames.get(i));
				this.propertyValues.add(propertyValues.get(i));
			}
		}
	}

	/**
	 * Replace existing user properties with new ones.
	 * 
	 * @param names
	 *            User property names.
	 * @param values
	 *            User property values;
	 */
	public void replaceUserProperties(StringList names,
			StringList values) {
		// Erase existing user properties.
		for (int i = propertyNames.size() - 1; i >= 0; --i) {
			if (StringUtil.equalsIgnoreCase(propertyNames.get(i),
					"UserProperty")) {
				propertyNames.remove(i);
				propertyValues.remove(i);
			}
		}

		// Add new user properties.
		for (int i = 0; i < names.size(); ++i) {
			propertyNames.add("UserProperty");
			propertyValues.add(names.get(i) + ":"
					+ values.get(i));
		}
	}

	/**
	 * Encode the message properties. {@inheritDoc}
	 */
	@Override
	public byte[] encode() {
		// Contents are appended only while the length is still unset, so repeated encode calls do
		// not append them twice.
		if (getLength() < 0) {
			if (userPropertiesEnabled) {
				PropertyEncoder encoder = new PropertyEncoder();
				ProtocolListener.writeProperties(encoder, propertyNames, propertyValues);
				super.append(encoder.toByteArray());
			}

			super.append(defaultPayload);
		}

		return super.encode();
	}
}
