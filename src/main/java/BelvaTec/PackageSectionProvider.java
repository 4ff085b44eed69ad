/*
 * Extends DrdaConnection with a section allocator and the connection setup it needs, all driven by
 * one ConnectionSettings. createSection keeps one counter per accepted isolation code. All callers
 * of an instance share these counters, under a lock on the counter map, and each counter value is
 * turned into a package name and section number. createResponseHandler picks an authenticator from
 * the configured mechanism. createTransport applies timeout, IPv6, proxy, SSH and SSL options to a
 * new NetworkTransport.
 */
package BelvaTec;

import java.util.HashMap;

/**
 * Provides section nos. for packages in the NULLID collection.
 */
public class PackageSectionProvider extends DrdaConnection implements SectionProvider
{
	/**
	 * Keyed by the four isolation codes; each value is the next counter to hand out, always within
	 * 0..1154.
	 */
	private final HashMap<Integer, Integer> sectionCounters = new HashMap<Integer, Integer>();
	/**
	 * The digit written into the package name for each isolation code.
	 */
	private final HashMap<Integer, String> sectionNames = new HashMap<Integer, String>();
	private ConnectionSettings connectionInfo;

	public PackageSectionProvider(SessionContext ctx, ConnectionSettings connectionInfo, InputSource t)
	{
		super(ctx, t, connectionInfo.database);
		this.connectionInfo = connectionInfo;
		sectionCounters.put(256, 0);
		sectionCounters.put(4096, 0);
		sectionCounters.put(65536, 0);
		sectionCounters.put(1048576, 0);
		sectionNames.put(256, "1");
		sectionNames.put(4096, "2");
		sectionNames.put(65536, "3");
		sectionNames.put(1048576, "4");
	}

	@Override
	public ContentRecord createSection(int isolation) throws DriverException
	{
		// An isolation code outside the four known ones is treated as 256 rather than rejected.
		if ((isolation != 256) &&
			(isolation != 4096) &&
			(isolation != 65536) &&
			(isolation != 1048576))
			isolation = 256;
		
		int sectionNo;
		// use sync block to ensure all threads get a different section no.
		synchronized (sectionCounters)
		{
			// get current section counter for isolation
			sectionNo = sectionCounters.get(isolation);
			// wrap around at 1154, i.e. after three packages of 385 sections
			if (sectionNo == 1154)
				sectionCounters.put(isolation, 0);
			else
				sectionCounters.put(isolation, sectionNo + 1);
		}

		// return instance
		ContentRecord section = new ContentRecord();
		// Example: isolation 4096 with counter 400 gives package SYSLH201 and section 16 (400 %
		// 385 + 1). Counter 1154 gives SYSLH202 and section 385, after which that counter restarts
		// at 0.
		section.databaseName = connectionInfo.database;
		// all packages in NULLID collection
		section.collectionId = "NULLID";
		// package name from the isolation digit and the package number
		section.packageId = "SYSLH" + sectionNames.get(isolation) + "0" + sectionNo / 385;
		section.consistencyToken = "SYSLVL01";
		// use (counter mod 385) + 1 as section no.
		section.sectionNumber = ((sectionNo % 385) + 1);
		return section;
	}

	@Override
	protected ConnectionSettings getServerAttributes()
	{
		return connectionInfo;
	}

	@Override
	protected StreamHandler createResponseHandler() throws DriverException
	{
		// The mechanism is matched case-insensitively against three names; any other value raises
		// a DriverException instead of returning a handler.
		if (StringUtil.equalsIgnoreCase("USRIDPWD", connectionInfo.authMechanism))
			return new DrdaAuthenticator(connectionInfo.database, connectionInfo.user, connectionInfo.password);
		if (StringUtil.equalsIgnoreCase("EUSRIDPWD", connectionInfo.authMechanism))
			return new DrdaDhAuthenticator(connectionInfo.database, connectionInfo.user, connectionInfo.password);
		if (StringUtil.equalsIgnoreCase("IBMIAMAuth", connectionInfo.authMechanism))
			return new IamSecurityMechanism(connectionInfo.database, connectionInfo.user, connectionInfo.password);
		throw new DriverException("Auth", "Invalid auth method: " + connectionInfo.authMechanism);
	}

