/*
 * Data-model interface for a serializable file catalogue entry: ids and parent id, name,
 * description, record count, originator, parameter and history lists, path and solution id, plus
 * copying, comparison and coding operations.
 */
package gaia.cu1.tools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

import java.io.Serializable;
import java.util.ArrayList;

public interface FileEntry extends GaiaRoot, Serializable {

	public int getId();
	public void setId(int v);
	
	public int getParentId();
	public void setParentId(int v);
	
	public String getDescription();
	public void setDescription(String description);

	public String getName();
	public void setName(String name);

	public String getLastName();
	
	public long getNrecords();
	public void setNrecords(long nrecords);

	public int getOriginator();
	public void setOriginator(int originator);
	
	public void setOriginatorCu(String cu);
	
	public ArrayList<ParameterEntry> getParameterList();
	public void setParameterList(ArrayList<ParameterEntry> parameterList);
	
	public String[] getPath();
	
	public void setConsumersAllParameters(String s);
	public String getConsumersAllParameters();
	
	public long getSolutionId();
	public void setSolutionId(int solutionId);	
	
	public void setHistory(ArrayList<HistoryEntry> history);
	public ArrayList<HistoryEntry> getHistory();
	
	public void addHistoryEntry(HistoryEntry historyEntry);
	
	public boolean isMdbFile();
	public boolean isDpcFile();
	
	/**
	 * copy and clone return a FileEntry, while copyValues takes a source entry and returns
	 * nothing; getDifferences reports against another entry as a String.
	 */
	public FileEntry copy();
	
	public int codedValue();
	
	public void copyValues(FileEntry source);
	
	public FileEntry clone();
	
	public String getDifferences( FileEntry tmp);
	
}
