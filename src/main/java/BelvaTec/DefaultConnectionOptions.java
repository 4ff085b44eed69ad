/*
 * Declares no members of its own, so it behaves exactly as BaseOptions.
 */
package BelvaTec;

public class DefaultConnectionOptions extends BaseOptions {

}
