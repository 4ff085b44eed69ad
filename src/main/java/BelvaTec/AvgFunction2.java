package BelvaTec;

class AvgFunction2 extends AggregateFunction {

    public AvgFunction2(boolean flag) {
        super("AVG", -99, flag);
    }

    @Override
    public Object evaluate(SessionHolder session, Object[] values) throws Exception {
        if (values != null && values.length > 0)
            return converter.toDouble(values[0], 0D);
        return 0;
    }

}
