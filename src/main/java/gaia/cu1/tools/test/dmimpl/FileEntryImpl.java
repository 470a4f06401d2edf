package gaia.cu1.tools.test.dmimpl;

import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.test.dm.FileEntry;
import gaia.cu1.tools.test.dm.HistoryEntry;
import gaia.cu1.tools.test.dm.ParameterEntry;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Metadata for one table file: hierarchical name, records, parameters, history and consumers, with
 * cloning, coded-value hashing and a textual diff.
 */
public class FileEntryImpl extends GaiaRootImpl implements FileEntry {

    /** The Serial version ID. */
    public static final long serialVersionUID = 1L;

    /** The logger instance. */
    private static Logger logger = LoggerFactory.getLogger(FileEntryImpl.class);

    /** The entry's ID. */
    private int id;

    /** The parent's ID. A -1 value means this is a root element. */
    private int parentId;

    /** The solution ID. */
    private long solutionId;

    /** The CU. */
    private int originator;

    /** The entry's name. */
    private String name;

    /** The consumers names where this file's parameters has been consumed.. */
    private String consumersAllParameters;

    /** The expected number of records. */
    private long nrecords;

    /** The table description. */
    private String description;

    /** The table's parameters. */
    private ArrayList<ParameterEntry> parameterList;

    /** The Table's history. */
    private ArrayList<HistoryEntry> history;

    public FileEntryImpl() {
        // do nothing
    }

    /**
     * Constructor of the class that prepares a skeleton of FileEntry with the parameters passed its parameters are:
     * 
     * @param originator
     * @param name
     * @param nrecords
     */
    public FileEntryImpl(String originator, String name, int nrecords) {
        this.name = name;
        this.nrecords = nrecords;
        // A parentId of -1 marks a root element. history stays null until addHistoryEntry or
        // setHistory is called.
        this.id = this.hashCode();
        this.parentId = -1;
        this.description = "";
        this.parameterList = new ArrayList<ParameterEntry>();
    }

    /**
     * 
     * @param path
     * @param fileName
     */
    public FileEntryImpl(Object[] path, String fileName) {
        // The path elements are joined with "/" and the file name is appended, so {"a","b"} with
        // "f" gives "a/b/f". path needs at least two elements, and the third character of the
        // second must be a digit, or the originator parse throws.
        name = "";

        for (Object element : path) {
            name += element + "/";
        }

        name += fileName;

        /* The originator digit is the third character of the second path element. */
        originator = Integer.parseInt(path[1].toString().substring(2, 3));
    }

    /**
     * @param parameter
     */
    public void addParam(ParameterEntry parameter) {
        // parameterList is still null after the no-arg and path constructors, so it is reached
        // through the lazy getter.
        getParameterList().add(parameter);
    }

    /** @return the id */
    @Override
    public int getId() {
        return id;
    }

    /** @param id the id to set */
    @Override
    public void setId(int id) {
        this.id = id;
    }

    /** {@inheritDoc} */
    @Override
    public int getParentId() {
        return parentId;
    }

    /** {@inheritDoc }*/
    @Override
    public void setParentId(int id) {
        this.parentId = id;
    }
    
    /** @return the name */
    @Override
    public String getName() {
        return name;
    }

    /** @return the last path component of the name */
    @Override
    public String getLastName() {
        // For "a/b/f" this returns "f". A trailing slash returns "", and a null name throws
        // NullPointerException.
        if (name.contains("/")) {
            return name.substring(name.lastIndexOf("/") + 1, name.length());
        }

        return name;
    }

    /** @param name the name to set */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    /** @return the nrecords */
    @Override
    public long getNrecords() {
        return nrecords;
    }

    /** @param nrecords the nrecords to set */
    @Override
    public void setNrecords(long nrecords) {
        this.nrecords = nrecords;
    }

    /** @return the originator */
    @Override
    public int getOriginator() {
        return originator;
    }

    /** @param originator the originator to set */
    @Override
    public void setOriginator(int originator) {
        this.originator = originator;
    }

    /** {@inheritDoc} */
    @Override
    public void setOriginatorCu(String originator) {
    }

    /** @return the parameterList */
    @Override
    public ArrayList<ParameterEntry> getParameterList() {
        // The list is created lazily so callers never receive null from this getter.
        if (parameterList == null) {
            parameterList = new ArrayList<ParameterEntry>();
        }

        return parameterList;
    }

    /** @param parameterList the parameterList to set */
    @Override
    public void setParameterList(ArrayList<ParameterEntry> parameterList) {
        this.parameterList = parameterList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addHistoryEntry(HistoryEntry histoEntry) {
        if (history == null) {
            history = new ArrayList<HistoryEntry>();
        }

        history.add(histoEntry);
    }

    /** @return the history */
    @Override
    public ArrayList<HistoryEntry> getHistory() {
        // This can return null until a history entry has been added or set.
        return history;
    }

    /** @param history the history to set */
    @Override
    public void setHistory(ArrayList<HistoryEntry> history) {
        this.history = history;
    }

    @Override
    public String[] getPath() {
        // StringTokenizer skips empty tokens, so "a//b/" yields {"a","b"}.
        StringTokenizer st = new StringTokenizer(name, "/");
        String[] categories = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            categories[i] = st.nextToken();
            i++;
        }

        return categories;
    }

    /** @return the consumersAllParameters */
    @Override
    public String getConsumersAllParameters() {
        return consumersAllParameters;
    }

    /** @param consumersAllParameters the consumersAllParameters to set */
    @Override
    public void setConsumersAllParameters(String consumersAllParameters) {
        this.consumersAllParameters = consumersAllParameters;
    }

    /** @return the description */
    @Override
    public String getDescription() {
        return description;
    }

