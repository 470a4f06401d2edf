package gaia.cu1.gaiatools.wb.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * A job of the whiteboard: a task type to run on a data spec, with its status.
 */
public interface SimpleJob extends GaiaRoot {

	long getId();

	void setId(long id);

	long getSolutionId();

	void setSolutionId(long solutionId);

	String getTaskType();

	void setTaskType(String taskType);

	Status getStatus();

	void setStatus(Status status);

	int getPriority();

	void setPriority(int priority);

	String getMessage();

	void setMessage(String message);

	long getCreationTime();

	void setCreationTime(long creationTime);

	long getStartTime();

	void setStartTime(long startTime);

	long getEndTime();

	void setEndTime(long endTime);

	String getWorker();

	void setWorker(String worker);
}
