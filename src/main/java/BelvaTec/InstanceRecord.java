package BelvaTec;

/**
 * One instance an enumeration context finds.
 */
public interface InstanceRecord
{
}
