/*
 * Exposes the stream from which this object's input bytes are read.
 */
package BelvaTec;

import java.io.InputStream;

public interface CoderInput
{
    InputStream getInputStream();
}
