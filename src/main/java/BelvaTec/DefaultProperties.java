/*
 * Concrete BaseProperties subclass that declares no members of its own.
 */
package BelvaTec;

class DefaultProperties extends BaseProperties
{
}
