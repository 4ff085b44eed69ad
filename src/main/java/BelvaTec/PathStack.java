/*
 * Keeps the names on the current node path as a stack, with a child count and a usage count per
 * level. It renders the stack as a slash-separated path in which unnamed levels show their usage
 * count in brackets.
 */
package BelvaTec;

/**
 * PathStack is used to construct a representation of the "path" to
 * the current node.
 */
class PathStack {
    private String[] names = new String[16];
    private int[] childCounts = new int[16];
    /**
     * Counts the nodes pushed at each level under the current parent. For example, pushing "a" and
     * then pushing and popping three unnamed nodes gives "/a/[3]" while the third is on the stack.
     */
    private int[] usageCounts = new int[16];
    private int capacity = 16;
    private int depth = 0;
    private int marker = 0;

    public void push(String name) {
        // Doubling keeps all three arrays the same length; only the first depth entries are
        // copied.
        if (depth == capacity) {
            capacity *= 2;
            String[] tmp = new String[capacity];
            System.arraycopy(names, 0, tmp, 0, depth);
            names = tmp;

            int[] tmp2 = new int[capacity];
            System.arraycopy(childCounts, 0, tmp2, 0, depth);
            childCounts = tmp2;

            int[] tmp3 = new int[capacity];
            System.arraycopy(usageCounts, 0, tmp3, 0, depth);
            usageCounts = tmp3;
        }
        usageCounts[depth]++;
        names[depth] = name;
        childCounts[depth] = 0;
        depth++;
    }

    public void pop() {
        // Resets the level below the popped node, so the next parent's children count from 1; this
        // is skipped when the stack is full.
        if (depth < capacity) {
            usageCounts[depth] = 0;
        }
        depth--;
    }

    public void setMarker(int marker) {
        this.marker = marker;
    }

    public int getMarker() {
        return marker;
    }

    public String peek() {
        return names[depth - 1];
    }

    public String nameAt(int index) {
        return names[index];
    }

    public void setChildCount(int count) {
        childCounts[depth - 1] = count;
    }

    public void incrementChildCount() {
        childCounts[depth - 1]++;
    }

    public int getDepth() {
        return depth;
    }

    public String getPath() {
        String path = "";
        for (int i = 0; i < depth; i++) {
            if (names[i].length() > 0) {
                path += ("/" + names[i]);
            } else {
                path += ("/[" + usageCounts[i] + "]");
            }
        }
        return path;
    }

}
