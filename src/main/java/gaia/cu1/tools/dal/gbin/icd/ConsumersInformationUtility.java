/*
 * Command-line entry that reads three option pairs, loads the properties and initialises the
 * default data model, then writes the ICD paths of the interfaces the DPC consumes for the
 * transfer kind, one per line in UTF-8. main turns any exception into an error log and exit status
 * 1; runMain returns the list it wrote.
 */
package gaia.cu1.tools.dal.gbin.icd;

import gaia.cu1.mdb.cu1.deliveryform.dm.TransferKind;
import gaia.cu1.mdb.cu1.solutionid.dm.Dpc;
import gaia.cu1.tools.dal.DataModelFactory;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the ICD paths of the MDB interfaces that a DPC consumes with a transfer kind, one a line:
 * <pre>
 * ConsumersInformationUtility --outputFile FILE --dpc DPC --transferKind Daily|DRC
 * </pre>
 */
public final class ConsumersInformationUtility {
	private static final Logger logger = LoggerFactory.getLogger(ConsumersInformationUtility.class);

	private ConsumersInformationUtility() {
	}

	public static void main(String[] args) {
		try {
			runMain(args);
		} catch (Exception e) {
			logger.error("Failed: " + e.getMessage(), e);
			System.exit(1);
		}
	}

	/**
	 * @return the interfaces written
	 */
	public static List<String> runMain(String[] args) throws GaiaException, IOException {
		String output = null;
		Dpc dpc = null;
		TransferKind kind = null;
		// Arguments are read in pairs: a trailing odd argument is ignored, unknown options are
		// skipped and a repeated option overrides the earlier one.
		for (int i = 0; i + 1 < args.length; i += 2) {
			if ("--outputFile".equals(args[i])) {
				output = args[i + 1];
			} else if ("--dpc".equals(args[i])) {
				// Upper-cased before valueOf, which throws IllegalArgumentException for an unknown
				// DPC name.
				dpc = Dpc.valueOf(args[i + 1].toUpperCase());
			} else if ("--transferKind".equals(args[i])) {
				for (TransferKind k : TransferKind.values()) {
					// A kind matching no TransferKind name leaves kind null, which ends in the
					// usage exception below.
					if (k.name().equalsIgnoreCase(args[i + 1])) {
						kind = k;
					}
				}
			}
		}
		if (output == null || dpc == null || kind == null) {
			throw new GaiaException("Usage: ConsumersInformationUtility --outputFile FILE --dpc DPC --transferKind Daily|DRC");
		}
		// Must come before getMdbConsumersInformation, which reads PropertyLoader.getProperties.
		PropertyLoader.load();
		DataModelFactory.instance().getDefaultDataModel().initialize();
		List<String> interfaces = ConsumersInformation.getMdbConsumersInformation().getInterfaces(dpc, kind, true);
		FileUtils.writeLines(new File(output), StandardCharsets.UTF_8.name(), interfaces, "\n");
		logger.info("Wrote {} interfaces to {}", interfaces.size(), output);
		return interfaces;
	}
}
