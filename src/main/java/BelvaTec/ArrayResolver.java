/*
 * Single-method contract that maps an input and an output string array to one string.
 */
package BelvaTec;

public interface ArrayResolver {

   String resolve(String[] inElement, String[] outElement)
      throws DriverException;
}
