/*
 * Exposes the stream to which this object's output bytes are written.
 */
package BelvaTec;

import java.io.OutputStream;

public interface CoderOutput
{
    OutputStream getOutputStream();
}
