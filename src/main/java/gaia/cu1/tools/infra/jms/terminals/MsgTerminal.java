package gaia.cu1.tools.infra.jms.terminals;

public interface MsgTerminal {
	/**
	 * Returns the name of the destination used to create this terminal
	 * @return
	 */
	String getId();
}
