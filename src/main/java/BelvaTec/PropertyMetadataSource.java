package BelvaTec;

/**
 * A table of connection properties: 19 strings per property (name, display name, type, default,
 * allowed values, description, required, category, ...).
 */
public interface PropertyMetadataSource
{
    /**
     * The array holds 19 strings per property, so its length is a multiple of 19.
     */
    String[] getDefinitions();
}
