package gaia.cu1.tools.satellite.hk.calibration;

import gaia.cu1.mdb.cdb.odb.dm.caf;
import gaia.cu1.mdb.cdb.odb.dm.cap;
import gaia.cu1.mdb.cdb.odb.dm.lgf;
import gaia.cu1.mdb.cdb.odb.dm.mcf;
import gaia.cu1.mdb.cdb.odb.dm.pcf;
import gaia.cu1.mdb.cdb.odb.dm.txf;
import gaia.cu1.mdb.cdb.odb.dm.txp;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class manages all calibration operations on the HK data.<br>
 * It uses the special odb dataset contained in the provided folder in order to load
 * the required calibration data.
 *
 */
public class CalibrationManager {

	private static final Logger logger = LoggerFactory.getLogger(CalibrationManager.class);

	/**
	 * One shared instance is returned for every parameter that gets no conversion.
	 */
	private static Calibration IDENTITY_CALIBRATION = new IdentityCalibrationRecord();

	/**
	 * Each class is loaded from a file named after its simple name plus ".gbin". A missing file
	 * for any of these aborts construction.
	 */
	private static Class<?>[] ODB_CLASSES = {
			pcf.class, caf.class, cap.class, mcf.class, lgf.class, txf.class, txp.class};

	/*
	 * Corresponding list of elements for each class
	 */
	private List<pcf> pcfData;
	private List<caf> cafData;
	private List<cap> capData;
	private List<mcf> mcfData;
	private List<lgf> lgfData;
	private List<txf> txfData;
	private List<txp> txpData;

	/**
	 * The map used to store the calibration definitions.
	 * Such definitions could be shared by several parameters.
	 */
	private Map<String, Calibration> calibrationMap = new HashMap<String, Calibration>();

	/**
	 * Creates a new instance of the CalibrationManager
	 *
	 * @param folder Must contain the odb data files
	 *
	 * @throws GaiaException
	 */
	public CalibrationManager(File folder) throws GaiaException {
		init(folder);
	}

	/**
	 * Initializes the ODB dataset
	 *
	 * @param folder Must contain the odb data files
	 *
	 * @throws GaiaException
	 */
	private void init(final File folder) throws GaiaException {

		for(Class<?> clazz : ODB_CLASSES) {

			final String filename = getOdbFilename(clazz);

			File[] files = folder.listFiles(
					new FilenameFilter() {
						public boolean accept(File dir, String name) {
							// The match ignores case, so "PCF.gbin" also matches for pcf.
							return name.equalsIgnoreCase(filename);
						}
					});
			// Any one missing file makes the whole manager unusable.
			if(files.length == 0) {
				throw new GaiaException("ODB file not found: " + filename);
			}
			// If several files match, each one is read in turn, and a later file replaces the list
			// built from an earlier one.
			for(File file : files) {

				GaiaRoot gaiaRoot = null;
				List<GaiaRoot> data = new ArrayList<GaiaRoot>();

				GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(file);
				try {
				while (reader.hasNext()) {

					gaiaRoot = reader.next();
					// Every record must be the expected class or a subclass of it. One stray
					// record aborts loading.
					if(!clazz.isAssignableFrom(gaiaRoot.getClass())){
						throw new GaiaException("Unexpected class: " + gaiaRoot.getClass());
					}
					data.add(gaiaRoot);
				}
				} finally {
					reader.close();
				}
				logger.info(String.format("%8d element(s) found for type %s", data.size(), getOdbClassSimpleName(clazz)));

				// The list is chosen from the type of the last record read. An empty file leaves
				// gaiaRoot null, so no branch matches and that list stays null.
				if(gaiaRoot instanceof pcf) {
					pcfData = cast2pcf(data);
				} else if(gaiaRoot instanceof caf) {
					cafData = cast2caf(data);
				} else if(gaiaRoot instanceof cap) {
					capData = cast2cap(data);
				} else if(gaiaRoot instanceof mcf) {
					mcfData = cast2mcf(data);
				} else if(gaiaRoot instanceof lgf) {
					lgfData = cast2lgf(data);
				} else if(gaiaRoot instanceof txf) {
					txfData = cast2txf(data);
				} else if(gaiaRoot instanceof txp) {
					txpData = cast2txp(data);
				}
			}
		}
	}

	private String getOdbFilename(Class<?> clazz) {
		String simplename = getOdbClassSimpleName(clazz);
		return simplename + ".gbin";
	}

	private String getOdbClassSimpleName(Class<?> clazz) {
		String name = clazz.getName();
		// For example, "gaia.cu1.mdb.cdb.odb.dm.pcf" becomes "pcf".
		return name.substring(name.lastIndexOf(".") +1);
	}

	private List<pcf> cast2pcf(List<GaiaRoot> data) {
		List<pcf> result = new ArrayList<pcf>();
		for(GaiaRoot element : data) {
			result.add((pcf)element);
		}
		return result;
	}

