/*
 * Declares no members, so all its behaviour comes from ExtensionBase.
 */
package BelvaTec;

public class DefaultExtension extends ExtensionBase
{

}
