package BelvaTec;

/**
 * Binds ProtocolAdapter to the row-set request, response and event types, passing the context
 * straight to the base.
 */
class RowSetAdapter
	extends ProtocolAdapter<RequestType, ResponseType, EventType>
	implements RowSetListener
	{


	public RowSetAdapter( ConnectionContext context )
		{
		super( context );
		}
	}
