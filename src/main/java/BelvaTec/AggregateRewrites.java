package BelvaTec;

/**
 * Replaces a reference to an aggregate's alias by the aggregate call itself, without the alias.
 */
final class AggregateRewrites
{
    static Column apply(Column target, Column source, AggregateResolver resolver)
    {
        Expression item = resolver.find(((Expression) target).getAlias());
        // Anything but a function call, including no match, leaves the target as it is.
        if (!(item instanceof FunctionCall))
            return target;
        // A new call with the same name and arguments, so the alias is dropped.
        return new FunctionCall(item.getName(), ((FunctionCall) item).getArguments());
    }
}
