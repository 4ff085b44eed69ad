package BelvaTec;

/**
 * The types of the arguments a call is made with.
 */
class ArgumentContext
{
    private final SqlTypeInfo[] types;

    /**
     * Varargs: a passed array is kept as is, so later changes show through.
     */
    ArgumentContext(SqlTypeInfo... types)
    {
        this.types = types;
    }

    SqlTypeInfo[] getArgumentTypes() { return types; }
}
