/*
 * Returns a JVM system property chosen by a case-insensitive key in the first argument; the first
 * parameter is unused.
 */
package BelvaTec;

import java.util.Properties;

public class SystemPropertyFunction extends FunctionBase implements ArrayResolver
{

    public SystemPropertyFunction()
    {
    }
    
    @Override
    public String evaluate(String s, String args[])
        throws DriverException
    {
        String s1 = "";
        // A missing or blank key yields "java", like an unknown one.
        if(args.length < 1)
            return "java";
        String s2 = args[0];
        if(s2 == null || s2.isBlank())
            return "java";
        Properties prop = System.getProperties();
        s2 = s2.toLowerCase();
        // Properties.getProperty returns null for an unset property, and that null is passed back.
        if(s2.equals("version"))
            s1 = prop.getProperty("java.version");
        else
        if(s2.equals("osversion"))
            s1 = prop.getProperty("os.version");
        else
        if(s2.equals("osname"))
            s1 = prop.getProperty("os.name");
        else
        if(s2.equals("username"))
            s1 = prop.getProperty("user.name");
        else
        if(s2.equals("majorversion"))
            s1 = prop.getProperty("java.specification.version");
        else
            s1 = "java";
        return s1;
    }


}
