/*
 * Passes Paho's callbacks on to hooks a subclass supplies. Progress of runReceiver goes to
 * notifyStatus and onResponse, each arriving message goes first to handlePacket as raw bytes and
 * then to onMessage as UTF-8 text, and each finished delivery goes to onComplete. The connection
 * state is a number kept by changeState: 1 once connected and 0 after the connection is lost.
 * runReceiver reads the protocol and quality of service when it builds the URI and subscribes, so
 * set them before calling it.
 */
package BelvaTec;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * An MQTT client over Eclipse Paho. runReceiver connects to the configured Server and Port and
 * subscribes to the Topic; each message that arrives is handed to handlePacket and onMessage.
 */
public abstract class ClientBase implements MqttCallback
{
    protected final Object owner;
    protected final Properties config;
    private String protocol = "tcp";
    private int qualityOfService;
    private boolean retained;
    /**
     * 0 until runReceiver connects and again after connectionLost; 1 while connected.
     */
    private int state;
    private MqttClient client;

    protected ClientBase(Object owner, Properties config)
    {
        this.owner = owner;
        this.config = config;
    }

    /** "mqtt" is MQTT over TCP. */
    public void setProtocol(String protocol)
    {
        // Any other scheme goes into the URI unchanged, and "MQTT" in any letter case also becomes
        // tcp.
        this.protocol = "mqtt".equalsIgnoreCase(protocol) ? "tcp" : protocol;
    }

    public void setQualityOfService(int qualityOfService)
    {
        this.qualityOfService = qualityOfService;
    }

    /** Whether messages this client publishes are retained. */
    public void setRetained(boolean retained)
    {
        this.retained = retained;
    }

    public void runReceiver()
    {
        String uri = protocol + "://" + config.getProperty("Server", "localhost") + ":" + config.getProperty("Port", "1883");
        String topic = config.getProperty("Topic", "#");
        try
        {
            notifyStatus(state, "Connecting to " + uri + ".");
            client = new MqttClient(uri, MqttClient.generateClientId(), new MemoryPersistence());
            // The callback is set before connect, so a message or a lost connection right after
            // connecting already reaches this object.
            client.setCallback(this);
            client.connect();
            changeState(1, "Connected to " + uri + ".");
            client.subscribe(topic, qualityOfService);
            onResponse(0, "Subscribed to " + topic + ".");
        }
        catch (MqttException e)
        {
            // Paho's reason code and description are carried over, so callers get a
            // ProtocolException instead of the checked MqttException.
            throw new ProtocolException(e.getReasonCode(), ProtocolException.describe(e));
        }
    }

    public void changeState(int state, String message)
    {
        this.state = state;
    }

    public void connectionLost(Throwable cause)
    {
        changeState(0, ProtocolException.describe(cause));
    }

    public void messageArrived(String topic, MqttMessage message)
    {
        byte[] payload = message.getPayload();
        handlePacket(message.getId(), payload, false, message.isRetained());
        // The length is the payload's byte count, not the decoded text's length, so a two-byte
        // UTF-8 character counts as 2.
        onMessage(new String(payload, StandardCharsets.UTF_8), payload.length, topic, "UTF-8");
    }

    public void deliveryComplete(IMqttDeliveryToken token)
    {
        onComplete();
    }

    public abstract void notifyStatus(int state, String message);

    public abstract void onResponse(int remaining, String message);

    public abstract void onComplete();

    public abstract void onEvent(String message);

    protected abstract void handlePacket(int identifier, byte[] payload, boolean compressed, boolean retain);

    public abstract void onMessage(String message, int length, String topic, String charset);

    public abstract void onBinaryMessage(byte[] message, String topic, String charset, String source, boolean[] flags);
}
