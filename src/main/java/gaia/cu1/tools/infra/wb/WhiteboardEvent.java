package gaia.cu1.tools.infra.wb;

import java.io.Serializable;

/**
 * Change events for the whiteboard.
 */
public class WhiteboardEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Types of notification events in whiteboard.
     */
    public static enum EventType {
        /**
         * Job or group of job was created or submitted.
         */
        JOB_CREATED,
        /**
         * A job was updated.
         */
        JOB_UPDATED,
        /**
         * A job was deleted from whiteboard.
         */
        JOB_DELETED,
        /**
         * A data specification for a job has changed (i.e. updated value).
         */
        DATASPEC_UPDATED,
    }

    /**
     * Type of this whiteboard event.
     */
    protected EventType eventType;

    /**
     * Ids of jobs that the whiteboard event pertains to.
     */
    protected long[] jobIds;

    /**
     * Construction.
     * 
     * @param type
     * @param jobIds
     */
    public WhiteboardEvent(EventType type, final long... jobIds) {
        this.eventType = type;
        // The array is stored as given and getJobIds returns that same array, so a change made by
        // either side is seen by both.
        this.jobIds = jobIds;
    }

    /**
     * @return Returns the eventType.
     */
    public EventType getEventType() {
        return eventType;
    }

    /**
     * @return Returns the jobIds.
     */
    public long[] getJobIds() {
        return jobIds;
    }

}
