/*
 * Holds the product name, version and default charset name as public static fields. They are set
 * once when the class initializes, and any code can overwrite them later.
 */
package BelvaTec;

public class DriverInfo
{
    public static String productName;
    public static String productVersion;
    public static String defaultCharset;
    
    static {
        DriverInfo.productName = "Sample MySQL Remoting";
        DriverInfo.productVersion = "5.0.0";
        DriverInfo.defaultCharset = "utf8";
    }
}
