/*
 * Keeps a window of an InputStream in a fixed byte array with a cursor. It refills from the
 * stream, and slides the kept bytes to the front when the cursor nears the end of the array.
 * Before reading, call allocate, then setInput, then reset. start is the array offset of the
 * window, while pos and end are offsets within it for the cursor and for the end of the data read
 * so far. safeLimit is how far the cursor may move before a refill is needed.
 */
package BelvaTec;

import java.io.IOException;
import java.io.InputStream;

public class SlidingBuffer
{
    public byte[] buffer;
    InputStream input;
    int safeLimit;
    boolean eof;
    int cap;
    public int start;
    public int size;
    public int pos;
    int keepBefore;
    int keepAfter;
    public int end;
    
    public void compact() {
        // When a shift happens, the cursor lands at array index keepBefore + 1, so keepBefore
        // earlier bytes stay readable.
        int shift = this.start + this.pos - this.keepBefore;
        if (shift > 0) {
            --shift;
        }
        for (int count = this.start + this.end - shift, i = 0; i < count; ++i) {
            this.buffer[i] = this.buffer[shift + i];
        }
        this.start -= shift;
    }
    
    public void fillBuffer() throws IOException {
        if (this.eof) {
            return;
        }
        int count;
        while ((count = this.size - this.start - this.end) != 0) {
            final int read = this.input.read(this.buffer, this.start + this.end, count);
            if (read == -1) {
                this.safeLimit = this.end;
                if (this.start + this.safeLimit > this.cap) {
                    this.safeLimit = this.cap - this.start;
                }
                this.eof = true;
                return;
            }
            this.end += read;
            if (this.end >= this.pos + this.keepAfter) {
                // Holding safeLimit keepAfter bytes behind the data end keeps look-ahead reads
                // within the data already read.
                this.safeLimit = this.end - this.keepAfter;
            }
        }
    }
    
    void releaseBuffer() {
        this.buffer = null;
    }
    
    public void allocate(final int _keepBefore, final int _keepAfter, final int _keepBuffer) {
        this.keepBefore = _keepBefore;
        this.keepAfter = _keepAfter;
        final int bsize = _keepBefore + _keepAfter + _keepBuffer;
        if (this.buffer == null || this.size != bsize) {
            this.releaseBuffer();
            this.buffer = new byte[this.size = bsize];
        }
        this.cap = this.size - this.keepAfter;
    }
    
    public void setInput(final InputStream in) {
        this.input = in;
    }
    
    public void clearInput() {
        this.input = null;
    }
    
    public void reset() throws IOException {
        this.pos = (this.start = (this.end = 0));
        this.eof = false;
        this.fillBuffer();
    }
    
    public void moveNext() throws IOException {
        ++this.pos;
        if (this.pos > this.safeLimit) {
            if (this.start + this.pos > this.cap) {
                this.compact();
            }
            this.fillBuffer();
        }
    }
    
    public byte byteAt(final int i) {
        return this.buffer[this.start + this.pos + i];
    }
    
    public int matchLength(int front, final int back, int maxlen) {
        if (this.eof && this.pos + front + maxlen > this.end) {
            maxlen = this.end - (this.pos + front);
        }
        front += this.start + this.pos;
        final int match = back + 1;
        int len;
        // back = 0 compares each byte with the one just before it. The count stops at the first
        // mismatch or at maxlen, and at end of input maxlen is first cut to the bytes left.
        for (len = 0; len < maxlen && this.buffer[front + len] == this.buffer[front + len - match]; ++len) {}
        return len;
    }
    
    public int available() {
        return this.end - this.pos;
    }
    
    public void skip(final int count) {
        // Moving start forward while lowering pos, end and safeLimit by the same count leaves the
        // cursor and the data end at the same array indexes.
        this.start += count;
        this.safeLimit -= count;
        this.pos -= count;
        this.end -= count;
    }
}
