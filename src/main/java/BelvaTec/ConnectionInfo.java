/*
 * Plain mutable holder of a kind, name, code and value; kind and code start at zero.
 */
package BelvaTec;

public final class ConnectionInfo
	{
	public byte kind = 0;
	public String name;
	public short code = 0;
	public String value;
	}
