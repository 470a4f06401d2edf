/*
 * Chooses an attitude server by time from a configuration file named by the CONFIG_PROP property.
 * initialize reads that file, and each line pairs a start time with an XML file. The XML is parsed
 * into RSLS scan-law models and loaded as segments of a nested ScheduledAttitudeDataServer. These
 * servers are kept in a map sorted latest start first. getAttitudeNative initializes on first use,
 * then sends each request to the server with the latest start before the requested time.
 */
package gaia.cu1.tools.satellite.attitude.rsls;

import gaia.cu1.gaiatools.scanlaw.dm.RSLSParameterization;
import gaia.cu1.gaiatools.scanlaw.dm.ScanLawModel;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.rsls.utils.RslsXmlIOHandler;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.PhysicalTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.time.trafos.AdditionalTimeTransformations;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements an attitude data server that reads the currently valid attitude server from a configuration
 * file.
 */
public class FileScheduledAttitudeDataServer extends ScheduledAttitudeDataServer {
	
	/**
	 * The property key is AttitudeDataServer's class name plus ".location", and its value is the
	 * configuration file path.
	 */
	public final static String CONFIG_PROP = AttitudeDataServer.class.getName() + ".location";
	private final static Logger logger = LoggerFactory.getLogger(FileScheduledAttitudeDataServer.class);
	
	private Map<GaiaTime,AttitudeDataServer<Attitude>> servers;

	public FileScheduledAttitudeDataServer() {
		super();
		// Reverse ordering makes iteration yield the latest start time first, which
		// getAttitudeNative and startTimeOfSegment depend on.
		servers = new TreeMap<GaiaTime, AttitudeDataServer<Attitude>>(Collections.reverseOrder());
	}
	
	
	@Override
	public synchronized void initialize() throws GaiaConfigurationException {
		// A repeated call still rereads the file: entries with the same time are replaced and
		// other entries are kept.
		if (isInitialized()) logger.debug("Already initialized");
		else logger.info("Initializing server"); 
		String fileName = PropertyLoader.getProperty(CONFIG_PROP);
		
		try {
			logger.warn("Reading config file:" + fileName);
			initializeFromFile(new File(fileName));	
		} catch (FileNotFoundException e) {
			throw new GaiaConfigurationException("Configuration file not found: " + fileName, e);
		} catch (IOException e) {
			throw new GaiaFailure("Failed to read file: " + fileName, e);
		} catch (GaiaException e) {
			throw new GaiaConfigurationException("Failed to initialize servers from configuration file", e);
		}
		// The flag is set only after a successful read, so after a failure getAttitudeNative calls
		// initialize again.
		setInitialized(true);
	}


	private void initializeFromFile(File file) throws IOException, GaiaException {
		try (BufferedReader reader = new BufferedReader(new FileReader(file.getCanonicalFile())) ) {
			String line = reader.readLine();
			while (line != null) {
				line = line.trim();
				if (!line.isEmpty()) logger.info("Config: " + line);
				if (!line.isEmpty() && !line.startsWith("#") && !line.startsWith("//")) {
					// Each line needs at least "time,xmlfile", and further fields are ignored. A
					// line without a comma throws ArrayIndexOutOfBoundsException.
					String[] parts = line.split(",");
					String dateStr = parts[0].trim();
					String xmlFileName = parts[1].trim();
					
					GaiaTime time;
					// A "Z" marks UTC: the text before the first Z is converted to TCB. Any other
					// text is parsed directly as a GaiaTime.
					if (dateStr.contains("Z")) {
						time = utcToTcb(dateStr.substring(0, dateStr.indexOf("Z")));			
					} else {
						time = TimeFactory.newGaiaTime(dateStr);
					}
					logger.debug("Time read " + dateStr + " -> used: " + time.asIsoDate());
					
					File xmlFile = new File(xmlFileName);
					// A relative XML path is resolved against the directory of the configuration
					// file as it was given.
					if (!xmlFile.isAbsolute()) {
						xmlFile = new File(file.getParentFile(), xmlFileName);
					}
					if (!xmlFile.exists()) throw new FileNotFoundException("XML file for attitude data server does not exist: " + xmlFile.getAbsolutePath());
					AttitudeDataServer<Attitude> server = buildServerFromXml(xmlFile);
					// If two lines give the same time, the later line replaces the earlier server.
					servers.put(time, server);
				}
				line = reader.readLine();
			}
		}
		
	}

	/**
	 * Strips "Z", takes the elapsed UTC nanoseconds and converts them to TCB at Gaia relative to
	 * PhysicalTime.JD_REF_EPOCH.
	 */
	public GaiaTime utcToTcb(String utcString) throws GaiaInvalidDataException {
		GaiaTime g = TimeFactory.newGaiaTime(utcString.replace("Z", ""));
		long nsUTC = g.getElapsedNanoSecs();

		long nsTCB = AdditionalTimeTransformations.UTC2TCBAtGaia(nsUTC, PhysicalTime.JD_REF_EPOCH);
		return TimeFactory.newGaiaTimeFromNsTcb(nsTCB);		
	}

	/**
	 * The models become segments in the order of the parameterization's model array.
	 */
	public AttitudeDataServer<Attitude> buildServerFromXml(File xmlFile) throws GaiaException {
		RslsXmlIOHandler handler = new RslsXmlIOHandler(xmlFile.getAbsolutePath());
		RSLSParameterization rsls = handler.build();
		List<ScanLawModel> models = Arrays.asList(rsls.getModels());
		ScheduledAttitudeDataServer server = new ScheduledAttitudeDataServer();
		server.addSegments(models);
		return server;
	}

	@Override
	public Attitude getAttitudeNative(long t) throws GaiaException {
		if (!isInitialized()) initialize();
		GaiaTime time = TimeFactory.newGaiaTime(t);
		// Keys come latest first, so the first key strictly earlier than t is the latest preceding
		// start. With starts T1 < T2 and t between them, T2 is skipped and T1's server answers. A
		// t equal to a start falls to the previous server.
		Iterator<GaiaTime> iter = servers.keySet().iterator();
		while (iter.hasNext()) {
			GaiaTime key = iter.next();
			if (key.isEarlierThan(time)) {
				AttitudeDataServer<Attitude> server = servers.get(key);
				return server.getAttitude(t);
			}
		}
		// Reached when the map is empty or when every start time is at or after t.
		throw new GaiaConfigurationException("Empty configuration -- no attitude data servers configured");
	}

	@Override
	public int numberOfSegments() {
		return servers.size();
	}

	@Override
	public GaiaTime startTimeOfSegment(int i) {
		// The array follows the reversed map order, so index 0 is the latest start; an index out
		// of range throws.
		GaiaTime[] keyArr = servers.keySet().toArray(new GaiaTime[0]);
		return keyArr[i];
	}

}
