/*
 * A ProtocolAdapter bound to RequestType, ResponseType and EventType that also acts as a
 * StoreAdapter.
 */
package BelvaTec;

/**
 * Protocol adapter.
 */
class TypedStoreAdapter extends ProtocolAdapter<RequestType, ResponseType, EventType> implements StoreAdapter
{
    public TypedStoreAdapter(ConnectionContext context)
    {
        super(context);
    }

}
