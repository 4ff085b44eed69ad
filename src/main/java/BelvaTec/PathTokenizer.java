/*
 * Splits a path string into tokens once in setPath, then hands them out in order through next and
 * hasNext. Dots separate names, a bracketed part becomes its own token, and a dot inside brackets
 * does not split. Before any setPath call, hasNext is false and next returns null.
 */
package BelvaTec;

import java.util.Vector;

class PathTokenizer
{
    private Vector<String> buffer;
    private int bufferPos;
    
    public PathTokenizer() {
        this.buffer = null;
        this.bufferPos = 0;
    }
    
    public void setPath(final String pathInfo) {
        this.buffer = splitPath(pathInfo);
        this.bufferPos = 0;
    }
    
    public String next() {
        String token = null;
        if (this.buffer != null && this.hasNext()) {
            token = this.buffer.get(this.bufferPos++);
        }
        return token;
    }
    
    public boolean hasNext() {
        return this.buffer != null && this.bufferPos < this.buffer.size();
    }
    
    private static Vector<String> splitPath(final String pathInfo) {
        final Vector<String> buffer = new Vector<String>();
        // '0' is neither a dot nor a quote, so the first character never sees a special
        // predecessor.
        char previousC = '0';
        int tokenStartPos = 0;
        boolean inBrackets = false;
        final int pathLen = pathInfo.length();
        // An empty path gives no tokens. A null path throws NullPointerException at length().
        if (pathLen <= 0) {
            return buffer;
        }
        for (int i = 0; i < pathLen; ++i) {
            final char currentC = pathInfo.charAt(i);
            switch (currentC) {
                case '[': {
                    // Text before the bracket, such as "b" in "b[c]", is emitted as its own token
                    // first.
                    if (i - tokenStartPos > 0) {
                        buffer.add(pathInfo.substring(tokenStartPos, i));
                    }
                    tokenStartPos = i;
                    inBrackets = true;
                    break;
                }
                case ']': {
                    inBrackets = false;
                    // A quote just before ] strips both the brackets and the quotes, so "['x']"
                    // yields "x". Without quotes the bracketed token is kept whole, so "[c.d]"
                    // stays "[c.d]".
                    if (previousC == '\'') {
                        buffer.add(pathInfo.substring(tokenStartPos + 2, i - 1));
                    }
                    else {
                        buffer.add(pathInfo.substring(tokenStartPos, i + 1));
                    }
                    tokenStartPos = i + 1;
                    break;
                }
                case '.': {
                    // A dot inside brackets is part of the name; two dots in a row add a ".." token.
                    if (inBrackets) {
                        break;
                    }
                    if (previousC == '.') {
                        buffer.add("..");
                    }
                    else if (i - tokenStartPos > 0) {
                        buffer.add(pathInfo.substring(tokenStartPos, i));
                    }
                    tokenStartPos = i + 1;
                    break;
                }
            }
            previousC = currentC;
        }
        // Any text after the last separator becomes the final token. Example: "a.b[c.d]" yields
        // "a", "b", "[c.d]", and "a..b" yields "a", "..", "b".
        if (tokenStartPos < pathLen) {
            buffer.add(pathInfo.substring(tokenStartPos));
        }
        return buffer;
    }
}
