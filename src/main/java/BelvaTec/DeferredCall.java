/*
 * Holds at most one pending call for a ProtocolListener and runs it later under the listener's
 * lock. Each setter stores its arguments in shared fields and records which of five listener
 * methods to call. A later setter replaces any call not yet flushed, and setData and
 * setDataDeferred fill the same fields. flush dispatches the recorded call, clears it and then
 * calls LockUtil.signal on the same lock.
 */
package BelvaTec;

class DeferredCall {
    private ProtocolListener target;
    private Object lock;
    private int pendingKind;
    private int number;
    private int rangeStart;
    private int rangeEnd;
    String text;
    int textLength;
    byte[] data;
    boolean primaryFlag;
    boolean secondaryFlag;
    String name;
    int nameCode;
    int mode;
    String alias;

    DeferredCall(ProtocolListener target) {
        this.target = target;
        this.lock = target.lock;
    }

    /**
     * The setters only write fields and take no lock, so one that runs while another thread is in
     * flush can interleave with the dispatch.
     */
    void setRange(int number, int rangeStart, int rangeEnd, int mode) {
        pendingKind = 1;
        this.number = number;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.mode = mode;
    }

    void setData(int number, String text, int textLength, byte[] data, boolean primaryFlag, boolean secondaryFlag) {
        pendingKind = 2;
        this.number = number;
        this.text = text;
        this.textLength = textLength;
        this.data = data;
        this.primaryFlag = primaryFlag;
        this.secondaryFlag = secondaryFlag;
    }

    void setNamed(String s, int nameCode, int mode) {
        pendingKind = 3;
        name = s;
        this.nameCode = nameCode;
        this.mode = mode;
    }

    void setAlias(String s, int mode) {
        pendingKind = 4;
        alias = s;
        this.mode = mode;
    }

    /**
     * Fills the same fields as setData and differs only in the kind code, so flush calls
     * onDataDeferred instead of onData.
     */
    void setDataDeferred(int number, String text, int textLength, byte[] data, boolean primaryFlag, boolean secondaryFlag) {
        pendingKind = 5;
        this.number = number;
        this.text = text;
        this.textLength = textLength;
        this.data = data;
        this.primaryFlag = primaryFlag;
        this.secondaryFlag = secondaryFlag;
    }

    /**
     * Runs the pending call, if any, on the target and clears it.
     */
    void flush() {
        synchronized (lock) {
            // The kind is cleared before dispatch, so a call the listener records from inside its
            // callback stays pending instead of being wiped afterwards.
            int kind = pendingKind;
            pendingKind = 0;

            switch (kind) {
                case 1:
                    target.onRange(number, rangeStart, rangeEnd, mode);
                    break;
                case 2:
                    target.onData(number, text, textLength, data, primaryFlag, secondaryFlag);
                    break;
                case 3:
                    target.onNamed(name, nameCode, mode);
                    break;
                case 4:
                    target.onAlias(alias, mode);
                    break;
                case 5:
                    target.onDataDeferred(number, text, textLength, data, primaryFlag, secondaryFlag);
                    break;
                default:
                    break;
            }

            // Runs after the dispatch and inside the same lock, so it follows the listener's work.
            LockUtil.signal(lock);
        }
    }

    /**
     * Reads the kind without the lock, so the answer can already be stale when another thread is
     * flushing or setting.
     */
    boolean isEmpty() {
        return pendingKind == 0;
    }
}
