/*
 * Reads all packets from the stream through the base reader and registers itself with the listener
 * when built; process returns quietly on an I/O error.
 */
package BelvaTec;

import java.io.IOException;
import java.io.InputStream;

public class PacketStreamReader extends PacketReader {

	public PacketStreamReader(InputStream is, PacketListener pl, int num, int len, boolean isCompress) {
		super(is, pl, num, len, isCompress);
		pl.attach(this);
	}

	public void process() {
		try {
			super.readAll();
		} catch (IOException e) {
			return;
		}
	}
}
