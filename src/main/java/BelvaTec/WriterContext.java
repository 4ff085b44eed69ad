package BelvaTec;

/**
 * What a text writer writes for: the DDL dialect and the renderer of nested statements.
 */
public interface WriterContext
{
    SqlDialect getDialect();

    /**
     * Renders a nested node to text and may throw any checked exception.
     */
    String render(Object node) throws Exception;
}
