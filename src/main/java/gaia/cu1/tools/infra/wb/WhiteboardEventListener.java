package gaia.cu1.tools.infra.wb;

/**
 * Interface for classes that are interested in receiving notification of
 * events that take place in the {@link Whiteboard}.
 */
public interface WhiteboardEventListener {

    /**
     * A notification has been received.
     * 
     * @param wbEvent
     *        The notification event.
     */
    void processEvent(WhiteboardEvent wbEvent);
    
}
