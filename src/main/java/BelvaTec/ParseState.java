/*
 * Tracks parser text in an Accumulator along with a position and a marker. reset clears the text,
 * sets the position to 0 and sets the marker to -1.
 */
package BelvaTec;

public class ParseState implements Cloneable
{
    private Accumulator buffer;
    private int marker;
    private int position;
    
    public ParseState() {
        this.buffer = new Accumulator();
        this.reset();
    }
    
    public void reset() {
        this.marker = -1;
        this.position = 0;
        this.buffer.clear();
    }
    
    /**
     * Clears the target first, then copies both the text and the buffer's mark into it.
     */
    public void copyTo(final Accumulator clone) {
        clone.clear();
        clone.restore(this.buffer.toString(), this.buffer.getMark());
    }
    
    public String getText() {
        return this.buffer.toString();
    }
    
    public void setText(final String text) {
        this.buffer.set(text);
    }
    
    public int getPosition() {
        return this.position;
    }
    
    public void setPosition(final int position) {
        this.position = position;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy that shares the same Accumulator, so text changes made
        // through one copy show in the other.
        return super.clone();
    }
}
