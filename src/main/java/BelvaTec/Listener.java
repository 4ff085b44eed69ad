/*
 * Callbacks for the connection and file-transfer events of an OFTP server. Every method except
 * onConnectionRequest names the connection by its id. The array parameters let a handler write
 * answers into arrays that the caller holds.
 */
package BelvaTec;

/**
 * Receives the events of an OFTP server (ServerSettings), each with the connection's id.
 */
public interface Listener
{
    /**
     * Comes before any connection id exists, so the peer is known only by address and port; accept
     * is where the handler can put its answer.
     */
    void onConnectionRequest(String address, int port, boolean[] accept);

    void onConnected(String connectionId, int code, String description);

    void onDisconnected(String connectionId, int code, String description);

    void onError(String connectionId, int code, String description);

    void onReadyToSend(String connectionId);

    /**
     * errorCode, accept, reasonCode and reasonText are arrays, so anything the handler writes into
     * them is seen by the caller after the call returns.
     */
    void onFileReceived(String connectionId, String virtualFileName, String fileName, int fileSize, int[] errorCode, boolean[] accept, int[] reasonCode, String[] reasonText);

    void onFileSent(String connectionId, String virtualFileName, String fileName, String dateTime, String destination, boolean[] signedReceipt, String[] receiptText, boolean[] accept, int[] reasonCode, String[] reasonText);

    void onRecord(String connectionId, int direction, String virtualFileName, String dateTime, String originator, String destination, String userData, int recordCount, String format, long size, String description, boolean[] accept);

    void onData(String connectionId, int direction, byte[] data, int length, String virtualFileName);

    void onDetail(String connectionId, int direction, String command, String detail);

    void onRecipients(String connectionId, int count, String[] recipients, String virtualFileName, String dateTime, String originator, String destination);

    void onTransfer(String connectionId, int direction, String virtualFileName, String dateTime, String originator, String destination, String fileName, long bytesTransferred, byte[] data);

    void onEnd(String connectionId, String virtualFileName, int code);

    void onFileDetails(String connectionId, String virtualFileName, String dateTime, String originator, String destination, String userData, int format, String description, String[] recipients, String fileName, int size);
}
