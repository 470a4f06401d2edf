/*
 * Mutable record for one whiteboard job. It holds the identity, task type, Status, priority,
 * message, the worker name and three long timestamps. Every setter stores its argument unchanged
 * and every getter returns it, so status changes and time stamping are done by the callers.
 */
package gaia.cu1.gaiatools.wb.dmimpl;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dm.Status;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link SimpleJob}.
 */
public class SimpleJobImpl extends GaiaRootImpl implements SimpleJob {

	/**
	 * Fixed serialization id; changing it breaks reading SimpleJob records serialized before.
	 */
	private static final long serialVersionUID = 1L;

	/** version of the data model the class belongs to */
	public static final String dmVersion = "SB-19.0-TR-r102310";

	/**
	 * Primitive fields default to 0 and reference fields to null until set. A new job therefore
	 * has no status until setStatus is called.
	 */
	private long id;

	private long solutionId;

	private String taskType;

	/**
	 * Any Status value may be set, in any order; nothing here enforces a sequence of transitions.
	 */
	private Status status;

	/**
	 * A plain int priority with no range check.
	 */
	private int priority;

	private String message;

	/**
	 * All three times default to 0. A 0 startTime or endTime therefore also appears for jobs whose
	 * start or end was never recorded.
	 */
	private long creationTime;

	private long startTime;

	private long endTime;

	private String worker;

	public SimpleJobImpl() {
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public long getSolutionId() {
		return solutionId;
	}

	@Override
	public void setSolutionId(long solutionId) {
		this.solutionId = solutionId;
	}

	@Override
	public String getTaskType() {
		return taskType;
	}

	@Override
	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	@Override
	public Status getStatus() {
		return status;
	}

	@Override
	public void setStatus(Status status) {
		this.status = status;
	}

	@Override
	public int getPriority() {
		return priority;
	}

	@Override
	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public long getCreationTime() {
		return creationTime;
	}

	@Override
	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	@Override
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	@Override
	public long getEndTime() {
		return endTime;
	}

	@Override
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	@Override
	public String getWorker() {
		return worker;
	}

	@Override
	public void setWorker(String worker) {
		this.worker = worker;
	}
}
