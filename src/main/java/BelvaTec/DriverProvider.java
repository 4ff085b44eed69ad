package BelvaTec;

/**
 * A cache database reached through a driver of the maker's own, which names the class.
 */
abstract class DriverProvider extends Driver
{
}