	@Override
	protected NetworkTransport createTransport()
	{
		NetworkTransport transport = new NetworkTransport(connectionInfo.server, connectionInfo.port);
		SessionContext props = getProperties();
		if (null != props)
			transport.setProperties(props);

		// The (int) cast is only applied to values below Integer.MAX_VALUE; anything larger is
		// passed as 0.
		if (connectionInfo.timeout >= Integer.MAX_VALUE)
			transport.setTimeout(0);
		else
			transport.setTimeout((int) connectionInfo.timeout);

		// A server string containing a colon, as an IPv6 address literal does, turns the UseIPv6
		// option on.
		if (executeSetup(connectionInfo.server))
			transport.addOption("UseIPv6=true");
		else
			transport.addOption("UseIPv6=false");

		transport.addOption("ReduceMemoryAllocation=true");

		// Proxy
		if (!StringUtil.isNullOrEmpty(connectionInfo.proxyType) && !StringUtil.equalsIgnoreCase("none", connectionInfo.proxyType))
		{
			// Proxy server configuration
			transport.setProxyType(proxyTypeCode(connectionInfo.proxyType));

			// The proxy is configured only when a type other than empty or "none" is set; unknown
			// type names reach the transport as code 0.
			transport.setProxyHost(connectionInfo.proxyHost);

			transport.setProxyPort(connectionInfo.proxyPort);
			transport.setProxyUser(connectionInfo.proxyUser);
			transport.setProxyPassword(connectionInfo.proxyPassword);
		}

		if (connectionInfo.useSsh)
		{
			transport.setSshEnabled(true);
			transport.setSshHost(connectionInfo.sshHost);

			transport.setSshPort(connectionInfo.sshPort);
			transport.setSshUser(connectionInfo.sshUser);

			// Authentication credential
			if (StringUtil.isNullOrEmpty(connectionInfo.sshAuthMode) || StringUtil.equalsIgnoreCase("Password", connectionInfo.sshAuthMode))
				transport.setSshPassword(connectionInfo.sshPassword);
			// A password is passed only in empty or Password auth mode, but the server fingerprint
			// is set in every SSH mode.
			transport.setSshServerFingerprint(connectionInfo.sshServerFingerprint);

			if (connectionInfo.logLevel >= 5)
				transport.enableSshLogging();

			// A client certificate is used only in Public_Key mode and only when one is
			// configured; log level 5 or more also turns on SSH logging.
			if (!StringUtil.isNullOrEmpty(connectionInfo.sshClientCert)
				&& StringUtil.equalsIgnoreCase("Public_Key", connectionInfo.sshAuthMode))
			{
				transport.setSshClientCert(connectionInfo.sshClientCertType, connectionInfo.sshClientCert, connectionInfo.sshClientCertPassword, connectionInfo.sshClientCertSubject);
			}
			if (!StringUtil.isNullOrEmpty(connectionInfo.sshAuthMode))
				transport.setSshAuthMode(connectionInfo.sshAuthMode);
		}

		// SSL uses explicit start mode with the configured server certificate; log level 5 or more
		// also enables SSL logging.
		if (connectionInfo.useSsl)
		{
			transport.setSslStartMode("EXPLICIT");
			transport.setSslServerCert(connectionInfo.sslServerCert);
			
			if (connectionInfo.logLevel >= 5)
				transport.enableSslLogging();
		}

		return transport;
	}

	private boolean executeSetup(String server)
	{
		return server.contains(":");
	}

	/**
	 * Maps tunnel, socks4 and socks5 case-insensitively to 1, 2 and 3; any other name yields 0.
	 */
	private int proxyTypeCode(String proxyType)
	{
		int code = 0;
		if (proxyType.equalsIgnoreCase("tunnel"))
			code = 1;
		else if (proxyType.equalsIgnoreCase("socks4"))
			code = 2;
		else if (proxyType.equalsIgnoreCase("socks5"))
			code = 3;

		return code;
	}
}
