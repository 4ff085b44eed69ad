package BelvaTec;

/**
 * A formatter function that takes its input values and parameters as one list: F(a, b, c) is
 * resolve({a}, {b, c}) and reaches evaluate({a, b, c}); F() reaches evaluate({}).
 */
public abstract class BaseFunction extends BaseFunction2
{
    @Override
    public String resolve(String[] in, String[] out) throws DriverException
    {
        // Joins value and parameters back into one list: in {a} and out {b, c} give {a, b, c}.
        return evaluate(concat(in, out));
    }

    @Override
    public abstract String evaluate(String[] args) throws DriverException;
}
