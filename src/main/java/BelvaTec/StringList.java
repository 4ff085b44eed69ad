package BelvaTec;

import java.util.ArrayList;

/**
 * A list of strings.
 */
public class StringList extends ArrayList<String>
{
}
