package gaia.cu1.tools.infra.exceptions;

/**
 * This failure is thrown on configuration problems.
 */
public class ConfigurationFailure extends GaiaFailure {
	
	/** UID conforming to the serialization standard */ 
	private static final long serialVersionUID = 1L;
	
	/* Constructors */
	
	public ConfigurationFailure(String message, Throwable t) {
		super(message, t);
	}

	
	public ConfigurationFailure(String message) {
		super(message);
	}

	
	public ConfigurationFailure(Throwable t) {
		super(t);
	}


	public ConfigurationFailure() {
		super();
	}
}
