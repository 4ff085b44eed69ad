package BelvaTec;

import java.net.Socket;
import java.util.Vector;

public class ServerSettings
  extends BaseServer
{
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
  private Vector pendingList = new Vector();
  
  public ServerSettings(Object paramObject1, Object paramObject2)
  {
    super(paramObject1, paramObject2);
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
    if ((paramObject1 instanceof Listener)) {
      this.backend = ((Listener)paramObject1);
    }
    initialize();
  }
  
  @Override
  public void initialize()
  {
    setTimeout(60);
    setLocalPort(3305);
  }
  
  public Parameters getParamsByType(int paramInt)
  {
    Parameters localParameters = null;
    switch (paramInt)
    {
    case 0: 
      localParameters = this.signingParams;
      break;
    case 4: 
      localParameters = this.signatureParams;
      break;
    case 2: 
      localParameters = this.encryptionParams;
      break;
    case 1: 
      localParameters = this.signingParams;
      break;
    case 3: 
      localParameters = this.compressionParams;
      break;
    case 10: 
      localParameters = this.partnerParams;
      break;
    }
    return localParameters;
  }
  
  public void setServerSfid(String paramString)
  {
    this.serverSfid = paramString;
  }
  
  public String getServerSsid()
  {
    return this.serverSsid;
  }
  
  public void setServerSsid(String paramString)
  {
    this.serverSsid = paramString;
  }
  
  public void setServerPassword(String paramString)
  {
    this.serverPassword = paramString;
  }
  
  public int getCertificateType()
  {
    return this.certificateType;
  }
  
  public String getVirtualFileDateFormat()
  {
    return this.virtualFileDateFormat;
  }
  
  public void setCertificateType(int paramInt)
  {
    this.certificateType = paramInt;
  }
  
  public int getRecipientCertificateType()
  {
    return this.recipientCertificateType;
  }
  
  public void setRecipientCertificateType(int paramInt)
  {
    this.recipientCertificateType = paramInt;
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
  public void setSignNerpCreator(boolean paramBoolean)
  {
    this.signNerpCreator = paramBoolean;
    KeyIterator localKeyIterator = Collections2.keys(connections);
    while (localKeyIterator.hasNext()) {
      ((Session)getConnection(localKeyIterator.next())).setSignNerpCreator(paramBoolean);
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
  
  public void changeDirectory(String paramString)
  {
    Session localSession = (Session)getConnection(paramString);
    if (localSession != null) {
      localSession.changeDirection();
    }
  }
  
  public void checkCertificate(Parameters paramParameters)
    throws ProtocolException
  {
    try
    {
      ParameterStore.verifyTrusted(paramParameters, this.pendingList);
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
  public void setListening(boolean paramBoolean)
  {
    if ((paramBoolean) && (getServerSsid().trim().length() == 0)) {
      throw new ProtocolException(672, "ServerSSID must be set before Listening is set to true.");
    }
    super.setListening(paramBoolean);
  }
  
  // Reads a setting when the accessor is a query, otherwise writes it; an empty string is returned after a write.
  @Override
  protected String getProperty(PropertyAccessor paramPropertyAccessor)
    throws ProtocolException
  {
    Object localObject;
    if (paramPropertyAccessor.is("TempPath"))
    {
      if (StringUtil.isEmpty(paramPropertyAccessor.getTarget()))
      {
        if (paramPropertyAccessor.isQuery()) {
          return this.tempPath;
        }
        this.tempPath = paramPropertyAccessor.getString();
        propagateTempPath();
      }
      else
      {
        localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
        if (paramPropertyAccessor.isQuery()) {
          return ((Session)localObject).getTempPath();
        }
        ((Session)localObject).setTempPath(paramPropertyAccessor.getString());
      }
    }
    else if (paramPropertyAccessor.is("TrustedCertsData"))
    {
      if (paramPropertyAccessor.isQuery()) {
        return this.trustedCertsUrl;
      }
      this.trustedCertsUrl = paramPropertyAccessor.getString();
    }
    else if (paramPropertyAccessor.is("FriendlyLogFormat"))
    {
      if (paramPropertyAccessor.isQuery()) {
        return this.friendlyLogFormat ? "True" : "False";
      }
      this.friendlyLogFormat = paramPropertyAccessor.getBoolean();
    }
    else if (paramPropertyAccessor.is("DeleteOnError"))
    {
      if (paramPropertyAccessor.isQuery()) {
        return this.deleteOnError ? "True" : "False";
      }
      this.deleteOnError = paramPropertyAccessor.getBoolean();
    }
    else if (paramPropertyAccessor.is("FollowRedirects"))
    {
      if (paramPropertyAccessor.isQuery()) {
        return "" + this.followRedirects;
      }
      this.followRedirects = paramPropertyAccessor.getIntValue();
    }
    else if (paramPropertyAccessor.is("CertificateType"))
    {
      if (paramPropertyAccessor.getTarget().length() > 0)
      {
        localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
        if (localObject != null) {
          if (paramPropertyAccessor.isQuery()) {
            return "" + ((Session)localObject).getCertificateType();
          }
          ((Session)localObject).setCertificateType(paramPropertyAccessor.getIntValue());
        }
      }
      else
      {
        if (paramPropertyAccessor.isQuery()) {
          return "" + getCertificateType();
        }
        setCertificateType(paramPropertyAccessor.getIntValue());
      }
    }
    else if ((paramPropertyAccessor.is("CertificateStore")) && (!paramPropertyAccessor.isQuery()))
    {
      localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
      if (localObject != null) {
        ((Session)localObject).setCertificateStore(paramPropertyAccessor.getString());
      }
    }
    else if ((paramPropertyAccessor.is("CertificateStoreType")) && (!paramPropertyAccessor.isQuery()))
    {
      localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
      if (localObject != null) {
        ((Session)localObject).setCertificateStoreType(paramPropertyAccessor.getIntValue());
      }
    }
    else if ((paramPropertyAccessor.is("CertificatePassword")) && (!paramPropertyAccessor.isQuery()))
    {
      localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
      if (localObject != null) {
        ((Session)localObject).setCertificatePassword(paramPropertyAccessor.getString());
      }
    }
    else if ((paramPropertyAccessor.is("CertificateSubject")) && (!paramPropertyAccessor.isQuery()))
    {
      localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
      if (localObject != null) {
        ((Session)localObject).setCertificateSubject(paramPropertyAccessor.getString());
      }
    }
    else if (paramPropertyAccessor.is("RecipientCertificateType"))
    {
      if (paramPropertyAccessor.isQuery()) {
        return "" + getRecipientCertificateType();
      }
      setRecipientCertificateType(paramPropertyAccessor.getIntValue());
    }
    else if (paramPropertyAccessor.is("FailOnUntrustedCert"))
    {
      if (paramPropertyAccessor.isQuery()) {
        return this.failOnUntrustedCert ? "True" : "False";
      }
      this.failOnUntrustedCert = paramPropertyAccessor.getBoolean();
    }
    else if (paramPropertyAccessor.is("AllowRouting"))
    {
      if (paramPropertyAccessor.isQuery()) {
        return this.allowRouting ? "True" : "False";
      }
      this.allowRouting = paramPropertyAccessor.getBoolean();
    }
    else if (paramPropertyAccessor.is("SimplifyTransferEvent"))
    {
      if (paramPropertyAccessor.isQuery()) {
        return this.simplifyTransferEvent ? "True" : "False";
      }
      this.simplifyTransferEvent = paramPropertyAccessor.getBoolean();
    }
    else if (paramPropertyAccessor.is("VirtualFileDateFormat"))
    {
      if (paramPropertyAccessor.isQuery()) {
        return this.virtualFileDateFormat;
      }
      this.virtualFileDateFormat = paramPropertyAccessor.getString();
    }
    else
    {
      if ((paramPropertyAccessor.is("ReceivedFileDescription")) && (paramPropertyAccessor.isQuery()))
      {
        localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
        return localObject == null ? "" : ((Session)localObject).getReceivedFileInfo().getDescription();
      }
      if ((paramPropertyAccessor.is("ReceivedFileEncryptionAlg")) && (paramPropertyAccessor.isQuery()))
      {
        localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
        return (localObject == null ? "0" : "" + ((Session)localObject).getReceivedFileInfo().getEncryptionAlgorithm());
      }
      if (paramPropertyAccessor.is("SignNERPCreator"))
      {
        if (paramPropertyAccessor.isQuery()) {
          return isSignNerpCreator() ? "True" : "False";
        }
        setSignNerpCreator(paramPropertyAccessor.getBoolean());
      }
      else if (paramPropertyAccessor.is("FireEndResponseOnSend"))
      {
        if (paramPropertyAccessor.isQuery()) {
          return this.fireEndResponseOnSend ? "True" : "False";
        }
        this.fireEndResponseOnSend = paramPropertyAccessor.getBoolean();
      }
      else if (paramPropertyAccessor.is("DisconnectAfterEndSession"))
      {
        if (paramPropertyAccessor.isQuery()) {
          return this.disconnectAfterEndSession ? "True" : "False";
        }
        this.disconnectAfterEndSession = paramPropertyAccessor.getBoolean();
      }
      else if (paramPropertyAccessor.is("ExchangeBufferSize"))
      {
        localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
        if (localObject != null) {
          if (paramPropertyAccessor.isQuery()) {
            return "" + ((Session)localObject).getLocalSettings().getBufferSize();
          }
          ((Session)localObject).getLocalSettings().setBufferSize(paramPropertyAccessor.getIntValue());
        }
      }
      else if (paramPropertyAccessor.is("CreditCount"))
      {
        localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
        if (localObject != null) {
          if (paramPropertyAccessor.isQuery()) {
            return "" + ((Session)localObject).getCreditCount();
          }
          ((Session)localObject).setCreditCount(paramPropertyAccessor.getIntValue());
        }
      }
      else if (paramPropertyAccessor.is("ConnectionType"))
      {
        localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
        if (localObject != null) {
          if (paramPropertyAccessor.isQuery()) {
            return "" + ((Session)localObject).getLocalSettings().getSendReceiveCode();
          }
          ((Session)localObject).getLocalSettings().setSendReceiveCapability(paramPropertyAccessor.getIntValue());
        }
      }
      else if (paramPropertyAccessor.is("ReceivedConnectionType"))
      {
        localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
        if (localObject != null) {
          if (paramPropertyAccessor.isQuery()) {
            return "" + ((Session)localObject).getReceivedSettings().getSendReceiveCode();
          }
          ((Session)localObject).getReceivedSettings().setSendReceiveCapability(paramPropertyAccessor.getIntValue());
        }
      }
      else if (paramPropertyAccessor.is("FileDescription"))
      {
        localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
        if (localObject != null) {
          if (paramPropertyAccessor.isQuery()) {
            return ((Session)localObject).getFileDescription();
          }
          ((Session)localObject).setFileDescription(paramPropertyAccessor.getString());
        }
      }
      else if (paramPropertyAccessor.is("ServerSFIDCode"))
      {
        localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
        if (localObject != null) {
          if (paramPropertyAccessor.isQuery()) {
            return ((Session)localObject).getServerSfid();
          }
          ((Session)localObject).setServerSfid(paramPropertyAccessor.getString());
        }
      }
      else if (paramPropertyAccessor.is("ServerSSIDCode"))
      {
        localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
        if (localObject != null) {
          if (paramPropertyAccessor.isQuery()) {
            return ((Session)localObject).getServerSsid();
          }
          ((Session)localObject).setServerSsid(paramPropertyAccessor.getString());
        }
      }
      else if (paramPropertyAccessor.is("ServerPassword"))
      {
        localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
        if (localObject != null) {
          if (paramPropertyAccessor.isQuery()) {
            return ((Session)localObject).getServerPassword();
          }
          ((Session)localObject).setServerPassword(paramPropertyAccessor.getString());
        }
      }
      else if (paramPropertyAccessor.is("SendingFileDateTime"))
      {
        localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
        if (localObject != null) {
          if (paramPropertyAccessor.isQuery()) {
            return ((Session)localObject).config("SendingFileDateTime");
          }
          ((Session)localObject).config("SendingFileDateTime=" + paramPropertyAccessor.getString());
        }
      }
      else if ((paramPropertyAccessor.is("ReceivedFileDateTime")) && (paramPropertyAccessor.isQuery()))
      {
        localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
        if (localObject != null) {
          return ((Session)localObject).config("ReceivedFileDateTime");
        }
      }
      else
      {
        if ((paramPropertyAccessor.is("CheckCertTrusted")) && (!paramPropertyAccessor.isQuery())) {
          try
          {
            checkCertificate(new Parameters(8, paramPropertyAccessor.getString(), "", "*"));
            return "";
          }
          catch (Exception localException)
          {
            return ProtocolException.describe(localException);
          }
        }
        if (paramPropertyAccessor.is("CDAfterSendEndResponse"))
        {
          localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
          if (localObject != null) {
            if (paramPropertyAccessor.isQuery()) {
              return "" + ((Session)localObject).isCdAfterSendEndResponse();
            }
            ((Session)localObject).setCdAfterSendEndResponse(paramPropertyAccessor.getBoolean());
          }
        }
        else if ((paramPropertyAccessor.is("ChangeDirection")) && (paramPropertyAccessor.isQuery()))
        {
          changeDirectory(paramPropertyAccessor.getTarget());
        }
        else if (paramPropertyAccessor.is("AllowRetry"))
        {
          localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
          if (localObject != null) {
            if (paramPropertyAccessor.isQuery()) {
              return "" + ((Session)localObject).isAllowRetry();
            }
            ((Session)localObject).setAllowRetry(paramPropertyAccessor.getBoolean());
          }
        }
        else if (paramPropertyAccessor.is("Retry"))
        {
          localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
          if (localObject != null) {
            if (paramPropertyAccessor.isQuery()) {
              return "" + ((Session)localObject).isRetry();
            }
            ((Session)localObject).setRetry(paramPropertyAccessor.getBoolean());
          }
        }
        else if (paramPropertyAccessor.is("ExchangeCertStoreType"))
        {
          if (paramPropertyAccessor.isQuery()) {
            return "" + this.exchangeCertStoreType;
          }
          this.exchangeCertStoreType = paramPropertyAccessor.getIntValue();
        }
        else if (paramPropertyAccessor.is("ExchangeCertSubject"))
        {
          if (paramPropertyAccessor.isQuery()) {
            return this.exchangeCertSubject;
          }
          this.exchangeCertSubject = paramPropertyAccessor.getString();
        }
        else if (paramPropertyAccessor.is("ReceivedFileNameFormat"))
        {
          if (StringUtil.isEmpty(paramPropertyAccessor.getTarget()))
          {
            if (paramPropertyAccessor.isQuery()) {
              return this.receivedFileNameFormat;
            }
            this.receivedFileNameFormat = paramPropertyAccessor.getString();
          }
          else
          {
            localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
            if (localObject != null) {
              if (paramPropertyAccessor.isQuery()) {
                return "" + ((Session)localObject).getReceivedFileNameFormat();
              }
              ((Session)localObject).setReceivedFileNameFormat(paramPropertyAccessor.getString());
            }
          }
        }
        else
        {
          if ((paramPropertyAccessor.is("ReceivedFileName")) && (paramPropertyAccessor.isQuery()))
          {
            localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
            return localObject == null ? "" : ((Session)localObject).getReceivedFileName();
          }
          if (paramPropertyAccessor.is("SendCDAfterEFPA"))
          {
            if (paramPropertyAccessor.isQuery()) {
              return "" + this.sendCdAfterEfpa;
            }
            this.sendCdAfterEfpa = paramPropertyAccessor.getBoolean();
          }
          else if (paramPropertyAccessor.is("OutgoingERPReasonCode"))
          {
            localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
            if (paramPropertyAccessor.isQuery()) {
              return (localObject == null ? "" : "" + ((Session)localObject).getOutgoingErpReasonCode());
            }
            if (localObject != null) {
              ((Session)localObject).setOutgoingErpReasonCode(paramPropertyAccessor.getIntValue());
            }
          }
          else if (paramPropertyAccessor.is("OutgoingERPReasonText"))
          {
            localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
            if (paramPropertyAccessor.isQuery()) {
              return localObject == null ? "" : ((Session)localObject).getOutgoingErpReasonText();
            }
            if (localObject != null) {
              ((Session)localObject).setOutgoingErpReasonText(paramPropertyAccessor.getString());
            }
          }
          else if (paramPropertyAccessor.is("SecureAuthentication"))
          {
            if (paramPropertyAccessor.isQuery()) {
              return "" + this.secureAuthentication;
            }
            this.secureAuthentication = paramPropertyAccessor.getIntValue();
          }
          else if (paramPropertyAccessor.is("DefaultReceiptHashAlgorithm"))
          {
            if (paramPropertyAccessor.isQuery()) {
              return "" + this.defaultReceiptHashAlgorithm;
            }
            int i = paramPropertyAccessor.getIntValue();
            if ((i < 0) || (i > 2)) {
              throw new ProtocolException(682, "Invalid receipt hash algorithm value. Valid values are 0 (SHA1), 1 (SHA256) and 2 (SHA512).");
            }
            this.defaultReceiptHashAlgorithm = i;
          }
          else
          {
            if (!paramPropertyAccessor.is("FileHashAlgorithm")) {
              return super.getProperty(paramPropertyAccessor);
            }
            localObject = (Session)getConnection(paramPropertyAccessor.getTarget());
            if (paramPropertyAccessor.isQuery()) {
              return localObject == null ? "" : "" + ((Session)localObject).getFileHashAlgorithm();
            }
            int i = paramPropertyAccessor.getIntValue();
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
  protected ConnectionHandler createSession(Socket paramSocket, String paramString)
  {
    Session localSession = new Session(this, paramSocket, this.lock, paramString);
    localSession.setServerSfid(this.serverSfid);
    localSession.setServerSsid(this.serverSsid);
    localSession.setServerPassword(this.serverPassword);
    localSession.setTempPath(this.tempPath);
    localSession.setSignNerpCreator(this.signNerpCreator);
    localSession.setReceivedFileNameFormat(this.receivedFileNameFormat);
    localSession.setDefaultReceiptHashAlgorithm(this.defaultReceiptHashAlgorithm);
    return localSession;
  }
  
  private void propagateTempPath()
  {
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
  
  public void notifyFileReceived(String paramString1, String paramString2, String paramString3, int paramInt1, int[] paramArrayOfInt, boolean[] paramArrayOfBoolean, int[] paramArrayOfInt1, String[] paramArrayOfString)
  {
    if (this.backend != null) {
      this.backend.onFileReceived(paramString1, paramString2, paramString3, paramInt1, paramArrayOfInt, paramArrayOfBoolean, paramArrayOfInt1, paramArrayOfString);
    }
  }
  
  public void notifyFileSent(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, boolean[] paramArrayOfBoolean1, String[] paramArrayOfString1, boolean[] paramArrayOfBoolean2, int[] paramArrayOfInt, String[] paramArrayOfString2)
  {
    if (this.backend != null) {
      this.backend.onFileSent(paramString1, paramString2, paramString3, paramString4, paramString5, paramArrayOfBoolean1, paramArrayOfString1, paramArrayOfBoolean2, paramArrayOfInt, paramArrayOfString2);
    }
  }
  
  @Override
  protected void fireConnectionRequest(String paramString, int paramInt, boolean[] paramArrayOfBoolean)
  {
    if (this.backend != null) {
      this.backend.onConnectionRequest(paramString, paramInt, paramArrayOfBoolean);
    }
  }
  
  @Override
  protected void fireConnected(String paramString1, int paramInt, String paramString2)
  {
    if (this.backend != null) {
      this.backend.onConnected(paramString1, paramInt, paramString2);
    }
  }
  
  @Override
  protected void fireDisconnected(String paramString1, int paramInt, String paramString2)
  {
    if (this.backend != null) {
      this.backend.onDisconnected(paramString1, paramInt, paramString2);
    }
  }
  
  @Override
  protected void fireError(String paramString1, int paramInt, String paramString2)
  {
    if (this.backend != null) {
      this.backend.onError(paramString1, paramInt, paramString2);
    }
  }
  
  public void notifyRecord(String paramString1, int paramInt1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, int paramInt2, String paramString7, long paramLong, String paramString8, boolean[] paramArrayOfBoolean)
  {
    if (this.backend != null) {
      this.backend.onRecord(paramString1, paramInt1, paramString2, paramString3, paramString4, paramString5, paramString6, paramInt2, paramString7, paramLong, paramString8, paramArrayOfBoolean);
    }
  }
  
  public void notifyData(String paramString1, int paramInt1, byte[] paramArrayOfByte, int paramInt2, String paramString2)
  {
    if (this.backend != null) {
      this.backend.onData(paramString1, paramInt1, paramArrayOfByte, paramInt2, paramString2);
    }
  }
  
  public void notifyDetail(String paramString1, int paramInt, String paramString2, String paramString3)
  {
    if (this.backend != null) {
      this.backend.onDetail(paramString1, paramInt, paramString2, paramString3);
    }
  }
  
  @Override
  public void fireReadyToSend(String paramString)
  {
    if (this.backend != null) {
      this.backend.onReadyToSend(paramString);
    }
  }
  
  public void notifyRecipients(String paramString1, int paramInt, String[] paramArrayOfString, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    if (this.backend != null) {
      this.backend.onRecipients(paramString1, paramInt, paramArrayOfString, paramString2, paramString3, paramString4, paramString5);
    }
  }
  
  public void notifyTransfer(String paramString1, int paramInt1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, long paramLong, byte[] paramArrayOfByte)
  {
    if (this.backend != null) {
      this.backend.onTransfer(paramString1, paramInt1, paramString2, paramString3, paramString4, paramString5, paramString6, paramLong, paramArrayOfByte);
    }
  }
  
  public void notifyEnd(String paramString1, String paramString2, int paramInt)
  {
    if (this.backend != null) {
      this.backend.onEnd(paramString1, paramString2, paramInt);
    }
  }
  
  // Only forwarded when no delegate is set.
  public void notifyFileDetails(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, int paramInt1, String paramString7, String[] paramArrayOfString, String paramString8, int paramInt2)
  {
    if ((this.delegate == null) && (this.backend != null)) {
      this.backend.onFileDetails(paramString1, paramString2, paramString3, paramString4, paramString5, paramString6, paramInt1, paramString7, paramArrayOfString, paramString8, paramInt2);
    }
  }
}
