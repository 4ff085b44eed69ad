package BelvaTec;

/**
 * Takes the lines a logger writes.
 */
public interface LogHandler
{
    void handle(int level, String line);
}
