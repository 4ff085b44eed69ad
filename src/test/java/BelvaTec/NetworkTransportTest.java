/*
 * Drives the driver's connection options through DriverManager against an InformixStandIn server
 * on loopback, with each test reading the name of item 1 and expecting "bolt". TLS uses a freshly
 * generated self-signed certificate. The proxy tests run small SOCKS5 and HTTP CONNECT relays on
 * daemon threads that record each handshake in proxyRequests. The SSH test uses an Apache SSHD
 * server that allows forwarding. The timeout test points at a socket that accepts but never
 * replies.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.digest.BuiltinDigests;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.InformixStandIn;

/**
 * The transport's settings through DriverManager: TLS, proxies, an SSH tunnel and the timeout,
 * each against the stand-in on loopback.
 */
class NetworkTransportTest
{
	/**
	 * This plain-socket server is shared by all tests; the TLS test starts its own.
	 */
	private static InformixStandIn server;
	/**
	 * Uses a copy-on-write list because proxy handler threads add entries while the test thread
	 * reads them.
	 */
	private static final List<String> proxyRequests = new CopyOnWriteArrayList<String>();

	@BeforeAll
	static void start() throws Exception
	{
		server = InformixStandIn.start(0, "app", "secret", null);
		// Every server gets addSample before it is queried, and the assertions expect item 1 to be
		// named "bolt".
		server.addSample();
	}

	@AfterAll
	static void stop() throws Exception
	{
		server.close();
	}

	private static String url(int port, String more)
	{
		// Extra options are appended as further key=value pairs, each ending in ";".
		return "jdbc:informix:Server=127.0.0.1;Port=" + port + ";Database=testdb;User=app;Password=secret;" + more;
	}

	private static String firstItem(String url) throws SQLException
	{
		// The result set and then the connection are closed on return or error. Only the first
		// column of the first row is returned.
		try (Connection connection = DriverManager.getConnection(url); ResultSet rows = connection.createStatement().executeQuery("SELECT name FROM items WHERE id = 1"))
		{
			rows.next();
			return rows.getString(1);
		}
	}

	/** A self-signed key for CN=localhost, and the PEM file of its certificate. */
	private static KeyStore key(File pem) throws Exception
	{
		KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		X500Name name = new X500Name("CN=localhost");
		long now = System.currentTimeMillis();
		// The certificate is valid from a day before now to a day after (86400000 ms = 24 h), and
		// its serial is the current time in milliseconds. Issuer and subject are the same name, so
		// it is self-signed.
		X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 86400000L),
				new Date(now + 86400000L), name, pair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
		// The MIME encoder wraps Base64 at 76 characters, which keeps the PEM body in short lines.
		Files.writeString(pem.toPath(), "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(certificate.getEncoded()) + "\n-----END CERTIFICATE-----\n");
		KeyStore store = KeyStore.getInstance("PKCS12");
		// load(null, null) initialises an empty store. The entry password "pw" must match the one
		// given to KeyManagerFactory.init.
		store.load(null, null);
		store.setKeyEntry("standin", pair.getPrivate(), "pw".toCharArray(), new Certificate[] { certificate });
		return store;
	}

	@Test
	void readsOverTlsAndRefusesAnotherCertificate() throws Exception
	{
		File trusted = File.createTempFile("standin", ".pem");
		File other = File.createTempFile("other", ".pem");
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(key(trusted), "pw".toCharArray());
		// Only this second key's PEM file is used; the server never presents its certificate, so
		// pinning it must fail.
		key(other);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		try (InformixStandIn tls = InformixStandIn.start(0, "app", "secret", null, context))
		{
			tls.addSample();
			assertEquals("bolt", firstItem(url(tls.getPort(), "UseSSL=true;SSLServerCert=" + trusted + ";")));
			// The "*" value also connects, while pinning the unrelated certificate below is
			// refused.
			assertEquals("bolt", firstItem(url(tls.getPort(), "UseSSL=true;SSLServerCert=*;")));
			assertThrows(SQLException.class, () -> firstItem(url(tls.getPort(), "UseSSL=true;SSLServerCert=" + other + ";")));
		}
		// The shared server was started without an SSL context, so a TLS connection to it fails.
		// Timeout=5 bounds the wait.
		assertThrows(SQLException.class, () -> firstItem(url(server.getPort(), "UseSSL=true;SSLServerCert=*;Timeout=5;")));
	}

