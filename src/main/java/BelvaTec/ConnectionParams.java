/*
 * Holds the fields of a fixed-width connection record and converts them both ways: parse reads the
 * record from a byte array at an offset, and writeTo writes the same layout to a PacketBuffer. The
 * layout is a marker, a version digit, SSID (25), password (8), buffer size (5 digits), four
 * one-character flags, credit (3 digits), a reserved area, user data (8) and a trailing byte
 * array. reset supplies the defaults, and parse calls it first so every field starts fresh. From
 * version 5 on, the first reserved character carries flagH.
 */
package BelvaTec;

class ConnectionParams {
    private String remoteSsid;
    private String remotePassword;
    private String userData;
    private String yesNoFlagD; //defaults to "Y"
    private String flagE; //defaults to "N"
    private String flagF; //defaults to "N"
    private String sendReceiveCapability; //defaults to "B"
    private String flagH; //defaults to "N"
    /**
     * Stored as the wire value 1, 2, 4 or 5; the setter and getVersionIndex translate to and from
     * indexes 0 to 3.
     */
    private int protocolVersion; //defaults to 1
    private int bufferSize; //defaults to 2048
    private int credit; //defaults to 99
    private byte[] reservedBytes;

    public ConnectionParams() {
        reset();
    }

    public void reset() {
        remoteSsid = "";
        remotePassword = "";
        userData = "";
        yesNoFlagD = "Y";
        flagE = "N";
        flagF = "N";
        sendReceiveCapability = "B";
        flagH = "N";
        protocolVersion = 1;
        bufferSize = 2048;
        credit = 99;
        reservedBytes = ByteConstants.DEFAULT_TRAILER;
    }

    public String getRemoteSsid() {
        return remoteSsid;
    }

    public String getRemotePassword() {
        return remotePassword;
    }

    public String getUserData() {
        return userData;
    }

    /**
     * Case-insensitive; anything other than B, S or R, including a blank field that trimmed to
     * empty, gives 0.
     */
    public int getSendReceiveCode() {
        if (sendReceiveCapability.equalsIgnoreCase("B")) return 0;
        else if (sendReceiveCapability.equalsIgnoreCase("S")) return 1;
        else if (sendReceiveCapability.equalsIgnoreCase("R")) return 2;
        else return 0;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getCredit() {
        return credit;
    }

    /**
     * Unknown versions, such as a parsed 3, fall through to index 3, the same as version 5.
     */
    public int getVersionIndex() {
        switch(protocolVersion) {
            case 1: return 0;
            case 2: return 1;
            case 4: return 2;
            case 5: return 3;
        }
        return 3;
    }

    public boolean isFlagHSet() {
        return isYes(flagH);
    }

    public void setRemoteSsid(String remoteSsid) {
        this.remoteSsid = remoteSsid;
    }

    public void setRemotePassword(String remotePassword) {
        this.remotePassword = remotePassword;
    }

    public void setYesNoFlagD(String yesNoFlagD) {
        this.yesNoFlagD = yesNoFlagD;
    }

    public void setSendReceiveCapability(int receiveCode) {
        if (receiveCode==0) sendReceiveCapability = "B";
        else if (receiveCode==2) sendReceiveCapability = "R";
        else if (receiveCode==1) sendReceiveCapability = "S";
        else sendReceiveCapability = "B";
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    /**
     * Any index outside 0 to 2, negative ones included, selects version 5.
     */
    public void setProtocolVersion(int i) {
        switch(i) {
            case 0: protocolVersion = 1; break;
            case 1: protocolVersion = 2; break;
            case 2: protocolVersion = 4; break;
            case 3: protocolVersion = 5; break;
            default: protocolVersion = 5; break;
        }
    }

    public void setFlagH(boolean val) {
        flagH = toYesNo(val);
    }

    private boolean isYes(String yesNo) {
        return yesNo.equalsIgnoreCase("Y");
    }

    private String toYesNo(boolean val) {
        return (val?"Y":"N");
    }

    public boolean isExtended() {
        return (protocolVersion>=5 && isYes(flagH));
    }

    /**
     * Throws NumberFormatException when the version, buffer size or credit bytes are not digits;
     * by then reset has already replaced the previous values.
     */
    public void parse(byte[] src, int offset) {
        reset();
        // src[offset] itself is skipped; writeTo puts the marker X there.
        protocolVersion = Integer.parseInt(ByteUtil.readString(src, offset+1, 1));
        remoteSsid = ByteUtil.readString(src, offset+2, 25).trim();
        remotePassword = ByteUtil.readString(src, offset+27, 8).trim();
        bufferSize = Integer.parseInt(ByteUtil.readString(src, offset+35, 5));
        sendReceiveCapability = ByteUtil.readString(src, offset+40, 1).trim();
        flagE = ByteUtil.readString(src, offset+41, 1).trim();
        yesNoFlagD = ByteUtil.readString(src, offset+42, 1).trim();
        flagF = ByteUtil.readString(src, offset+43, 1).trim();
        credit = Integer.parseInt(ByteUtil.readString(src, offset+44, 3));
        // Below version 5 the byte at offset+47 belongs to the reserved area, so flagH keeps its
        // default N.
        if (protocolVersion >= 5) {
            flagH = ByteUtil.readString(src, offset+47, 1).trim();
        }
        // Bytes offset+48 to offset+51 are not read.
        userData = ByteUtil.readString(src, offset+52, 8).trim();
        reservedBytes = ByteUtil.subArray(src, offset+60, 1);
    }

    public void writeTo(PacketBuffer w) {
        w.writeString("X");
        w.writeString(""+protocolVersion);
        w.writeFixedString(remoteSsid, 25, "Remote SSID code");
        w.writeFixedString(remotePassword, 8, "Remote Password");
        w.writeZeroPaddedNumber(bufferSize, 5, "Data Exchange Buffer Size");
        w.writeFixedString(sendReceiveCapability, 1, "Send/Receive Capabilities");
        w.writeFixedString(flagE, 1, "Flag E");
        w.writeFixedString(yesNoFlagD, 1, "Yes/No Flag D");
        w.writeFixedString(flagF, 1, "Flag F");
        w.writeZeroPaddedNumber(credit, 3, "Credit");
        if (protocolVersion < 5) {
            w.writeFixedString("", 5, "Reserved");
        } else {
            // isExtended is written rather than flagH itself, so any flagH other than Y or y goes
            // out as N.
            w.writeString(isExtended()?"Y":"N");
            w.writeFixedString("", 4, "Reserved");
        }
        w.writeFixedString(userData, 8, "User Data");
        w.writeBytes(reservedBytes);
    }

    /**
     * S, or any value other than B and R, gives false.
     */
    public boolean isBackwardCompatible() {
        return sendReceiveCapability.equalsIgnoreCase("B") || sendReceiveCapability.equalsIgnoreCase("R");
    }
}
