/*
 * A single query that tells callers whether the connection is open.
 */
package BelvaTec;

public interface ConnectionState
{
    boolean isConnected();
}
