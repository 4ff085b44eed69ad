package BelvaTec;

/**
 * Handles the data types of one kind of database.
 */
interface TypeHandler
{
}
