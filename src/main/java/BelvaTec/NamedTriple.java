/*
 * Holds three strings, all empty by default or set together by the second constructor; clone
 * defers to the superclass.
 */
package BelvaTec;

public class NamedTriple extends CloneableRecord {
    private String third;

    private String first;
    
    private String second;

    public NamedTriple() {
        first = "";
        second = "";
        third = "";
    }

    public NamedTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
