package BelvaTec;

/**
 * <p>This selector returns the retry scheduler with the least last time.</p>
 */
final class LeastValueSelector
	extends ArgumentFunction
	{
	/**
	 * {@inheritDoc}
	 */
	@Override
	public RetryScheduler select(RetryScheduler[] a_items,
		RetryScheduler notThis) throws Exception
		{
		// Check the arguments;
		super.checkArguments(a_items);

		// Figure out which scheduler has waited longest
		// since last use.
		long l_leastTime=Long.MAX_VALUE;
		// When no element qualifies, none is returned.
		int l_index=-1;
		for(int idx=0;idx<a_items.length;idx++)
			{
			// Check that this element is still healthy.
			if((a_items[idx]==notThis)||(a_items[idx].isSuspended())||(!a_items[idx].isReady()))
				continue;

			long l_elapsed=a_items[idx].getLastTime();
			// Negative times are skipped, and on a tie the earlier element is kept.
			if((l_elapsed<0)||(l_elapsed>=l_leastTime))
				continue;

			// Select the new window for least value found.
			l_leastTime=l_elapsed;
			l_index=idx;
			}

		if(l_index<0)
			return null;

		// Get the selected element.
		RetryScheduler l_element=a_items[l_index];
		// A negative elapsed time marks the chosen element as not usable.
		long l_instantTime=l_element.getElapsedTime();

		// If the runtime is OK, update the last time and return.
		if(l_instantTime>=0)
			l_element.setLastTime(l_instantTime);
		// The resource is not OK, so recheck the least value resource.
		else
			{
			// Drive the new state evaluation.
			l_element.scheduleNext();
			// Recursion to select the best element.
			l_element=select(a_items,null);
			}

		// Return the selected element.
		return l_element;
		}
	} // end of class LeastValueSelector
