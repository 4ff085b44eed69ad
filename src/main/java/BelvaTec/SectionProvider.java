package BelvaTec;

/**
 * Hands out package sections for statements.
 */
public interface SectionProvider
{
    /**
     * Each statement asks for its section with its isolation level.
     */
    ContentRecord createSection(int isolation) throws DriverException;
}