	/** Copies both ways between the client and the target until either closes. */
	private static void relay(Socket client, Socket target) throws Exception
	{
		// The reverse direction runs on a daemon thread so it cannot keep the JVM alive, while the
		// calling thread copies from client to target.
		Thread back = new Thread(() -> copy(target, client));
		back.setDaemon(true);
		back.start();
		copy(client, target);
	}

	private static void copy(Socket from, Socket to)
	{
		// Closing a socket's stream closes the socket, which also ends the other direction's
		// transferTo. Errors are swallowed because a peer closing is the normal end.
		try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream())
		{
			in.transferTo(out);
		}
		catch (Exception ignored)
		{
		}
	}

	/** A proxy on loopback that hands each connection to its handshake, then relays it. */
	private static ServerSocket proxy(boolean socks) throws Exception
	{
		ServerSocket listener = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(() -> {
			// The loop ends once the test closes the returned ServerSocket. accept then throws,
			// and the closed check stops the loop.
			while (!listener.isClosed())
				try
				{
					Socket client = listener.accept();
					new Thread(() -> {
						try
						{
							DataInputStream in = new DataInputStream(client.getInputStream());
							OutputStream out = client.getOutputStream();
							// Each connection gets its own thread, so a blocking handshake or
							// relay holds up only that client.
							Socket target = socks ? socks5(in, out) : connect(in, out);
							relay(client, target);
						}
						catch (Exception ignored)
						{
						}
					}).start();
				}
				catch (Exception ignored)
				{
				}
		});
		acceptor.setDaemon(true);
		acceptor.start();
		return listener;
	}

	/** RFC 1928 with the user and password of RFC 1929, for IPv4 targets. */
	private static Socket socks5(DataInputStream in, OutputStream out) throws Exception
	{
		// Reads the version byte and the method list and discards the list. The reply always
		// selects method 2, user and password.
		in.readFully(new byte[in.readUnsignedByte() == 5 ? in.readUnsignedByte() : 0]);
		out.write(new byte[] { 5, 2 });
		// Skips the sub-negotiation version, then reads the length-prefixed user and password.
		in.readUnsignedByte();
		String user = new String(in.readNBytes(in.readUnsignedByte()), StandardCharsets.UTF_8);
		String password = new String(in.readNBytes(in.readUnsignedByte()), StandardCharsets.UTF_8);
		// The status is 0 (success) only for user "relay" with password "pw", and 1 otherwise.
		out.write(new byte[] { 1, (byte) (user.equals("relay") && password.equals("pw") ? 0 : 1) });
		// Skips version, command, reserved and address-type bytes, then reads a four-byte IPv4
		// address and a two-byte big-endian port.
		in.readFully(new byte[4]);
		byte[] address = in.readNBytes(4);
		int port = in.readUnsignedShort();
		proxyRequests.add("SOCKS5 " + user + " " + port);
		out.write(new byte[] { 5, 0, 0, 1, 127, 0, 0, 1, 0, 0 });
		return new Socket(InetAddress.getByAddress(address), port);
	}

	private static Socket connect(DataInputStream in, OutputStream out) throws Exception
	{
		String request = "";
		// readLine strips the line ending, so each header is kept with "\n" and the recorded
		// request can be compared exactly. The loop stops at the blank line that ends the request.
		for (String line = in.readLine(); !line.isEmpty(); line = in.readLine())
			request += line + "\n";
		proxyRequests.add(request);
		out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
		String[] target = request.split(" ")[1].split(":");
		return new Socket(target[0], Integer.parseInt(target[1]));
	}

	@Test
	void readsThroughSocks5AndHttpConnectProxies() throws Exception
	{
		try (ServerSocket socks = proxy(true); ServerSocket http = proxy(false))
		{
			assertEquals("bolt", firstItem(url(server.getPort(), "FirewallType=SOCKS5;FirewallServer=127.0.0.1;FirewallPort=" + socks.getLocalPort()
					+ ";FirewallUser=relay;FirewallPassword=pw;")));
			// The recorded port is the database port that the driver asked the proxy to reach,
			// with the user "relay".
			assertTrue(proxyRequests.contains("SOCKS5 relay " + server.getPort()));
			assertEquals("bolt", firstItem(url(server.getPort(), "FirewallType=TUNNEL;FirewallServer=127.0.0.1;FirewallPort=" + http.getLocalPort()
					+ ";FirewallUser=relay;FirewallPassword=pw;")));
			// Without FirewallUser and FirewallPassword the CONNECT has no Proxy-Authorization
			// header. The two assertions below tell the two recorded requests apart.
			assertEquals("bolt", firstItem(url(server.getPort(), "FirewallType=TUNNEL;FirewallServer=127.0.0.1;FirewallPort=" + http.getLocalPort() + ";")));
			assertTrue(proxyRequests.contains("CONNECT 127.0.0.1:" + server.getPort() + " HTTP/1.1\nHost: 127.0.0.1:" + server.getPort() + "\n"));
			assertTrue(proxyRequests.contains("CONNECT 127.0.0.1:" + server.getPort() + " HTTP/1.1\nHost: 127.0.0.1:" + server.getPort()
					+ "\nProxy-Authorization: Basic " + Base64.getEncoder().encodeToString("relay:pw".getBytes(StandardCharsets.UTF_8)) + "\n"));
		}
	}

	@Test
	void readsThroughAnSshTunnelAndChecksTheFingerprint() throws Exception
	{
		SshServer ssh = SshServer.setUpDefaultServer();
		ssh.setHost("127.0.0.1");
		ssh.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		AtomicInteger logins = new AtomicInteger();
		// The counter rises on every password attempt before the check, so the test can tell
		// whether authentication was ever reached.
		ssh.setPasswordAuthenticator((user, password, session) -> logins.incrementAndGet() > 0 && user.equals("tunnel") && password.equals("pw"));
		ssh.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
		ssh.start();
		try
		{
			String tunnel = "UseSSH=true;SSHServer=127.0.0.1;SSHPort=" + ssh.getPort() + ";SSHUser=tunnel;SSHPassword=pw;";
			assertEquals("bolt", firstItem(url(server.getPort(), tunnel)));
			java.security.PublicKey key = ssh.getKeyPairProvider().loadKeys(null).iterator().next().getPublic();
			// Both the default KeyUtils fingerprint and the MD5 one with its four-character "MD5:"
			// prefix cut off must be accepted.
			assertEquals("bolt", firstItem(url(server.getPort(), tunnel + "SSHServerFingerprint=" + KeyUtils.getFingerPrint(key) + ";")));
			assertEquals("bolt", firstItem(url(server.getPort(), tunnel + "SSHServerFingerprint=" + KeyUtils.getFingerPrint(BuiltinDigests.md5, key).substring(4) + ";")));
			int before = logins.get();
			SQLException refused = assertThrows(SQLException.class, () -> firstItem(url(server.getPort(), tunnel + "SSHServerFingerprint=00:11:22;")));
			assertTrue(refused.getMessage().contains("fingerprint"), refused.getMessage());
			// An unchanged login count shows that a mismatched fingerprint is refused before any
			// password is sent.
			assertEquals(before, logins.get());
		}
		finally
		{
			ssh.stop(true);
		}
	}

	@Test
	void failsWhenTheServerAcceptsButNeverAnswers() throws Exception
	{
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress()))
		{
			long start = System.currentTimeMillis();
			// The socket completes TCP connects through its backlog, but nothing ever reads or
			// writes. Timeout=2 must make the connect fail, and the elapsed-time check allows up
			// to 15 s.
			assertThrows(SQLException.class, () -> DriverManager.getConnection(url(silent.getLocalPort(), "Timeout=2;")));
			assertTrue(System.currentTimeMillis() - start < 15000);
		}
	}
}
