package BelvaTec;

import java.util.Properties;

/**
 * Settings by name, as text.
 */
class BaseProperties extends Properties
{
}
