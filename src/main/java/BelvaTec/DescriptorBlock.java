/*
 * Adds to Range a public count and three public string arrays for names, types and values.
 */
package BelvaTec;

public final class DescriptorBlock extends Range {
    public int count;
    public String[] names;
    public String[] types;
    public String[] values;
}
