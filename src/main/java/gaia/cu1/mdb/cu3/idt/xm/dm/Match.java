package gaia.cu1.mdb.cu3.idt.xm.dm;

/**
 * Data model record Match.
 */
public interface Match extends gaia.cu1.mdb.cu3.id.dm.Match {

	long getSourceId();

	void setSourceId(long sourceId);
}
