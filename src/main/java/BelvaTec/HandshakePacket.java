/*
 * Handles a handshake packet. write and read wrap the inherited header and body routines, then
 * record in length how many buffer bytes the packet spanned. Reading computes keys through the
 * LengthSpec between header and body, so body decoding uses freshly derived key data.
 */
package BelvaTec;

class HandshakePacket
	extends PacketBase
	{

	
	// Constructor.
	public HandshakePacket()
		{
		packetType = 224;
		}

	
	// Methods.
	@Override
	public int getPacketType()
		{
		return 1;
		}

	
	@Override
	public void write( Buffer buffer, LengthSpec headerInfo )
		{
		int fromPos = buffer.getPosition();
		writeHeader( buffer );
		writeBody( buffer, fromPos, headerInfo.getPayload() );
		this.length = buffer.getPosition() - fromPos;
		}


	@Override
	public void read( Buffer buffer, LengthSpec headerInfo )
		{
		int fromPos = buffer.getPosition();
		readHeader( buffer );

		try
			{
			// Keys are computed after the header and before the body because readBody needs
			// getKeyData; any failure is rethrown as a ProtocolException.
			headerInfo.computeKeys();
			}
		catch( Exception e )
			{
			throw new ProtocolException( "Failed to compute handshake keys: " + ProtocolException.describe(e) );
			}

		readBody( buffer, fromPos, headerInfo.getKeyData() );
		this.length = buffer.getPosition() - fromPos;
		}


	@Override
	public String toString()
		{
		StringBuilder b = new StringBuilder();
		b.append( "[HANDSHAKE  ] " );
		appendHeader( b );
		b.append( ", PkNum(" + packetNumber + ")" );
		appendBody( b );
		return b.toString();
		}
	}