	private List<caf> cast2caf(List<GaiaRoot> data) {
		List<caf> result = new ArrayList<caf>();
		for(GaiaRoot element : data) {
			result.add((caf)element);
		}
		return result;
	}

	private List<cap> cast2cap(List<GaiaRoot> data) {
		List<cap> result = new ArrayList<cap>();
		for(GaiaRoot element : data) {
			result.add((cap)element);
		}
		return result;
	}

	private List<mcf> cast2mcf(List<GaiaRoot> data) {
		List<mcf> result = new ArrayList<mcf>();
		for(GaiaRoot element : data) {
			result.add((mcf)element);
		}
		return result;
	}

	private List<lgf> cast2lgf(List<GaiaRoot> data) {
		List<lgf> result = new ArrayList<lgf>();
		for(GaiaRoot element : data) {
			result.add((lgf)element);
		}
		return result;
	}

	private List<txf> cast2txf(List<GaiaRoot> data) {
		List<txf> result = new ArrayList<txf>();
		for(GaiaRoot element : data) {
			result.add((txf)element);
		}
		return result;
	}

	private List<txp> cast2txp(List<GaiaRoot> data) {
		List<txp> result = new ArrayList<txp>();
		for(GaiaRoot element : data) {
			result.add((txp)element);
		}
		return result;
	}

	/**
	 * Finds the PcfElement corresponding to the given mnemonic
	 *
	 * @param mnemonic The mnemonic to find
	 *
	 * @return the PcfElement
	 *
	 * @throws GaiaException If not found
	 */
	private pcf findPcfElement(String mnemonic) throws GaiaException {
		if(pcfData==null) {
			throw new GaiaException("No pdc data found for: " + mnemonic);
		}
		pcf pcfElement = null;
		// The first entry whose name equals the mnemonic exactly, case included, is used.
		for(pcf item : pcfData) {
			if(item.getPcfName().equals(mnemonic)) {
				pcfElement = item;
				break;
			}
		}
		if (pcfElement == null) {
			throw new GaiaException("No pdc data found for: " + mnemonic);
		}
		return pcfElement;
	}

	/**
	 * Find the valid calibration to the given mnemonic.
	 *
	 * @param odbid ODBID
	 * @param mnemonic
	 *
	 * @return try to create the a valid Calibration record
	 *
	 * @throws GaiaException If the calibration is not implemented
	 */
	public Calibration findCalibration(long odbid, String mnemonic) throws GaiaException {

		// pcf element contains metadata associated with the parameter, such as the category and a pointer to the conversion data.
		pcf pcfElement = findPcfElement(mnemonic);

		// Only the exact strings "N" and "S" get a conversion. Any other category gets the
		// identity calibration.
		String cat = pcfElement.getPcfCateg();

		// Businessrule: conversion only for N,S categories
		if(!cat.equals("N") && !cat.equals("S")) {
			return IDENTITY_CALIBRATION;
		}

		String curtx = pcfElement.getPcfCurtx().trim();
		// A blank conversion pointer, after trimming, means there is no conversion.
		if(curtx.isEmpty()) {
			return IDENTITY_CALIBRATION;
		}

		// The cache is keyed by the trimmed pointer. Only caf and txf records are stored, so
		// polynomial and logarithmic records are built anew on every call.
		Calibration numCalRecord = calibrationMap.get(curtx);
		if(numCalRecord != null) {
			logger.debug("record found in the cache for " + mnemonic);
		    return numCalRecord;
		}

		// We need to scan for different calibrations
		// Currently: caf, mcf, lgf, txf + text definition

		String units = pcfElement.getPcfUnit();

		// there is a numerical conversion
		caf cafElement = findCafElement(curtx);
		// The lookups run in the order caf, mcf, lgf, txf. If a pointer appears in more than one
		// table, the first match wins.
		if (cafElement != null) {
			return createCalibrationRecord(cafElement, units);
		}

		// there is a polynomial conversion
		mcf mcfElement = findMcfElement(curtx);
		if (mcfElement != null) {
			return createCalibrationRecord(mcfElement, units);
		}

		// there is a logarithmic conversion
		lgf lgfElement = findLgfElement(curtx);
		if (lgfElement != null) {
			return createCalibrationRecord(lgfElement, units);
		}

		// there is a textual conversion
		txf txfElement = findTxfElement(curtx);
		if (txfElement != null) {
			return createCalibrationRecord(txfElement);
		}

		// The pointer is not empty and no table knows it.
		throw new GaiaException("No valid calibration data found for curtx: " + curtx);
	}

	/**
	 * Find the caf element associated to the given curtx
	 *
	 * @param curtx associated to the caf element to find
	 *
	 * @return the caf element (null, if not found)
	 */
	private caf findCafElement(String curtx) {
		if(cafData==null) {
			return null;
		}
		caf cafElement = null;
		for(caf item : cafData) {
			if(item.getCafNumbr().equals(curtx)) {
				cafElement = item;
				break;
			}
		}
		return cafElement;
	}

