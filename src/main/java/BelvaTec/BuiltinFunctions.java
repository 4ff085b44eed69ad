/*
 * Seventeen final rewriter classes, numbered 09 to 25. Each one only calls the FunctionRewriter
 * constructor with its own simple class name and adds no fields or overrides, so all of its work
 * is whatever FunctionRewriter does with that name.
 */
package BelvaTec;

/*
 * Stand-ins: DriverConfig registers these 17 function rewriters beside the eight whose classes
 * the first commit holds, but it holds neither their source nor anything that tells which
 * function each rewrites. Each rewrites nothing (FunctionRewriter's defaults), so calls keep the
 * form they were written in.
 */

final class BuiltinFunction09 extends FunctionRewriter
{
    /**
     * Package-private with no arguments, so only code in the BelvaTec package can build one, and
     * every instance of a class passes the same fixed name.
     */
    BuiltinFunction09()
    {
        // The string matches the class name exactly; renaming the class without changing this
        // string, or the reverse, makes the two differ.
        super("BuiltinFunction09");
    }
}

final class BuiltinFunction10 extends FunctionRewriter
{
    BuiltinFunction10()
    {
        super("BuiltinFunction10");
    }
}

final class BuiltinFunction11 extends FunctionRewriter
{
    BuiltinFunction11()
    {
        super("BuiltinFunction11");
    }
}

final class BuiltinFunction12 extends FunctionRewriter
{
    BuiltinFunction12()
    {
        super("BuiltinFunction12");
    }
}

final class BuiltinFunction13 extends FunctionRewriter
{
    BuiltinFunction13()
    {
        super("BuiltinFunction13");
    }
}

final class BuiltinFunction14 extends FunctionRewriter
{
    BuiltinFunction14()
    {
        super("BuiltinFunction14");
    }
}

final class BuiltinFunction15 extends FunctionRewriter
{
    BuiltinFunction15()
    {
        super("BuiltinFunction15");
    }
}

final class BuiltinFunction16 extends FunctionRewriter
{
    BuiltinFunction16()
    {
        super("BuiltinFunction16");
    }
}

final class BuiltinFunction17 extends FunctionRewriter
{
    BuiltinFunction17()
    {
        super("BuiltinFunction17");
    }
}

final class BuiltinFunction18 extends FunctionRewriter
{
    BuiltinFunction18()
    {
        super("BuiltinFunction18");
    }
}

final class BuiltinFunction19 extends FunctionRewriter
{
    BuiltinFunction19()
    {
        super("BuiltinFunction19");
    }
}

/**
 * Like the classes before it, nothing here varies between instances: the one argument is a
 * constant.
 */
final class BuiltinFunction20 extends FunctionRewriter
{
    BuiltinFunction20()
    {
        super("BuiltinFunction20");
    }
}

final class BuiltinFunction21 extends FunctionRewriter
{
    BuiltinFunction21()
    {
        super("BuiltinFunction21");
    }
}

final class BuiltinFunction22 extends FunctionRewriter
{
    BuiltinFunction22()
    {
        super("BuiltinFunction22");
    }
}

final class BuiltinFunction23 extends FunctionRewriter
{
    BuiltinFunction23()
    {
        super("BuiltinFunction23");
    }
}

final class BuiltinFunction24 extends FunctionRewriter
{
    BuiltinFunction24()
    {
        super("BuiltinFunction24");
    }
}

final class BuiltinFunction25 extends FunctionRewriter
{
    BuiltinFunction25()
    {
        // BuiltinFunction25 ends the numbered run; another class would follow the same pattern of
        // a final class passing its own name.
        super("BuiltinFunction25");
    }
}
