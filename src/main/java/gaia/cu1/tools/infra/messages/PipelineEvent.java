package gaia.cu1.tools.infra.messages;

/**
 * Represents a pipeline event that is to be reported to the pipeline
 * administrator.
 * 
 */
@Deprecated
public class PipelineEvent extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    protected String type = null;

    protected String message = "";

    /**
     * @param type
     * @throws RuntimeException
     *             if type is null or empty
     */
    public PipelineEvent(String type, String message) {

        // A blank type is rejected with the same message as a null one. The message itself may be
        // null.
        if (type == null || type.trim().equals("")) {
            throw new RuntimeException("type can not be null");
        }

        this.type = type;
        this.message = message;
    }

    public String getType() {
        return this.type;
    }

    public String getMessage() {
        return this.message;
    }

}
