package gaia.cu1.tools.satellite.attitude.rsls.utils;

import gaia.cu1.gaiatools.scanlaw.dm.RSLSParameterization;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.rsls.jaxb.Rsls;

/**
 * Interface to handle a ScanLawParameterization to be read in the input
 * configuration file for the (AB)RSLS, which might have different forms and
 * might be of different data format.
 * 
 */

public interface ScanLawParamConfigHandler {

	/*
	 * Package name of the JAXB classes
	 */
	static String JAXB_INSTANCE = Rsls.class.getName().substring(0, Rsls.class.getName().lastIndexOf("."));

	/*
	 * Property to configure the location of the RSLS XSD
	 */
	static String RSLS_SCHEMA_LOCATION = "gaia.cu1.tools.satellite.attitude.rsls.utils.xsd";
	/*
	 * Property to configure where the location of the RSLS XML
	 */
	static String RSLS_XML_LOCATION = "gaia.cu1.tools.satellite.attitude.rsls.utils.xml";
	
	/**
	 * Builds the scan law parameterization.
	 * 
	 * @return the scan law parameterization
	 * @throws GaiaException 
	 */
	RSLSParameterization build() throws GaiaException;
		
}
