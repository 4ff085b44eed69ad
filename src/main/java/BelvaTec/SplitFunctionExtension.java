/*
 * Declares no members, so all its behaviour comes from SplitFunction.
 */
package BelvaTec;

public class SplitFunctionExtension extends SplitFunction
{

}
