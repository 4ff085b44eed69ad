package BelvaTec;

/**
 * The type of the events an adapter raises.
 */
public class EventType
{
}
