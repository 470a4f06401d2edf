/*
 * Data-model interface for a serializable history record holding a date, a username, a
 * modification text and a solution id, each with a getter and setter.
 */
package gaia.cu1.tools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

import java.io.Serializable;
import java.util.Date;

public interface HistoryEntry extends GaiaRoot, Serializable {

	public Date getDate();
	public void setDate(Date date);
	
	public String getUsername();
	public void setUsername(String username);
	
	public String getModification();
	public void setModification(String modification);
	
	public long getSolutionId();
	public void setSolutionId(long solutionId);
}
