package BelvaTec;

import java.util.Properties;

/**
 * Receives what a protocol client reports: states, responses, events, messages and packets. Its
 * configuration tells the client where to connect (Server, Port) and what to take (Topic). A
 * subclass overrides the calls it wants; the others do nothing.
 */
public class ProtocolListener
{
    public final Properties configuration;
    /**
     * An object for callers to synchronize on; nothing in this class locks it.
     */
    public final Object lock = new Object();

    public ProtocolListener(Properties configuration)
    {
        // The configuration is kept by reference, so later changes to it are seen.
        this.configuration = configuration;
    }

    /** Writes each name and value pair. */
    public static void writeProperties(PropertyEncoder encoder, StringList names, StringList values)
    {
        // values is read at every index of names, so it needs at least as many entries; extra
        // values are skipped.
        for (int i = 0; i < names.size(); i++)
            encoder.writeProperty(names.get(i), values.get(i));
    }

    public void notifyStatus(int state, String message) { }

    public void changeState(int state, String message) { }

    public void onResponse(int remaining, String message) { }

    public void onComplete() { }

    public void onEvent(String message) { }

    public void handlePayload(byte[] payload, boolean compressed) { }

    public void onMessage(String message, int length, String topic, String charset) { }

    public void onBinaryMessage(byte[] message, String topic, String charset, String source, boolean[] flags) { }

    public void onRange(int number, int start, int end, int mode) { }

    public void onData(int number, String text, int length, byte[] data, boolean first, boolean second) { }

    public void onDataDeferred(int number, String text, int length, byte[] data, boolean first, boolean second) { }

    public void onNamed(String name, int code, int mode) { }

    public void onAlias(String alias, int mode) { }
}
