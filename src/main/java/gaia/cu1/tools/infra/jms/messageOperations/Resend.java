/*
 * Sends every processed message, wrapper and properties included, to one fixed destination,
 * opening the terminal on the first message and closing it on disconnect, after which the next
 * message opens a fresh one.
 */
package gaia.cu1.tools.infra.jms.messageOperations;

import gaia.cu1.tools.infra.jms.terminals.ClientMsgTerminal;

import java.io.Serializable;

import javax.jms.JMSException;

public class Resend<S extends Serializable> extends AbstractMessageOperation<S>
{
	protected String destination =null;
	protected ClientMsgTerminal<OperableMessage<S>,Serializable> terminal = null;
	
	public Resend(String destination) 
	{
		super();
		this.destination = destination;
	}


	public void processMessage(OperableMessage<S> message) throws Exception
	{
		if (terminal==null)
			terminal = jms.getClientMsgTerminal(destination);
		terminal.send(message);
	}


	public void disconnect() throws JMSException
	{
		if (terminal!=null)
			terminal.close();
		terminal=null;
	}
	
	

}
