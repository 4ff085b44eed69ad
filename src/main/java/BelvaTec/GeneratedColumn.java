package BelvaTec;

/**
 * A select item the engine generates, under its own name.
 */
public interface GeneratedColumn
{
    /**
     * The engine's own name for the item.
     */
    String getName();
}
