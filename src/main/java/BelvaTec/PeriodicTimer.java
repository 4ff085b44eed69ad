/*
 * Runs CleanupService cleanup periodically on a daemon timer thread once startPeriodic is called.
 */
package BelvaTec;

import java.util.Timer;
import java.util.TimerTask;

class PeriodicTimer extends Timer
{
	/**
	 * java.util.Timer refuses to schedule one TimerTask instance twice.
	 */
	private PeriodicTimer.CleanupTask task = new PeriodicTimer.CleanupTask();

	public PeriodicTimer()
	{
		// Passing true makes this a daemon timer.
		super(true);
	}

	public void startPeriodic(long delay, long period)
	{
		schedule(task, delay, period);
	}

	class CleanupTask extends TimerTask
	{
		@Override
		public void run()
		{
			CleanupService.getInstance().cleanup();
		}

	}

}
