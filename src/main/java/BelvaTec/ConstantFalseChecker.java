package BelvaTec;

/*
 * Checker which always returns false.
 */
class ConstantFalseChecker extends BaseChecker {
    /**
     * The argument is ignored.
     */
    public boolean accepts(String eol) {
        return false;
    }
}
