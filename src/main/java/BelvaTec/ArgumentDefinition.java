package BelvaTec;

/**
 * An argument a built-in function takes, by name.
 */
class ArgumentDefinition
{
    final String name;

    ArgumentDefinition(String name)
    {
        // Only the name is held, so arguments are told apart by name alone.
        this.name = name;
    }
}
