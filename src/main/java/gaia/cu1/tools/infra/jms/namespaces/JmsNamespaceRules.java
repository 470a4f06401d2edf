package gaia.cu1.tools.infra.jms.namespaces;

public interface JmsNamespaceRules {
	
	/**
	 * Checks if a certain id corresponds to a queue
	 * @param id id to check
	 * @return true if the id is a queue. False if the id is a topic.
	 * @throws IllegalArgumentException if the id does not follow the established naming rules
	 */
	boolean isQueue(String id) throws IllegalArgumentException;

}
