/*
 * Keeps an OFTP session's settings in two ConnectionParams objects, one for the local side and one
 * for what the peer sent, plus a Hashtable of free-form name/value pairs and plain fields for
 * server identity, file naming, certificate, receipt and retry options. The credit count reads and
 * writes through the local settings. config parses a "Name" or "Name=value" string against the
 * Hashtable. Every other accessor reads or writes its own field, so no call order is required.
 */
package BelvaTec;

import java.net.Socket;
import java.util.Hashtable;

/**
 * Stand-in for an OFTP session of ServerSettings' engine (see BaseServer): it holds the
 * session's settings, and the start-session records sent and received, but runs no OFTP
 * exchange, so nothing is received and the direction never changes.
 */
public class Session extends ConnectionHandler
{
    /** What is known of the file being received: nothing, while no file comes in. */
    public static class FileInfo
    {
        /**
         * Gives the empty string on every call, because nothing records a description.
         */
        public String getDescription()
        {
            return "";
        }

        /**
         * Gives 0 on every call, because no algorithm number is recorded for a received file.
         */
        public int getEncryptionAlgorithm()
        {
            return 0;
        }
    }

    /**
     * Holds the credit count that getCreditCount and setCreditCount go through, so a credit set
     * here is what getLocalSettings reports.
     */
    private final ConnectionParams localSettings = new ConnectionParams();
    /**
     * Handed out as is by getReceivedSettings; no method of this class fills it.
     */
    private final ConnectionParams receivedSettings = new ConnectionParams();
    /**
     * Backs config. As a Hashtable, each get and put is synchronized and null keys or values are
     * refused, but config only ever stores substrings, which are never null.
     */
    private final Hashtable<String, String> values = new Hashtable<>();
    /**
     * The string options start as "", so their getters return a non-null value until a setter
     * stores null.
     */
    private String serverSfid = "";
    private String serverSsid = "";
    private String serverPassword = "";
    private String tempPath = "";
    private String receivedFileNameFormat = "";
    private String fileDescription = "";
    private String outgoingErpReasonText = "";
    private String certificateStore = "";
    private String certificatePassword = "";
    private String certificateSubject = "";
    /**
     * The numeric and flag options start at 0 and false until their setters are called.
     */
    private int certificateType;
    private int certificateStoreType;
    private int outgoingErpReasonCode;
    private int fileHashAlgorithm;
    private int defaultReceiptHashAlgorithm;
    private boolean signNerpCreator;
    private boolean cdAfterSendEndResponse;
    private boolean allowRetry;
    private boolean retry;

    public Session(ServerSettings server, Socket socket, Object lock, String id)
    {
        super(server, socket, null, "");
    }

    public ConnectionParams getLocalSettings() { return localSettings; }

    public ConnectionParams getReceivedSettings() { return receivedSettings; }

    /**
     * Builds a new FileInfo on each call, so callers share no state through it.
     */
    public FileInfo getReceivedFileInfo() { return new FileInfo(); }

    public String getReceivedFileName() { return ""; }

    /** The stand-in exchanges nothing, so there is no direction to change. */
    public void changeDirection() { }

    /** "Name" reads a value, "Name=value" sets it and gives "". */
    public String config(String setting)
    {
        // Splits at the first '=' only. For example, "A=b=c" stores A → "b=c", and "=x" stores the
        // empty name.
        int equals = setting.indexOf('=');
        // With no '=', the setting is a lookup. config("Timeout") gives "30" after
        // config("Timeout=30"), and "" for a name never set.
        if (equals < 0)
            return values.getOrDefault(setting, "");
        values.put(setting.substring(0, equals), setting.substring(equals + 1));
        return "";
    }

    /**
     * Reads from the local settings, so the value matches getLocalSettings().getCredit().
     */
    public int getCreditCount() { return localSettings.getCredit(); }
    public void setCreditCount(int credit) { localSettings.setCredit(credit); }
    public String getServerSfid() { return serverSfid; }
    public void setServerSfid(String value) { serverSfid = value; }
    public String getServerSsid() { return serverSsid; }
    public void setServerSsid(String value) { serverSsid = value; }
    public String getServerPassword() { return serverPassword; }
    public void setServerPassword(String value) { serverPassword = value; }
    public String getTempPath() { return tempPath; }
    public void setTempPath(String value) { tempPath = value; }
    public String getReceivedFileNameFormat() { return receivedFileNameFormat; }
    public void setReceivedFileNameFormat(String value) { receivedFileNameFormat = value; }
    public String getFileDescription() { return fileDescription; }
    public void setFileDescription(String value) { fileDescription = value; }
    public String getOutgoingErpReasonText() { return outgoingErpReasonText; }
    public void setOutgoingErpReasonText(String value) { outgoingErpReasonText = value; }
    public int getOutgoingErpReasonCode() { return outgoingErpReasonCode; }
    public void setOutgoingErpReasonCode(int value) { outgoingErpReasonCode = value; }
    public int getCertificateType() { return certificateType; }
    public void setCertificateType(int value) { certificateType = value; }
    public int getFileHashAlgorithm() { return fileHashAlgorithm; }
    public void setFileHashAlgorithm(int value) { fileHashAlgorithm = value; }
    public void setCertificateStore(String value) { certificateStore = value; }
    public void setCertificateStoreType(int value) { certificateStoreType = value; }
    public void setCertificatePassword(String value) { certificatePassword = value; }
    public void setCertificateSubject(String value) { certificateSubject = value; }
    public void setSignNerpCreator(boolean value) { signNerpCreator = value; }
    public void setDefaultReceiptHashAlgorithm(int value) { defaultReceiptHashAlgorithm = value; }
    public boolean isCdAfterSendEndResponse() { return cdAfterSendEndResponse; }
    public void setCdAfterSendEndResponse(boolean value) { cdAfterSendEndResponse = value; }
    public boolean isAllowRetry() { return allowRetry; }
    public void setAllowRetry(boolean value) { allowRetry = value; }
    public boolean isRetry() { return retry; }
    public void setRetry(boolean value) { retry = value; }
}