    /** @param description the description to set */
    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the solutionId
     */
    @Override
    public long getSolutionId() {
        return solutionId;
    }

    /**
     * @param solutionId the solutionId to set
     */
    @Override
    public void setSolutionId(int solutionId) {
        this.solutionId = solutionId;
    }

    /** {@inheritDoc} */
    @Override
    public FileEntry copy() {
        // The directories are dropped from the copy's name, so "a/b/f" becomes "CopyOff". If clone
        // returns null, setName throws NullPointerException.
        FileEntry newFile = clone();
        newFile.setName("CopyOf" + getLastName());
        return newFile;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isMdbFile() {
        return getName().startsWith("MDB");
    }

    /** {@inheritDoc} */
    @Override
    public boolean isDpcFile() {
        return getName().startsWith("DPC");
    }

    /** {@inheritDoc} */
    @Override
    public void copyValues(FileEntry entry) {
        // id and history are not copied. Each parameter is cloned so edits to the copy leave the
        // source untouched. Any failure is only logged, leaving the fields assigned so far.
        try {
            name = entry.getName();
            consumersAllParameters = entry.getConsumersAllParameters();
            description = entry.getDescription();
            nrecords = entry.getNrecords();
            originator = entry.getOriginator();
            solutionId = entry.getSolutionId();
            parentId = entry.getParentId();
            parameterList = new ArrayList<ParameterEntry>();
            if (parameterList != null) {
                for (ParameterEntry p : entry.getParameterList()) {
                    parameterList.add(p.clone());
                }
            }

        } catch (Throwable e) {
            logger.error("Failed to copyValues", e);
        }

    }

    /** {@inheritDoc} */
    @Override
    public FileEntry clone() {
        try {
            // The runtime class needs an accessible no-arg constructor. Subclasses clone to their
            // own type. On failure the error is logged and null is returned.
            FileEntryImpl newFile = (FileEntryImpl) this.getClass().newInstance();
            newFile.copyValues(this);
            return newFile;
        } catch (Throwable e) {
            logger.error("Failed to clone", e);
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public int codedValue() {
        // This is a sum of field hashes plus the parameter coded values, so int overflow wraps.
        // id, originator, solutionId and history do not affect it, and nrecords hashes as a boxed
        // Long.
        int hashCode = buildCodedValue(name, consumersAllParameters, nrecords, parentId, description);

        if (parameterList != null) {
            for (ParameterEntry p : parameterList) {
                hashCode += p.codedValue();
            }
        }

        return hashCode;
    }
    
    /**
     * Builds the coded value of all the specified fields.
     * @param params
     * @return
     */
    private int buildCodedValue(Object... params) {
        int hashCode = 0;
        
        /* Scan all the parameters and add to the hashCode. */
        for (Object o : params) {
            // A null field contributes 0, so null and an object whose hashCode is 0 cannot be told
            // apart.
            hashCode += (o != null) ? o.hashCode() : 0;
        }
        
        return hashCode;
    }
    
    /** {@inheritDoc} */
    @Override
    public String getDifferences(FileEntry aFileEntry) {
        String differences = "";

        // Checks the table description.
        if (description != null && !description.equals(aFileEntry.getDescription())) {
            differences += "Changed the table description.\n";
        }

        // Checks the number of records.
        if (nrecords != aFileEntry.getNrecords()) {
            differences += "Changed the expected number of records.\n";
        }        
        
        // Checks the table consumers.
        if (consumersAllParameters != null && consumersAllParameters.length() > 0 && !consumersAllParameters.equals(aFileEntry.getConsumersAllParameters())) {
            differences += "Changed the table consumers.\n";
        }

        // Check the table parameter list for any new parameters.
        String added = "";
        // Parameters are matched by name only, so a renamed parameter is reported as both added
        // and deleted.
        for (ParameterEntry p : getParameterList()) {
            if (findParamByName(aFileEntry.getParameterList(), p) == null) {
                added += p.getName() + ",";
            }
        }

        // The trailing comma is trimmed, so "p1,p2," prints as "p1,p2".
        if (added.endsWith(",")) {
            differences += "Added the following parameters: ";
            differences += added.substring(0, added.length() - 1) + "\n";
        }

        // Check the aFileEntry parameter list for any deleted parameters.
        String deleted = "";
        for (ParameterEntry p : aFileEntry.getParameterList()) {
            if (findParamByName(getParameterList(), p) == null) {
                deleted += p.getName() + ",";
            }
        }

        if (deleted.endsWith(",")) {
            differences += "Deleted the following parameters: ";
            differences += deleted.substring(0, deleted.length() - 1) + "\n";
        }

        // Check the compared table parameter list for any modified parameters.
        StringBuilder modified = new StringBuilder();
        // A parameter counts as modified when codedValueShort differs. This section is emitted as
        // HTML list items, unlike the plain-text lines above.
        for (ParameterEntry p : aFileEntry.getParameterList()) {
            ParameterEntry pNew = findParamByName(getParameterList(), p);
            if (pNew != null && p.codedValueShort() != pNew.codedValueShort()) {
                modified.append("<li><strong>" + p.getName() + ":</strong>" + p.getDifferences(pNew));
            }
        }

        if (modified.length()>0) {
            differences += "Modified the following parameters:<ul>" + modified.toString() + "\n" + "</ul>";
        }

        return differences;
    }

    /**
     * The first parameter with the same name wins, and later duplicates are ignored. Null names
     * throw NullPointerException.
     */
    private ParameterEntry findParamByName(ArrayList<ParameterEntry> parameterList, ParameterEntry param) {
        ParameterEntry pFound = null;
        for (ParameterEntry p : parameterList) {
            if (p.getName().equals(param.getName())) {
                pFound = p;
                break;
            }
        }

        return pFound;
    }

}
