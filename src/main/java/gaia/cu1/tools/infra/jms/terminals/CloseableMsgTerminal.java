package gaia.cu1.tools.infra.jms.terminals;

import javax.jms.JMSException;

public interface CloseableMsgTerminal extends MsgTerminal
{
	/**
	 * Closes and releases the resources for this Message Terminal 
	 */
	void close() throws JMSException;
	
}
