package BelvaTec;

import java.util.Hashtable;

/**
 * Configuration values by key.
 */
public class PropertyMap extends Hashtable<ConfigKey, Object>
{
}
