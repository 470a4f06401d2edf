package gaia.cu1.gaiatools.wb.dm;


/**
 * The data of a job given as a file.
 */
public interface DataFile extends DataSpec {

	String getFileName();

	void setFileName(String fileName);
}
