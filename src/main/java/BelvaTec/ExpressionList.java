package BelvaTec;

import java.util.ArrayList;

/**
 * A list of nodes, names or expressions; clone gives a shallow copy.
 */
public class ExpressionList<T> extends ArrayList<T>
{
}
