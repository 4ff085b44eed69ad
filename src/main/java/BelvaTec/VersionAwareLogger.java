/*
 * Picks a logging sink for the running Java version when the class loads, and holds per-instance
 * logging settings. The static block probes for AWT and reads the Android release on a Dalvik VM.
 * It then turns the java.version string into a level from 1 to 7 and installs the matching sink.
 * Each instance switches logging on only where AWT loaded, and drops strict mode at level 7.
 */
package BelvaTec;

import java.io.FileOutputStream;
import java.util.Vector;

public class VersionAwareLogger extends ConnectionComponent
{
  private static boolean hasAwt = true;
  static final String[] LOG_TAGS = { "CLIENT", "SERVER", "INFO" };
  protected static LogSink logSink;
  protected static int jdkLevel;
  protected static String androidRelease = "";
  protected static double androidVersion;
  protected boolean enabled = true;
  protected LogHandler handler = null;
  protected int count = 0;
  protected long lastTime = 0L;
  protected boolean closed = false;
  protected int maxSize = 1000;
  protected int retries = 0;
  protected long timeoutMs = 0L;
  protected Thread worker = null;
  private Vector queue = new Vector();
  protected boolean stopped = false;
  private boolean flushing = true;
  private boolean logging = false;
  private boolean strictMode = true;
  private String prefix = "";
  private FileOutputStream fileStream = null;
  protected LogListener listener = null;
  private String tag = "";
  private String name = "";

  static
  {
    try
    {
      // Loading java.awt.EventQueue succeeds only where AWT is present; any exception or error
      // marks it absent.
      Class.forName("java.awt.EventQueue");
      hasAwt = true; } catch (Exception e) {
      hasAwt = false; } catch (Error e) {
      hasAwt = false;
    }
    String jver = System.getProperty("java.version", "1.1");

    if (System.getProperty("java.vm.name").equals("Dalvik"))
    {
      try
      {
        androidRelease = (String)Class.forName("android.os.Build$VERSION").getField("RELEASE").get(null);
        // Keeps digits and the first dot, cutting at any other character, so "4.4.2" stops at the
        // second dot and parses as 4.4; any failure leaves androidVersion at 0.
        String v = androidRelease.trim();
        int dot = v.indexOf(".");

        for (int i = 0; i < v.length(); i++)
        {
          if (i != dot)
          {
            if (!Character.isDigit(v.charAt(i))) {
              v = v.substring(0, i);
              break;
            }
          }
        }

        androidVersion = Double.parseDouble(v);
      }
      catch (Exception e)
      {
      }
      catch (Error e) {
      }
    }
    // Levels come from string comparison, not numbers: "1.6.0_45" sorts below "1.7" and gives 6,
    // while "11.0.2" sorts above "1.8" and, like "1.8", gives 7. Dalvik reporting "0" counts as
    // level 5.
    if ((jver.equals("0")) && (System.getProperty("java.vm.name").equals("Dalvik")))
      jdkLevel = 5;
    else if (jver.compareTo("1.2") < 0)
      jdkLevel = 1;
    else if (jver.compareTo("1.3") < 0)
      jdkLevel = 2;
    else if (jver.compareTo("1.4") < 0)
      jdkLevel = 3;
    else if (jver.compareTo("1.5") < 0)
      jdkLevel = 4;
    else if (jver.compareTo("1.6") < 0)
      jdkLevel = 5;
    else if (jver.compareTo("1.7") < 0)
      jdkLevel = 6;
    else if (jver.compareTo("1.8") < 0)
      jdkLevel = 7;
    else
      jdkLevel = 7;
    applyJdkLevel(jdkLevel);
  }

  static int getJdkLevel()
  {
    return jdkLevel;
  }

  private static boolean isSupported(int level)
  {
    boolean isSupported = level <= jdkLevel;

    if (!isSupported)
      System.err.println("Cannot simulate JDK " + level + ". Current JDK is " + System.getProperty("java.version", "unknown") + ".");

    return isSupported;
  }

  private static void applyJdkLevel(int level)
  {
    if (isSupported(level)) {
      // Level 1 gets the legacy sink, levels 2 and 3 the JDK 1.2 sink, and 4 or more the JDK 1.4
      // sink; an unsupported level leaves logSink as it was.
      if (level < 2)
        logSink = new LegacyLogSink();
      else if (level < 4)
        logSink = new Jdk12LogSink();
      else
        logSink = new Jdk14LogSink();
    }
  }

  VersionAwareLogger(Object primaryConnection)
  {
    super(primaryConnection);
    try
    {
      // The AWT probe result decides whether logging starts on; a LogException from setEnabled is
      // swallowed.
      setEnabled(hasAwt);
      if (getJdkLevel() >= 7)
        this.strictMode = false;
    }
    catch (LogException ex)
    {
    }
  }

  @Override
  public void setEnabled(boolean value)
    throws LogException
  {
    // Writes the logging flag, not the enabled field, while holding the inherited lock.
    synchronized (this.lock)
    {
      this.logging = value;
    }
  }
}