	/**
	 * Create a new Calibration record based on the provided caf element and pcf units.<br>
	 * Initialize the record with data from the linked cap elements
	 *
	 * @param cafElement cafElement containing the calibration
	 * @param units parameter units
	 *
	 * @returns the created Calibration record
	 *
	 * @throws GaiaException If no cap element found.
	 */
	private Calibration createCalibrationRecord(caf cafElement, String units) throws GaiaException {

		String number = cafElement.getCafNumbr();

		List<cap> capElements = new ArrayList<cap>();
		if(capData == null) {
			throw new GaiaException("No cap data found for: " + number);
		}
		for(cap item : capData) {
			// Collects every cap row that shares the caf number. These rows are the interpolation
			// points.
			if(item.getCapNumbr().equals(number)) {
				capElements.add(item);
			}
		}

		if (capElements.isEmpty()) {
			throw new GaiaException("No cap data found for: " + number);
		}
		// Only radix "D" is accepted, in any case. On either failure nothing is cached.
		if(!cafElement.getCafRadix().equalsIgnoreCase("D")) {
			throw new GaiaException("Radix not implemented: " + cafElement.getCafRadix());
		}

		NumericalCalibrationRecord record = new NumericalCalibrationRecord(cafElement, capElements);
		// The key is the caf number. It equals curtx because that is how the caf was found.
		calibrationMap.put(number, record);

		logger.info("New calibrationRecord created for calibration id: " + number);

		return record;
	}

	/**
	 * Find the mcf element associated to the given curtx
	 *
	 * @param curtx associated to the mcf element to find
	 *
	 * @return the mcf element (null, if not found)
	 */
	private mcf findMcfElement(String curtx) {
		if(mcfData==null) {
			return null;
		}
		mcf mcfElement = null;
		for(mcf item : mcfData) {
			if(item.getMcfIdent().equals(curtx)) {
				mcfElement = item;
				break;
			}
		}
		return mcfElement;
	}

	/**
	 * Create a new Calibration record based on the provided mcf element and pcf units.
	 *
	 * @param mcfElement mcfElement containing the calibration
	 * @param units parameter units
	 *
	 * @returns the created Calibration record
	 *
	 */
	private Calibration createCalibrationRecord(mcf mcfElement, String units) {
		return new PolynomialCalibrationRecord(mcfElement, units);
	}

	/**
	 * Find the lgf element associated to the given curtx
	 *
	 * @param curtx associated to the lgf element to find
	 *
	 * @return the lgf element (null, if not found)
	 */
	private lgf findLgfElement(String curtx) {
		if(lgfData==null) {
			return null;
		}
		lgf lgfElement = null;
		for(lgf item : lgfData) {
			if(item.getLgfIdent().equals(curtx)) {
				lgfElement = item;
				break;
			}
		}
		return lgfElement;
	}

	/**
	 * Create a new Calibration record based on the provided lgf element and pcf units.
	 *
	 * @param lgfElement lgfElement containing the calibration
	 * @param units parameter units
	 *
	 * @returns the created Calibration record
	 *
	 */
	private Calibration createCalibrationRecord(lgf lgfElement, String units) {
		return new LogarithmicCalibrationRecord(lgfElement, units);
	}

	/**
	 * Find the txf element associated to the given curtx
	 *
	 * @param curtx associated to the txf element to find
	 *
	 * @return the txf element (null, if not found)
	 */
	private txf findTxfElement(String curtx) {
		if(txfData==null) {
			return null;
		}
		txf txfElement = null;
		for(txf item : txfData) {
			if(item.getTxfNumbr().equals(curtx)) {
				txfElement = item;
				break;
			}
		}
		return txfElement;
	}

	/**
	 * Create a new Calibration record based on the provided txf element and pcf units.<br>
	 * Initialize the record with data from the linked txp elements
	 *
	 * @param txfElement txfElement containing the calibration
	 *
	 * @returns the created Calibration record
	 *
	 * @throws GaiaException If no txp element found.
	 */
	private Calibration createCalibrationRecord(txf txfElement) throws GaiaException {

		String number = txfElement.getTxfNumbr();

		List<txp> txpElements = new ArrayList<txp>();
		for(txp item : txpData) {
			// Collects every txp row that shares the txf number. On failure nothing is cached.
			if(item.getTxpNumbr().equals(number)) {
				txpElements.add(item);
			}
		}

		if (txpElements.isEmpty()) {
			throw new GaiaException("No txp data found for: " + number);
		}

		TextualCalibrationRecord record = new TextualCalibrationRecord(txfElement, txpElements);
		calibrationMap.put(number, record);

		logger.info("New calibrationRecord created for calibration id: " + number);

		return record;
	}
}
