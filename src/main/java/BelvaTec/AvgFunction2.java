/*
 * Computes an AVG aggregate by converting each non-null value to a double with the inherited
 * converter, summing the results and dividing by their count.
 */
package BelvaTec;

class AvgFunction2 extends AggregateFunction {

    public AvgFunction2(boolean flag) {
        super("AVG", -99, flag);
    }

    @Override
    public Object evaluate(SessionHolder session, Object[] values) throws Exception {
        // The mean of the values that are not NULL; none gives 0.
        double sum = 0D;
        int count = 0;
        // A null array is handled like an empty one, so no value is counted and the result is 0.
        for (int i = 0; values != null && i < values.length; i++)
            if (values[i] != null) {
                sum += converter.convert(values[i], 0D);
                count++;
            }
        return count == 0 ? 0D : sum / count;
    }

}
