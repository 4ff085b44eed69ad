/*
 * Keeps an ordered, growable list of ExpressionNode items on top of BaseChecker. Indexed access
 * throws IndexOutOfBoundsException outside 0 to itemCount() - 1.
 */
package BelvaTec;

import java.util.ArrayList;
import java.util.List;

class ExpressionList2 extends BaseChecker
{
    private List<ExpressionNode> items;
    
    public ExpressionList2() {
        this.items = new ArrayList<ExpressionNode>();
    }
    
    public void clearItems() {
        this.items.clear();
    }
    
    public int itemCount() {
        return this.items.size();
    }
    
    public void addItem(final ExpressionNode item) {
        this.items.add(item);
    }
    
    public ExpressionNode getItem(final int index) {
        return this.items.get(index);
    }
    
    /**
     * Only replaces an existing slot and never appends, so index must be below itemCount().
     */
    public void setItem(final ExpressionNode value, final int index) {
        this.items.set(index, value);
    }
}
