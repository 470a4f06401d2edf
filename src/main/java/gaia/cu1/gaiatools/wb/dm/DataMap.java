package gaia.cu1.gaiatools.wb.dm;


import java.util.Map;

/**
 * The data of a job given as named parameters.
 */
public interface DataMap extends DataSpec {

	Map<String, Object> getParameters();

	void setParameters(Map<String, Object> parameters);
}
