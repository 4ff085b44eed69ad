package BelvaTec;

/**
 * The actions an enumeration context runs.
 */
public interface ActionList
{
}
