/*
 * Forwards the payload of each message to the destination named in one of its properties, keeping
 * one client terminal per destination name for reuse. Messages lacking that property are ignored.
 * disconnect closes every cached terminal and empties the cache.
 */
package gaia.cu1.tools.infra.jms.messageOperations;

import gaia.cu1.tools.infra.jms.terminals.ClientMsgTerminal;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.MessageProducer;

public class Redirect<S extends Serializable> extends AbstractMessageOperation<S>
{
	protected String destinationProperty=null;
	protected Map<String,MessageProducer> producers = new HashMap<String,MessageProducer>();
	protected Map<String,ClientMsgTerminal<S,Serializable>> terminals = new HashMap<String,ClientMsgTerminal<S,Serializable>>();
	
	
	public Redirect(String destinationProperty) {
		super();
		this.destinationProperty = destinationProperty;
	}


	public void processMessage(OperableMessage<S> message) throws Exception
	{
		String newDestination=message.getProperty(destinationProperty);
		if (newDestination!=null)
		{
			ClientMsgTerminal<S, Serializable> terminal = terminals.get(newDestination);
			if (terminal==null)
			{
				// jms comes from setJmsSupport, which must be called before the first message with
				// a new destination.
				terminal = jms.getClientMsgTerminal(newDestination);
				terminals.put(newDestination, terminal);
			}
			// Only the payload is sent; the properties, the destination among them, are not
			// forwarded.
			terminal.send(message.getPayload());
		}
	}


	public void disconnect() throws JMSException
	{
		for (ClientMsgTerminal<S, Serializable> terminal: terminals.values())
		{
			terminal.close();
		}
		terminals.clear();
	}
	
	

}
