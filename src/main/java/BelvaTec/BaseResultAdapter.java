/*
 * A protocol adapter that also acts as a response handler, built from a connection context.
 */
package BelvaTec;

class BaseResultAdapter extends ProtocolAdapter<RequestType, ResponseType, EventType>
  implements ResponseHandler
{
  public BaseResultAdapter(ConnectionContext context)
  {
    super(context);
  }
}
