/*
 * Declares what an enumeration context offers on top of BaseContext: bounds, state, recording
 * results with a PerfCounter and ResultMeta, checksum logging, and filtering, listing and
 * resolving InstanceRecord values. Nine of its seventeen methods declare a checked Exception, and
 * the interface itself imposes no call order.
 */
package BelvaTec;

import java.util.List;

public interface EnumerationContext extends BaseContext
{
	void setBounds(int i, int j, int k, int l);

	ContextState getState();

	void recordResults(PerfCounter perf, int items, ResultMeta[] rsMeta) throws Exception;

	void setLogChecksums(boolean logChecksums) throws Exception;

	/**
	 * The source is typed as this interface, so state can be copied between any two
	 * implementations of it.
	 */
	void copyFrom(EnumerationContext source);

	boolean checkLocation(boolean throwLocationError) throws Exception;

	List<InstanceRecord> filterInstances(List<InstanceRecord> instances) throws Exception;

	List<InstanceRecord> getInstances() throws Exception;

	int getCount();

	ResultMeta[] getResultMeta();

	boolean checkProgram(boolean ignoreProgramError) throws Exception;

	boolean isReady();

	boolean isDone();

	void setActions(ActionList actions);

	InstanceRecord resolve(InstanceRecord r) throws Exception;

	boolean reportErrors(List<ErrorRecord> errors) throws Exception;

	String describe() throws Exception;

}
