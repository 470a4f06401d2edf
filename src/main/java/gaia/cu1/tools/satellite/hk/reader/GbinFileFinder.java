package gaia.cu1.tools.satellite.hk.reader;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterValue;
import gaia.cu1.tools.exception.GaiaException;

import java.io.File;
import java.util.List;

import org.apache.commons.io.filefilter.IOFileFilter;

/**
 * <p>Interface to be implemented for defining how given the HK name requested (parameter name, group of parameter
 * names, alias to a subset of parameters, etc) find in the provided file system which gbin files are the required.
 * There are several strategies for identifying the subset of required files.
 * {@code IOFileFilter}s may be used for with one or more of the three different places where to make the selections:
 * <li><b>value location</b> - Location of the gbin files.
 * <li><b>value dir filter</b> - Filter that can be used achieve an initial selection of those interesting directories.
 * <li><b>value file name filter</b> - Unsurprisingly, filters for interesting gbin files
 *
 * <p>Note that given an hypotethical instrument, some HK may belong to several of those groups. For instance,
 * if input data is located in {@code /data/hk}, all {@code BIAS_HV} stored in {@code /data/hk/bias_hv}, and all
 * {@code BIAS_ME} in {@code /data/hk/bias_me}, and the client wanted to features in the concatenation of both
 * some sensible filtering could be: {@code /data/hk} as location, the implicit wildcard for the dir filter and the
 * <i>OR</i> of a {@code NameFileFilter} for each of the wanted gbin files.
 *
 */
public interface GbinFileFinder {
	
	/**
	 * <p>Sets the location where gbin files will be searched for.
	 * @param valueLocation - String representing a valid path.
	 */
	void setValueLocation(String valueLocation);
	
	/**
	 * <p>Returns the location where gbin files have defined for searching.
	 */
	String getValueLocation();
	
	/**
	 * <p>Sets the <code>IOFileFilter</code> to select directories that contain the wanted gbim files.
	 * @param valueDirFilter - A <code>IOFileFilter</code>.
	 */
	void setValueDirFilter(IOFileFilter valueDirFilter);
	
	/**
	 * <p>Returns the current IOFileFilter for selecting directories potentially containing gbin files.
	 */
	IOFileFilter getValueDirFilter();
	
	/**
	 * <p>Sets the <code>IOFileFilter</code> to select interesting gbin files.
	 * @param valueFileNameFilter - A <code>IOFileFilter</code>.
	 */
	void setValueFileNameFilter(IOFileFilter valueFileNameFilter);
	
	/**
	 * <p>Returns the current IOFileFilter for selecting intersteing gbin files.
	 */
	IOFileFilter getValueFileNameFilter();

	/**
	 * <p>A property that allows a client to configure whether file selection uses the file name.
	 *
	 * @param useFileName - If filtering should be done using the file name, otherwise no.
	 */
	void setUseFileName(boolean useFileName);
	
	/**
	 * <p>If the {@link GbinFileFinder} was configured to filter using the filename.
	 */
	boolean isUseFileNameSet();

	/**
	 * <p>Given some HK parameter value types, return the different gbin files that contain them.
	 * @param hkParamClasses - An array of HkParameterValues subtypes.
	 * @return A List of all gbin files satisfying the filtering and containing some of the wanted HK names.
	 * @throws GaiaException
	 */
	List<File> findGbinFiles(Class<? extends HkParameterValue>[] hkParamClasses) throws GaiaException;
}
