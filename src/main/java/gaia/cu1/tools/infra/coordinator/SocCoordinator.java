package gaia.cu1.tools.infra.coordinator;

import gaia.cu1.tools.exception.GaiaException;

import java.util.List;

/**
 * This is a hub for creating temporary queues and managing the distribution of the produced data.
 *
 */
public interface SocCoordinator {
	/**
	 * This will create a temporary queue for the client identified by the name given and will record this in a database with some meta-data about the
	 * client and the queue.
	 * 
	 * @param queueName
	 *            name of the client registering its queue
	 * 
	 * @throws GaiaException
	 *             Thrown when sthg goes wrong
	 */
	public void register(String queueName) throws GaiaException;

	/**
	 * Remove the entry for the given client in the register.
	 * 
	 * @param queueName
	 *            name of the client registering its queue
	 * 
	 * @throws GaiaException
	 *             Thrown when sthg goes wrong
	 */
	public void unregister(String queueName) throws GaiaException;

	/**
	 * Distribute the message to all registered queues
	 * 
	 * @param message
	 *            the message to distribute
	 * @throws GaiaException
	 *             if sthg goes wring
	 */
	public void setMessage(SocMessage message) throws GaiaException;

	/**
	 * Distribute the message to the given queue or in to all registered queues if name in message is empty or null
	 * 
	 * @param queueName
	 *            the name of the queue to put the message in, or null
	 * @param message
	 *            the message to distribute
	 * @throws GaiaException
	 *             if sthg goes wring
	 */
	public void setMessage(String queueName, SocMessage message) throws GaiaException;

	/**
	 * Read a single message from the given queue if any message is present.
	 * 
	 * @param queueName
	 *            the name of the queue to read from
	 * @return message if present
	 * @throws GaiaException
	 *             if sthg goes wrong
	 */
	public SocMessage getMessage(String queueName) throws GaiaException;

	/**
	 * Read given queue if any message is present. Parse those messages into a list of SocMessage. No guarantee for order of messages.
	 * 
	 * @param queueName
	 *            the name of the queue to read from
	 * @return messages present in the queue
	 * @throws GaiaException
	 *             if sthg goes wrong
	 */
	public List<SocMessage> getAllMessages(String queueName) throws GaiaException;

	/**
	 * Shut down any underlying components.
	 * 
	 * @throws GaiaException
	 *             Thrown when sthg goes wrong
	 */
	public void stop() throws GaiaException;
}
