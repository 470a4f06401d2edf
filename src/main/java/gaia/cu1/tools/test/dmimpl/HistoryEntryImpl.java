/*
 * Holds one modification record as plain fields (date, user name, modification text and solution
 * id), each read and written through a getter and setter with no checks.
 */
package gaia.cu1.tools.test.dmimpl;

import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.test.dm.HistoryEntry;

import java.util.Date;

/**
 * One modification record of a file entry.
 */
public class HistoryEntryImpl extends GaiaRootImpl implements HistoryEntry {

    private static final long serialVersionUID = 1L;

    /**
     * Stored as given, so the caller's Date object is shared, not copied.
     */
    private Date date;

    private String username;

    private String modification;

    private long solutionId;

    public HistoryEntryImpl() {
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getModification() {
        return modification;
    }

    public void setModification(String modification) {
        this.modification = modification;
    }

    @Override
    public long getSolutionId() {
        return solutionId;
    }

    @Override
    public void setSolutionId(long solutionId) {
        this.solutionId = solutionId;
    }
}
