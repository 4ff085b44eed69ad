package BelvaTec;

/**
 * Told when a client sets a session variable.
 */
interface SessionVariableListener
{
    void onVariableChanged(String name, String value);
}
