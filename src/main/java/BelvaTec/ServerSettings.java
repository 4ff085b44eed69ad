/*
 * Holds server-wide settings for a listening server and turns string-named property accesses into
 * reads and writes of those settings, or of one connected Session chosen by the accessor's target.
 * createSession gives each new session copies of the server's identity, password, temp path,
 * signing flag, file-name format and receipt hash algorithm. Of these, only the temp path and the
 * signing flag are later pushed to sessions that are already open. Events raised by sessions and
 * by the base server reach the owner through the notify and fire methods when the owner is a
 * Listener, and are dropped otherwise.
 */
package BelvaTec;

import java.net.Socket;
import java.util.Vector;

public class ServerSettings
  extends BaseServer
{
  /**
   * This is set only when the owner passed to the constructor is a Listener; while it is null,
   * every notify and fire method here does nothing.
   */
  private Listener backend = null;
  private int followRedirects;
  private String trustedCertsUrl;
  private boolean friendlyLogFormat;
  private boolean deleteOnError;
  private boolean failOnUntrustedCert;
  private boolean signNerpCreator;
  private boolean fireEndResponseOnSend;
  private boolean disconnectAfterEndSession;
  private boolean allowRouting;
  private boolean simplifyTransferEvent;
  private boolean sendCdAfterEfpa;
  private String serverSfid = "";
  private String serverSsid = "";
  private String serverPassword = "";
  private String tempPath = "";
  private String virtualFileDateFormat;
  private int certificateType;
  private int recipientCertificateType;
  private int exchangeCertStoreType;
  private String exchangeCertSubject;
  private String receivedFileNameFormat;
  private int defaultReceiptHashAlgorithm;
  private int secureAuthentication;
  private Parameters encryptionParams = null;
  private Parameters partnerParams = null;
  private Parameters signingParams = null;
  private Parameters signatureParams = null;
  private Parameters compressionParams = null;
  /**
   * This is handed to the trust check on every certificate verification; this class only creates
   * it.
   */
  private Vector pendingList = new Vector();
  
  public ServerSettings(Object owner, Object delegate)
  {
    super(owner, delegate);
    this.trustedCertsUrl = "http://www.odette.org/TSL/TSL_OFTP2.XML";
    this.friendlyLogFormat = true;
    this.deleteOnError = true;
    this.failOnUntrustedCert = true;
    this.signNerpCreator = true;
    this.fireEndResponseOnSend = true;
    this.disconnectAfterEndSession = true;
    this.allowRouting = true;
    this.simplifyTransferEvent = false;
    this.sendCdAfterEfpa = false;
    this.virtualFileDateFormat = "MM/dd/yyyy HH:mm:ss";
    this.exchangeCertStoreType = 8;
    this.exchangeCertSubject = "*";
    this.receivedFileNameFormat = "%VirtualFileName%";
    this.defaultReceiptHashAlgorithm = 0;
    this.secureAuthentication = 2;
    this.certificateType = 0;
    this.recipientCertificateType = 0;
    this.followRedirects = 0;
    if ((owner instanceof Listener)) {
      this.backend = ((Listener)owner);
    }
    // initialize runs last, so the timeout of 60 and local port 3305 are applied after the fields
    // above are set.
    initialize();
  }
  
  @Override
  public void initialize()
  {
    setTimeout(60);
    setLocalPort(3305);
  }
  
  public Parameters getParamsByType(int type)
  {
    Parameters parameters = null;
    // Types 0 and 1 both return the signing parameters. Any unlisted type, or a parameter set that
    // was never assigned, returns null.
    switch (type)
    {
    case 0: 
      parameters = this.signingParams;
      break;
    case 4: 
      parameters = this.signatureParams;
      break;
    case 2: 
      parameters = this.encryptionParams;
      break;
    case 1: 
      parameters = this.signingParams;
      break;
    case 3: 
      parameters = this.compressionParams;
      break;
    case 10: 
      parameters = this.partnerParams;
      break;
    }
    return parameters;
  }
  
  public void setServerSfid(String serverSfid)
  {
    // Only sessions created afterwards pick up the new value; open sessions keep the copy made in
    // createSession.
    this.serverSfid = serverSfid;
  }
  
  public String getServerSsid()
  {
    return this.serverSsid;
  }
  
  public void setServerSsid(String serverSsid)
  {
    // As with setServerSfid, open sessions keep their old value. setListening also reads this
    // field.
    this.serverSsid = serverSsid;
  }
  
  public void setServerPassword(String serverPassword)
  {
    // The password is copied into sessions only when they are created.
    this.serverPassword = serverPassword;
  }
  
  public int getCertificateType()
  {
    return this.certificateType;
  }
  
  public String getVirtualFileDateFormat()
  {
    return this.virtualFileDateFormat;
  }
  
  public void setCertificateType(int certificateType)
  {
    this.certificateType = certificateType;
  }
  
  public int getRecipientCertificateType()
  {
    return this.recipientCertificateType;
  }
  
  public void setRecipientCertificateType(int recipientCertificateType)
  {
    this.recipientCertificateType = recipientCertificateType;
  }
  
  public boolean isSignNerpCreator()
  {
    return this.signNerpCreator;
  }
  
  public boolean isFireEndResponseOnSend()
  {
    return this.fireEndResponseOnSend;
  }
  
  public boolean isDisconnectAfterEndSession()
  {
    return this.disconnectAfterEndSession;
  }
  
  public boolean isAllowRouting()
  {
    return this.allowRouting;
  }
  
  public boolean isSimplifyTransferEvent()
  {
    return this.simplifyTransferEvent;
  }
  
  public boolean isSendCdAfterEfpa()
  {
    return this.sendCdAfterEfpa;
  }
  
  // Also applies the setting to every open session.
  public void setSignNerpCreator(boolean signNerpCreator)
  {
    this.signNerpCreator = signNerpCreator;
    // Walks the inherited connections map by key and pushes the flag to each session found.
    KeyIterator keys = Collections2.keys(connections);
    while (keys.hasNext()) {
      ((Session)getConnection(keys.next())).setSignNerpCreator(signNerpCreator);
    }
  }
  
  public boolean isFriendlyLogFormat()
  {
    return this.friendlyLogFormat;
  }
  
  public boolean isDeleteOnError()
  {
    return this.deleteOnError;
  }
  
  public void changeDirectory(String id)
  {
    // An unknown id yields no session, and the call then does nothing.
    Session session = (Session)getConnection(id);
    if (session != null) {
      session.changeDirection();
    }
  }
  
  public void checkCertificate(Parameters parameters)
    throws ProtocolException
  {
    try
    {
      // Any exception from the trust check becomes error 690. It is thrown when
      // failOnUntrustedCert is set; otherwise it is only reported and the method returns normally.
      ParameterStore.verifyTrusted(parameters, this.pendingList);
    }
    catch (Exception localException)
    {
      String str = ProtocolException.describe(localException);
      if (this.failOnUntrustedCert) {
        throw new ProtocolException(690, str);
      }
      reportError(690, str);
    }
  }
  
  @Override
  public void setListening(boolean listening)
  {
    // Only turning listening on is checked, and an SSID made only of spaces counts as unset.
    // Turning listening off always goes through.
    if ((listening) && (getServerSsid().trim().length() == 0)) {
      throw new ProtocolException(672, "ServerSSID must be set before Listening is set to true.");
    }
    super.setListening(listening);
  }
  
  // Reads a setting when the accessor is a query, otherwise writes it; an empty string is returned after a write.
  @Override
  protected String getProperty(PropertyAccessor accessor)
    throws ProtocolException
  {
    Object localObject;
    // Names are tried in order and the first match wins. A branch that requires a query or a write
    // matches nothing here when given the other kind, so it reaches the base class at the end of
    // the chain. Writes return the empty string, as do session-targeted accesses whose target
    // names no open session.
    if (accessor.is("TempPath"))
    {
      // An empty target means the server-wide path, which is then pushed to every open session. A
      // non-empty target reads or writes only that session's path.
      if (StringUtil.isEmpty(accessor.getTarget()))
      {
        if (accessor.isQuery()) {
          return this.tempPath;
        }
        this.tempPath = accessor.getString();
        propagateTempPath();
      }
      else
      {
        localObject = (Session)getConnection(accessor.getTarget());
        if (accessor.isQuery()) {
          return ((Session)localObject).getTempPath();
        }
        ((Session)localObject).setTempPath(accessor.getString());
      }
    }
    else if (accessor.is("TrustedCertsData"))
    {
      if (accessor.isQuery()) {
        return this.trustedCertsUrl;
      }
      this.trustedCertsUrl = accessor.getString();
    }
    else if (accessor.is("FriendlyLogFormat"))
    {
      if (accessor.isQuery()) {
        // Server-level flags are reported as True or False.
        return this.friendlyLogFormat ? "True" : "False";
      }
      this.friendlyLogFormat = accessor.getBoolean();
    }
    else if (accessor.is("DeleteOnError"))
    {
      if (accessor.isQuery()) {
        return this.deleteOnError ? "True" : "False";
      }
      this.deleteOnError = accessor.getBoolean();
    }
    else if (accessor.is("FollowRedirects"))
    {
      if (accessor.isQuery()) {
        return "" + this.followRedirects;
      }
      this.followRedirects = accessor.getIntValue();
    }
    else if (accessor.is("CertificateType"))
    {
      // A non-empty target reads or writes that session's certificate type; an empty target uses
      // the server default.
      if (accessor.getTarget().length() > 0)
      {
        localObject = (Session)getConnection(accessor.getTarget());
        if (localObject != null) {
          if (accessor.isQuery()) {
            return "" + ((Session)localObject).getCertificateType();
          }
          ((Session)localObject).setCertificateType(accessor.getIntValue());
        }
      }
      else
      {
        if (accessor.isQuery()) {
          return "" + getCertificateType();
        }
        setCertificateType(accessor.getIntValue());
      }
    }
    else if ((accessor.is("CertificateStore")) && (!accessor.isQuery()))
    {
      // Store, store type, password and subject are write-only here and go only to the target
      // session. Queries for them fall through to the base class.
      localObject = (Session)getConnection(accessor.getTarget());
      if (localObject != null) {
        ((Session)localObject).setCertificateStore(accessor.getString());
      }
    }
    else if ((accessor.is("CertificateStoreType")) && (!accessor.isQuery()))
    {
      localObject = (Session)getConnection(accessor.getTarget());
      if (localObject != null) {
        ((Session)localObject).setCertificateStoreType(accessor.getIntValue());
      }
    }
    else if ((accessor.is("CertificatePassword")) && (!accessor.isQuery()))
    {
      localObject = (Session)getConnection(accessor.getTarget());
      if (localObject != null) {
        ((Session)localObject).setCertificatePassword(accessor.getString());
      }
    }
    else if ((accessor.is("CertificateSubject")) && (!accessor.isQuery()))
    {
      localObject = (Session)getConnection(accessor.getTarget());
      if (localObject != null) {
        ((Session)localObject).setCertificateSubject(accessor.getString());
      }
    }
    else if (accessor.is("RecipientCertificateType"))
    {
      if (accessor.isQuery()) {
        return "" + getRecipientCertificateType();
      }
      setRecipientCertificateType(accessor.getIntValue());
    }
    else if (accessor.is("FailOnUntrustedCert"))
    {
      if (accessor.isQuery()) {
        return this.failOnUntrustedCert ? "True" : "False";
      }
      this.failOnUntrustedCert = accessor.getBoolean();
    }
    else if (accessor.is("AllowRouting"))
    {
      if (accessor.isQuery()) {
        return this.allowRouting ? "True" : "False";
      }
      this.allowRouting = accessor.getBoolean();
    }
    else if (accessor.is("SimplifyTransferEvent"))
    {
      if (accessor.isQuery()) {
        return this.simplifyTransferEvent ? "True" : "False";
      }
      this.simplifyTransferEvent = accessor.getBoolean();
    }
    else if (accessor.is("VirtualFileDateFormat"))
    {
      if (accessor.isQuery()) {
        return this.virtualFileDateFormat;
      }
      this.virtualFileDateFormat = accessor.getString();
    }
    else
    {
      // Received file description and encryption algorithm are query-only. When no session
      // matches, they return the empty string and "0" respectively.
      if ((accessor.is("ReceivedFileDescription")) && (accessor.isQuery()))
      {
        localObject = (Session)getConnection(accessor.getTarget());
        return localObject == null ? "" : ((Session)localObject).getReceivedFileInfo().getDescription();
      }
      if ((accessor.is("ReceivedFileEncryptionAlg")) && (accessor.isQuery()))
      {
        localObject = (Session)getConnection(accessor.getTarget());
        return (localObject == null ? "0" : "" + ((Session)localObject).getReceivedFileInfo().getEncryptionAlgorithm());
      }
      if (accessor.is("SignNERPCreator"))
      {
        if (accessor.isQuery()) {
          return isSignNerpCreator() ? "True" : "False";
        }
        // This goes through the setter so that open sessions get the flag too.
        setSignNerpCreator(accessor.getBoolean());
      }
      else if (accessor.is("FireEndResponseOnSend"))
      {
        if (accessor.isQuery()) {
          return this.fireEndResponseOnSend ? "True" : "False";
        }
        this.fireEndResponseOnSend = accessor.getBoolean();
      }
      else if (accessor.is("DisconnectAfterEndSession"))
      {
        if (accessor.isQuery()) {
          return this.disconnectAfterEndSession ? "True" : "False";
        }
        this.disconnectAfterEndSession = accessor.getBoolean();
      }
      else if (accessor.is("ExchangeBufferSize"))
      {
        localObject = (Session)getConnection(accessor.getTarget());
        if (localObject != null) {
          if (accessor.isQuery()) {
            return "" + ((Session)localObject).getLocalSettings().getBufferSize();
          }
          ((Session)localObject).getLocalSettings().setBufferSize(accessor.getIntValue());
        }
      }
      else if (accessor.is("CreditCount"))
      {
        localObject = (Session)getConnection(accessor.getTarget());
        if (localObject != null) {
          if (accessor.isQuery()) {
            return "" + ((Session)localObject).getCreditCount();
          }
          ((Session)localObject).setCreditCount(accessor.getIntValue());
        }
      }
      else if (accessor.is("ConnectionType"))
      {
        localObject = (Session)getConnection(accessor.getTarget());
        if (localObject != null) {
          if (accessor.isQuery()) {
            // The query reads the send/receive code, while the write sets the send/receive
            // capability from an integer.
            return "" + ((Session)localObject).getLocalSettings().getSendReceiveCode();
          }
          ((Session)localObject).getLocalSettings().setSendReceiveCapability(accessor.getIntValue());
        }
      }
      else if (accessor.is("ReceivedConnectionType"))
      {
        localObject = (Session)getConnection(accessor.getTarget());
        if (localObject != null) {
          if (accessor.isQuery()) {
            return "" + ((Session)localObject).getReceivedSettings().getSendReceiveCode();
          }
          ((Session)localObject).getReceivedSettings().setSendReceiveCapability(accessor.getIntValue());
        }
      }
      else if (accessor.is("FileDescription"))
      {
        localObject = (Session)getConnection(accessor.getTarget());
        if (localObject != null) {
          if (accessor.isQuery()) {
            return ((Session)localObject).getFileDescription();
          }
          ((Session)localObject).setFileDescription(accessor.getString());
        }
      }
      else if (accessor.is("ServerSFIDCode"))
      {
        localObject = (Session)getConnection(accessor.getTarget());
        if (localObject != null) {
          if (accessor.isQuery()) {
            return ((Session)localObject).getServerSfid();
          }
          ((Session)localObject).setServerSfid(accessor.getString());
        }
      }
      else if (accessor.is("ServerSSIDCode"))
      {
        localObject = (Session)getConnection(accessor.getTarget());
        if (localObject != null) {
          if (accessor.isQuery()) {
            return ((Session)localObject).getServerSsid();
          }
          ((Session)localObject).setServerSsid(accessor.getString());
        }
      }
      else if (accessor.is("ServerPassword"))
      {
        localObject = (Session)getConnection(accessor.getTarget());
        if (localObject != null) {
          if (accessor.isQuery()) {
            return ((Session)localObject).getServerPassword();
          }
          ((Session)localObject).setServerPassword(accessor.getString());
        }
      }
      else if (accessor.is("SendingFileDateTime"))
      {
        localObject = (Session)getConnection(accessor.getTarget());
        if (localObject != null) {
          if (accessor.isQuery()) {
            // The date-time is kept in the session's config: it is read by name and written as a
            // name=value string.
            return ((Session)localObject).config("SendingFileDateTime");
          }
          ((Session)localObject).config("SendingFileDateTime=" + accessor.getString());
        }
      }
      else if ((accessor.is("ReceivedFileDateTime")) && (accessor.isQuery()))
      {
        localObject = (Session)getConnection(accessor.getTarget());
        if (localObject != null) {
          return ((Session)localObject).config("ReceivedFileDateTime");
        }
      }
      else
      {
        if ((accessor.is("CheckCertTrusted")) && (!accessor.isQuery())) {
          try
          {
            // The value is checked as a certificate with store type 8 and subject "*". The result
            // is the empty string when no exception escapes, including when failOnUntrustedCert is
            // off and the problem is only reported; otherwise it is the error description.
            checkCertificate(new Parameters(8, accessor.getString(), "", "*"));
            return "";
          }
          catch (Exception localException)
          {
            return ProtocolException.describe(localException);
          }
        }
        if (accessor.is("CDAfterSendEndResponse"))
        {
          localObject = (Session)getConnection(accessor.getTarget());
          if (localObject != null) {
            if (accessor.isQuery()) {
              // These session flags, like SendCDAfterEFPA, come back as Java's lowercase true and
              // false, unlike the True and False used for server flags.
              return "" + ((Session)localObject).isCdAfterSendEndResponse();
            }
            ((Session)localObject).setCdAfterSendEndResponse(accessor.getBoolean());
          }
        }
        else if ((accessor.is("ChangeDirection")) && (accessor.isQuery()))
        {
          // ChangeDirection acts on a query rather than a write: it switches the target session's
          // direction and returns the empty string.
          changeDirectory(accessor.getTarget());
        }
        else if (accessor.is("AllowRetry"))
        {
          localObject = (Session)getConnection(accessor.getTarget());
          if (localObject != null) {
            if (accessor.isQuery()) {
              return "" + ((Session)localObject).isAllowRetry();
            }
            ((Session)localObject).setAllowRetry(accessor.getBoolean());
          }
        }
        else if (accessor.is("Retry"))
        {
          localObject = (Session)getConnection(accessor.getTarget());
          if (localObject != null) {
            if (accessor.isQuery()) {
              return "" + ((Session)localObject).isRetry();
            }
            ((Session)localObject).setRetry(accessor.getBoolean());
          }
        }
        else if (accessor.is("ExchangeCertStoreType"))
        {
          if (accessor.isQuery()) {
            return "" + this.exchangeCertStoreType;
          }
          this.exchangeCertStoreType = accessor.getIntValue();
        }
        else if (accessor.is("ExchangeCertSubject"))
        {
          if (accessor.isQuery()) {
            return this.exchangeCertSubject;
          }
          this.exchangeCertSubject = accessor.getString();
        }
        else if (accessor.is("ReceivedFileNameFormat"))
        {
          // This splits on the target the same way TempPath does, but a new server-wide format is
          // not pushed to open sessions; it only reaches sessions created later.
          if (StringUtil.isEmpty(accessor.getTarget()))
          {
            if (accessor.isQuery()) {
              return this.receivedFileNameFormat;
            }
            this.receivedFileNameFormat = accessor.getString();
          }
          else
          {
            localObject = (Session)getConnection(accessor.getTarget());
            if (localObject != null) {
              if (accessor.isQuery()) {
                return "" + ((Session)localObject).getReceivedFileNameFormat();
              }
              ((Session)localObject).setReceivedFileNameFormat(accessor.getString());
            }
          }
        }
        else
        {
          if ((accessor.is("ReceivedFileName")) && (accessor.isQuery()))
          {
            localObject = (Session)getConnection(accessor.getTarget());
            return localObject == null ? "" : ((Session)localObject).getReceivedFileName();
          }
          if (accessor.is("SendCDAfterEFPA"))
          {
            if (accessor.isQuery()) {
              return "" + this.sendCdAfterEfpa;
            }
            this.sendCdAfterEfpa = accessor.getBoolean();
          }
          else if (accessor.is("OutgoingERPReasonCode"))
          {
            localObject = (Session)getConnection(accessor.getTarget());
            // The query answers with the empty string when no session matches, and a write to an
            // unknown target is ignored.
            if (accessor.isQuery()) {
              return (localObject == null ? "" : "" + ((Session)localObject).getOutgoingErpReasonCode());
            }
            if (localObject != null) {
              ((Session)localObject).setOutgoingErpReasonCode(accessor.getIntValue());
            }
          }
          else if (accessor.is("OutgoingERPReasonText"))
          {
            localObject = (Session)getConnection(accessor.getTarget());
            if (accessor.isQuery()) {
              return localObject == null ? "" : ((Session)localObject).getOutgoingErpReasonText();
            }
            if (localObject != null) {
              ((Session)localObject).setOutgoingErpReasonText(accessor.getString());
            }
          }
          else if (accessor.is("SecureAuthentication"))
          {
            if (accessor.isQuery()) {
              return "" + this.secureAuthentication;
            }
            this.secureAuthentication = accessor.getIntValue();
          }
          else if (accessor.is("DefaultReceiptHashAlgorithm"))
          {
            if (accessor.isQuery()) {
              return "" + this.defaultReceiptHashAlgorithm;
            }
            int i = accessor.getIntValue();
            // Only 0, 1 and 2 are accepted; for example, 3 throws 682 and leaves the stored value
            // as it was.
            if ((i < 0) || (i > 2)) {
              throw new ProtocolException(682, "Invalid receipt hash algorithm value. Valid values are 0 (SHA1), 1 (SHA256) and 2 (SHA512).");
            }
            this.defaultReceiptHashAlgorithm = i;
          }
          else
          {
            if (!accessor.is("FileHashAlgorithm")) {
              // Any name not matched above is handled by the base class.
              return super.getProperty(accessor);
            }
            localObject = (Session)getConnection(accessor.getTarget());
            if (accessor.isQuery()) {
              return localObject == null ? "" : "" + ((Session)localObject).getFileHashAlgorithm();
            }
            // The value is validated before the session is checked, so an out-of-range value
            // throws even when the target is unknown. A valid value for an unknown target is
            // ignored.
            int i = accessor.getIntValue();
            if ((i < 0) || (i > 2)) {
              throw new ProtocolException(682, "Invalid file hash algorithm value. Valid values are 0 (SHA1), 1 (SHA256) and 2 (SHA512).");
            }
            if (localObject != null) {
              ((Session)localObject).setFileHashAlgorithm(i);
            }
          }
        }
      }
    }
    return "";
  }
  
  public int getSecureAuthentication()
  {
    return this.secureAuthentication;
  }
  
  @Override
  protected ConnectionHandler createSession(Socket socket, String id)
  {
    // The session shares this server's lock and copies the current server defaults; later changes
    // to most of these do not reach it.
    Session session = new Session(this, socket, this.lock, id);
    session.setServerSfid(this.serverSfid);
    session.setServerSsid(this.serverSsid);
    session.setServerPassword(this.serverPassword);
    session.setTempPath(this.tempPath);
    session.setSignNerpCreator(this.signNerpCreator);
    session.setReceivedFileNameFormat(this.receivedFileNameFormat);
    session.setDefaultReceiptHashAlgorithm(this.defaultReceiptHashAlgorithm);
    return session;
  }
  
  private void propagateTempPath()
  {
    // The loop runs under the lock that is shared with every session created here. An exception
    // from any session ends the loop and is discarded, so later sessions keep their old path.
    synchronized (this.lock)
    {
      KeyIterator localKeyIterator = Collections2.keys(connections);
      try
      {
        while (localKeyIterator.hasNext())
        {
          String str = (String)localKeyIterator.next();
          ((Session)Collections2.get(connections, str)).setTempPath(this.tempPath);
        }
      }
      catch (Exception localException) {}
    }
  }
  
  public void notifyFileReceived(String connectionId, String virtualFileName, String fileName, int fileSize, int[] errorCode, boolean[] accept, int[] reasonCode, String[] reasonText)
  {
    if (this.backend != null) {
      // The array arguments are handed over as the same objects, so values the listener stores in
      // them are visible to the calling session.
      this.backend.onFileReceived(connectionId, virtualFileName, fileName, fileSize, errorCode, accept, reasonCode, reasonText);
    }
  }
  
  public void notifyFileSent(String connectionId, String virtualFileName, String fileName, String dateTime, String destination, boolean[] signedReceipt, String[] receiptText, boolean[] accept, int[] reasonCode, String[] reasonText)
  {
    if (this.backend != null) {
      this.backend.onFileSent(connectionId, virtualFileName, fileName, dateTime, destination, signedReceipt, receiptText, accept, reasonCode, reasonText);
    }
  }
  
  @Override
  protected void fireConnectionRequest(String address, int port, boolean[] accept)
  {
    if (this.backend != null) {
      // accept is passed through as-is, so the listener's answer lands in the caller's array;
      // without a Listener owner, the array is left untouched.
      this.backend.onConnectionRequest(address, port, accept);
    }
  }
  
  @Override
  protected void fireConnected(String connectionId, int code, String description)
  {
    if (this.backend != null) {
      this.backend.onConnected(connectionId, code, description);
    }
  }
  
  @Override
  protected void fireDisconnected(String connectionId, int code, String description)
  {
    if (this.backend != null) {
      this.backend.onDisconnected(connectionId, code, description);
    }
  }
  
  @Override
  protected void fireError(String connectionId, int code, String description)
  {
    if (this.backend != null) {
      this.backend.onError(connectionId, code, description);
    }
  }
  
  public void notifyRecord(String connectionId, int direction, String virtualFileName, String dateTime, String originator, String destination, String userData, int recordCount, String format, long size, String description, boolean[] accept)
  {
    if (this.backend != null) {
      this.backend.onRecord(connectionId, direction, virtualFileName, dateTime, originator, destination, userData, recordCount, format, size, description, accept);
    }
  }
  
  public void notifyData(String connectionId, int direction, byte[] data, int length, String virtualFileName)
  {
    if (this.backend != null) {
      this.backend.onData(connectionId, direction, data, length, virtualFileName);
    }
  }
  
  public void notifyDetail(String connectionId, int direction, String command, String detail)
  {
    if (this.backend != null) {
      this.backend.onDetail(connectionId, direction, command, detail);
    }
  }
  
  @Override
  public void fireReadyToSend(String connectionId)
  {
    if (this.backend != null) {
      this.backend.onReadyToSend(connectionId);
    }
  }
  
  public void notifyRecipients(String connectionId, int count, String[] recipients, String virtualFileName, String dateTime, String originator, String destination)
  {
    if (this.backend != null) {
      this.backend.onRecipients(connectionId, count, recipients, virtualFileName, dateTime, originator, destination);
    }
  }
  
  public void notifyTransfer(String connectionId, int direction, String virtualFileName, String dateTime, String originator, String destination, String fileName, long bytesTransferred, byte[] data)
  {
    if (this.backend != null) {
      this.backend.onTransfer(connectionId, direction, virtualFileName, dateTime, originator, destination, fileName, bytesTransferred, data);
    }
  }
  
  public void notifyEnd(String connectionId, String virtualFileName, int code)
  {
    if (this.backend != null) {
      this.backend.onEnd(connectionId, virtualFileName, code);
    }
  }
  
  // Only forwarded when no delegate is set.
  public void notifyFileDetails(String connectionId, String virtualFileName, String dateTime, String originator, String destination, String userData, int format, String description, String[] recipients, String fileName, int size)
  {
    if ((this.delegate == null) && (this.backend != null)) {
      this.backend.onFileDetails(connectionId, virtualFileName, dateTime, originator, destination, userData, format, description, recipients, fileName, size);
    }
  }
}
