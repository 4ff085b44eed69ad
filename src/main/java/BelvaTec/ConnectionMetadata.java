/*
 * A plain holder of public fields with no methods; fields that no caller sets keep Java's defaults
 * of 0 or null.
 */
package BelvaTec;

/**
 * SQLDCGRP: one diagnostic condition.
 */
public final class ConnectionMetadata
{
    public int protocolId;
    public String serverName;
    public int portNumber;
    public int bufferSize;
    public long timeoutMillis;
    public int[] supportedCodes;
    public int maxLength;
    public int minLength;
    public String host;
    public String charset;
    public String locale;
    public String timezone;
    public String[] aliases;
    public String schema;
    public String catalog;
    public String user;
    public String password;
    public ValueRecord session;
}
