package gaia.cu1.tools.dm;

/**
 * A data-model object valid over a time interval.
 */
public interface GaiaRootTimeable {

	/**
	 * @return the start of the validity interval
	 */
	long getStartTime();

	/**
	 * @return the end of the validity interval
	 */
	long getEndTime();
}
