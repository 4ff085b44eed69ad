/*
 * Plain holder for a begin and an end int, both public and unchecked.
 */
package BelvaTec;

public class Range
{
	public int begin;
	public int end;
}
