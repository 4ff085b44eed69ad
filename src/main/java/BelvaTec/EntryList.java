package BelvaTec;

import java.util.ArrayList;

/**
 * The entries a stream header lists.
 */
public class EntryList extends ArrayList<String>
{
}
