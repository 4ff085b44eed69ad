package BelvaTec;

/**
 * Runs one command for a context: initialized once, then prepared and active until released.
 */
class CommandRunner
{
    private boolean initialized;
    private boolean prepared;
    private boolean active;

    /**
     * Neither argument is kept.
     */
    CommandRunner(Object command, Object context)
    {
    }

    /**
     * A second call throws until release runs.
     */
    void initialize() throws ProtocolException
    {
        if (initialized)
            throw new ProtocolException("The command is already initialized.");
        initialized = true;
    }

    void setPrepared(boolean prepared) { this.prepared = prepared; }

    void setActive(boolean active) { this.active = active; }

    void release()
    {
        // Clears all three flags, so initialize may run again.
        initialized = prepared = active = false;
    }
}
