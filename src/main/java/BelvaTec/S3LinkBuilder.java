package BelvaTec;

public class S3LinkBuilder extends FunctionBase implements ArrayResolver
{
    @Override
    public String evaluate(final String attributeName, final String[] values) throws DataContextException
    {
        // Fewer than four values fail and values past the fourth are ignored; the bucket goes
        // before the host suffix, the path after it, and both keys into the query.
        if (values.length < 4)
            throw new DataContextException("missingparameters", "You must provide at least a sharedkey, accesskey, bucket, and path in order to retrieve a link");
        return "s3://" + values[2] + ".s3.amazonaws.com/" + values[3] + "?SharedKey=" + values[0] + "&AccessKey=" + values[1];
    }
}
