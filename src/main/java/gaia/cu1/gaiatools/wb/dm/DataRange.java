package gaia.cu1.gaiatools.wb.dm;


/**
 * The data of a job given as a range of ids.
 */
public interface DataRange extends DataSpec {

	long getFromId();

	void setFromId(long fromId);

	long getToId();

	void setToId(long toId);
}
