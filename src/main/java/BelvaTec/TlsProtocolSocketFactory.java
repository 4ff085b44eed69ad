/*
 * SSL socket factory that wraps another factory and limits the cipher suites and protocol versions
 * on every socket it creates. Each createSocket overload hands the call to the wrapped factory and
 * then passes the new socket to applyOptions. enabledProtocols maps version bit flags to protocol
 * names from TlsVersions that the socket also supports.
 */
package BelvaTec;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

class TlsProtocolSocketFactory extends SSLSocketFactory {
	private SSLSocketFactory delegate = null;
	private String[] cipherSuites = null;
	private int protocolFlags = 0;

	/**
	 * With no factory given, the JVM default SSL factory is used. A null, empty or "*" cipher list
	 * keeps the delegate's cipher defaults; any other list is split on ';'. tlsVersion is a bit
	 * mask matched against TlsVersions.FLAGS.
	 */
	public TlsProtocolSocketFactory(String tlsCipherList, int tlsVersion, SSLSocketFactory sslFactory) {
		if (sslFactory == null) {
			delegate = (SSLSocketFactory) SSLSocketFactory.getDefault();
		} else {
			delegate = sslFactory;
		}
		if (tlsCipherList != null && tlsCipherList.length() > 0 && !tlsCipherList.equalsIgnoreCase("*")) {
			cipherSuites = tlsCipherList.split(";");
		}
		protocolFlags = tlsVersion;
	}

	public TlsProtocolSocketFactory() {
		this(null, 0, null);
	}

	/**
	 * For each flag set in versions, the matching name in TlsVersions.NAMES is kept only if
	 * supportedVersions contains it, and results follow TlsVersions order. If versions selects two
	 * names and the runtime supports only one, a one-element array is returned; if none match, a
	 * ProtocolException is thrown instead of returning an empty array.
	 */
	public static String[] enabledProtocols(int versions, String[] supportedVersions) {
		Vector pv = new Vector();

		StringBuilder list = new StringBuilder();

		for (int i = 0; i < TlsVersions.FLAGS.length; i++) {
			if ((versions & TlsVersions.FLAGS[i]) != 0) {
				int listLength = list.length();

				for (int j = 0; j < supportedVersions.length; j++) {
					if (TlsVersions.NAMES[i].equals(supportedVersions[j])) {
						pv.addElement(TlsVersions.NAMES[i]);
						list.append(list.length() > 0 ? "; " + TlsVersions.NAMES[i] : TlsVersions.NAMES[i]);
						break;
					}
				}

				if (listLength == list.length()) {
				}
			}
		}

		// The joined list is only used to see whether any name was added.
		if (list.length() == 0) {
			Exception error = new Exception(
					"The specified TLS versions are not supported in this runtime environment.");
			throw new ProtocolException(error);
		}

		return (String[]) (String[]) pv.toArray(new String[pv.size()]);
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	/**
	 * Both limits are optional: a null cipher list or zero flags leaves the socket's own setting
	 * unchanged.
	 */
	private void applyOptions(SSLSocket ssl) {
		if (cipherSuites != null && cipherSuites.length > 0) {
			ssl.setEnabledCipherSuites(cipherSuites);
		}
		if (protocolFlags != 0) {
			String[] enabledProtocols = enabledProtocols(protocolFlags, ssl.getSupportedProtocols());
			if (enabledProtocols != null && enabledProtocols.length > 0) {
				ssl.setEnabledProtocols(enabledProtocols);
			}
		}
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// The cast assumes the delegate returns SSLSocket instances, and every overload below
		// repeats it.
		SSLSocket sslsocket = (SSLSocket) delegate.createSocket(socket, host, port, autoClose);
		applyOptions(sslsocket);
		return sslsocket;
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		SSLSocket sslsocket = (SSLSocket) delegate.createSocket(host, port);
		applyOptions(sslsocket);
		return sslsocket;
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException,
			UnknownHostException {
		SSLSocket sslsocket = (SSLSocket) delegate.createSocket(host, port, localAddress, localPort);
		applyOptions(sslsocket);
		return sslsocket;
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		SSLSocket sslsocket = (SSLSocket) delegate.createSocket(host, port);
		applyOptions(sslsocket);
		return sslsocket;
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
			throws IOException {
		SSLSocket sslsocket = (SSLSocket) delegate.createSocket(address, port, localAddress, localPort);
		applyOptions(sslsocket);
		return sslsocket;
	}
}
