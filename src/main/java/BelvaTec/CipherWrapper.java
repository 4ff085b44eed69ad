/*
 * Adapts a CipherEngine to CipherApi by delegation. init replaces the engine with a newly
 * configured one and remembers its params, and encrypt sets the engine's mode before each call.
 */
package BelvaTec;

public class CipherWrapper implements CipherApi {
	CipherEngine cipher = new CipherEngine();
	CipherParams params = new CipherParams();

	@Override
	public void init(CipherParams params) throws CipherException {
		this.cipher = new CipherEngine();
		this.cipher.configure(params);
		this.params = params;
	}

	@Override
	public CipherParams getParams() {
		return this.params;
	}

	@Override
	public void reset() {
		this.cipher.reset();
	}

	@Override
	public byte[] encrypt(byte[] data, String key, int mode) throws CipherException {
		this.cipher.setMode(mode);
		return this.cipher.encrypt(data, key);
	}

	@Override
	public boolean verify(byte[] expected, byte[] data, String key) throws CipherException {
		// Arguments are reordered to the engine's data, key, expected order.
		return this.cipher.verify(data, key, expected);
	}
}
