package BelvaTec;

/**
 * Reply holder: ACCSECRD's security mechanisms, encryption settings, descriptor block, check code and token.
 */
public final class ArrayRecord
{
    /**
     * Public fields, set and read directly; nothing here checks their values.
     */
    public short[] values4514;
    public short value6409;
    public short value6410;
    public DescriptorBlock value6414;
    public byte value4516;
    public byte[] value4572;
}
