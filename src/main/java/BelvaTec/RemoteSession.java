package BelvaTec;

/**
 * A client's session on the remoting server: its variables.
 */
class RemoteSession
{
    final SessionVariables settings;

    RemoteSession(SessionVariables settings)
    {
        this.settings = settings;
    }
}
