/*
 * Reads an RSLS XML file, validates it against an XSD and turns each of its model elements into a
 * ScanLawModel inside a new RSLSParameterization. The constructor fixes the XML path, either as
 * given or from a property. loadData calls getDataRoot, and getDataRoot reads through
 * getXmlInputStream. The XSD location comes from a property and may be an http(s) URL, a file in
 * the configured property directories, or a resource. The model array is sorted by a helper before
 * it is stored. Any failure while loading reaches the caller as a GaiaException.
 */
package gaia.cu1.tools.satellite.attitude.rsls.utils;

import gaia.cu1.gaiatools.scanlaw.dm.DensityRegion;
import gaia.cu1.gaiatools.scanlaw.dm.RSLSParameterization;
import gaia.cu1.gaiatools.scanlaw.dm.ScanLawModel;
import gaia.cu1.gaiatools.scanlaw.dm.ScanLawParameters;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.satellite.attitude.rsls.jaxb.Circle;
import gaia.cu1.tools.satellite.attitude.rsls.jaxb.Model;
import gaia.cu1.tools.satellite.attitude.rsls.jaxb.Region;
import gaia.cu1.tools.satellite.attitude.rsls.jaxb.Rsls;
import gaia.cu1.tools.satellite.attitude.rsls.jaxb.Scanlaw;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.SysUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The purpose of this class is to get the parameters of the RSLS from a XML
 * file, validated against the configured XSD.
 * 
 * This class is an implementation of ScanLawParamIOHandler using an XML file to
 * create the instance.
 * 
 */

public class RslsXmlIOHandler extends ScanLawParamIOHandler {

	private static Logger logger = LoggerFactory.getLogger(RslsXmlIOHandler.class);

	// the config xml used to get the rsls parameters
	String xmlFileName = "";

	enum SHAPE {
		CIRCLE
	};

	/**
	 * The path is used as given; it is only opened when getDataRoot runs.
	 */
	public RslsXmlIOHandler(String xml) {
		xmlFileName = xml;
	}

	/**
	 * If the RSLS_XML_LOCATION property is unset, the name stays null and getXmlInputStream then
	 * fails with a NullPointerException from the File constructor.
	 */
	public RslsXmlIOHandler() {
		xmlFileName = PropertyLoader.getProperty(RSLS_XML_LOCATION);
	}

	/**
	 * Unmarshals the XML file, validated against the XSD given by the
	 * {@link #RSLS_SCHEMA_LOCATION} property.
	 * 
	 * @return the root element of the XML
	 */
	public Rsls getDataRoot() throws FileNotFoundException, JAXBException, SAXException {

		// The stream is opened before the try so that the finally block can close it on every
		// exit, including validation and count failures.
		InputStream is = getXmlInputStream();
		try {

		// JAXB_INSTANCE is the package name of the generated Rsls classes, so the context covers
		// every JAXB type in that package.
		JAXBContext jc = JAXBContext.newInstance(JAXB_INSTANCE);

		String xsdFile = PropertyLoader.getProperty(RSLS_SCHEMA_LOCATION);
		// A missing schema property is raised as an unchecked GaiaFailure, unlike the checked
		// exceptions declared on this method.
		if (xsdFile == null) {
			throw new GaiaFailure("Property not set: " + RSLS_SCHEMA_LOCATION);
		}
		// This selects the W3C XML Schema language for compiling the XSD.
		SchemaFactory sf = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");

		// Figuring out the right url to get the xsd file location
		URL fileURL = null;
		try {
			// Only the http and https prefixes are treated as remote; any other value is looked up
			// locally, relative to "." and "conf".
			if (xsdFile.startsWith("http://") || xsdFile.startsWith("https://")) {
				fileURL = new URL(xsdFile);
			} else {
				// assume that we are looking for a local file
				String xmlFile = SysUtils.locateFile("gaia.cu1.tools.util.prop.propdirs", new String[] { ".", "conf" }, ":", xsdFile);
				// When no file is found through the property directories, a resource lookup with
				// the same search list is tried.
				if (xmlFile == null) {
					fileURL = SysUtils.locateResource(new String[] { ".", "conf" }, xsdFile);
				} else {
					fileURL = new File(xmlFile).toURI().toURL();
				}
				if (fileURL == null) {
					throw new FileNotFoundException("Could not locate the XSD file. XSD from property "
							+ RSLS_SCHEMA_LOCATION + " is " + xsdFile);
				}
			}
		} catch (Exception e) {
			logger.error("Getting url went wrong", e);
			// Every failure in this block is reported here as the same FileNotFoundException,
			// including the one thrown just above and malformed URLs. The cause is only logged.
			throw new FileNotFoundException("URL to " + xsdFile + " not found");
		}

		// Validation happens during unmarshalling, so a document that breaks the XSD fails on the
		// unmarshal call below.
		Schema schema = sf.newSchema(fileURL);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		unmarshaller.setSchema(schema);
		Rsls rsls = (Rsls) unmarshaller.unmarshal(is);

		// The declared models attribute must match the number of model elements. For example,
		// models="3" with two model elements throws a SAXParseException.
		if (!rsls.getModels().equals((short) rsls.getModel().size())) {
			String msg = String
					.format(
							"Models attribute of rsls element (%d) does not correspond to number of models in XML file (%d)",
							rsls.getModels(), rsls.getModel().size());
			throw new SAXParseException(msg, null);
		}

		return rsls;
		} finally {
			try {
				// A failure to close is only logged, so it never hides the result or the exception
				// from the try block.
				is.close();
			} catch (IOException e) {
				logger.warn("Could not close " + xmlFileName, e);
			}
		}
	}

	/**
	 * @return XML file as InputStream
	 * @throws FileNotFoundException
	 */
	protected InputStream getXmlInputStream() throws FileNotFoundException {
		InputStream is = null;
		// Relative names resolve against the process working directory.
		logger.debug("Loading " + xmlFileName);
		is = new FileInputStream(new File(xmlFileName));
		return is;
	}

	@Override
	public RSLSParameterization loadData() throws GaiaException {
		// Every exception in this block, including the configuration checks below, is logged and
		// rethrown wrapped in a GaiaException.
		try {
			Rsls root = getDataRoot();
			ObjectFactory<RSLSParameterization> fac = new ObjectFactory<RSLSParameterization>(
					RSLSParameterization.class);
			ObjectFactory<ScanLawParameters> facParams = new ObjectFactory<ScanLawParameters>(ScanLawParameters.class);
			ObjectFactory<ScanLawModel> facMod = new ObjectFactory<ScanLawModel>(ScanLawModel.class);

			RSLSParameterization instanceRsls = fac.getObject();

			// The file id copied here is what ScanLawParamHandlerImpl later matches when it looks
			// up an ingested parameterization.
			instanceRsls.setFileId(root.getFileid());

			// Models are converted in document order. The index i keeps models[i] paired with
			// rootModels[i] until the sort at the end.
			Model[] rootModels = root.getModel().toArray(new Model[] {});
			ScanLawModel[] models = new ScanLawModel[rootModels.length];

			for (int i = 0; i < rootModels.length; i++) {
				// 1. Set basic data
				models[i] = facMod.getObject();
				models[i].setClassName(rootModels[i].getClassname());
				// The name enum's constant name is mapped to a SegmentMode. That mode later
				// chooses the segment kind in ScanLawParamBuilderFactory.addSegment.
				models[i].setSegmentName(ScanLawParameterizationHelper.findSegmentMode(rootModels[i].getName()
						.name()));

				// The XML start time string becomes a GaiaTime through TimeFactory. Its format is
				// not checked here.
				GaiaTime startTime = TimeFactory.newGaiaTime(rootModels[i].getStarttime());
				models[i].setStartTime(startTime);

				// 2. Set the scan law parameters of the model
				Scanlaw law = rootModels[i].getScanlaw();

				ScanLawParameters instanceScanParams = facParams.getObject();
				// Each required scan law value is checked for null before it is converted. A
				// missing element stops the whole load with a GaiaConfigurationException naming
				// the field.
				if (law.getRamp() == null) {
					throw new GaiaConfigurationException("Expecting a value for ramp duration but found none - edit/change xml");
				}
				// The ramp duration is stored on the model in nanoseconds, not on the scan law
				// parameters. It is read back for the smooth EPSL and NSL segments.
				models[i].setRampDuration(ScanLawParameterizationHelper.asDuration(law.getRamp()).asNanoSecs());

				// default values
				instanceScanParams.setScanRate(BasicParam.Satellite.SCANRATE);
				instanceScanParams.setSolarAspectAngle(BasicParam.Satellite.SOLARASPECTANGLE_NOMINAL);
				if (law.getScanrate() == null) {
					throw new GaiaConfigurationException("Expecting a value for scanRate but found none - edit/change xml");					
				}
				instanceScanParams.setScanRate(ScanLawParameterizationHelper.toArcsecPerSec(law.getScanrate()));
				if (law.getSolaraspectangle() == null) {
					throw new GaiaConfigurationException("Expecting a value for solaraspectAngle but found none - edit/change xml");					
				}
				instanceScanParams.setSolarAspectAngle(ScanLawParameterizationHelper.toPhaseDeg(law.getSolaraspectangle()));
				// Insert here actual precession rate:
				instanceScanParams.setPrecessionRate(BasicParam.Satellite.SPINAXIS_NUMBEROFLOOPSPERYEAR);
				if (law.getPrecessrate() == null) {
					throw new GaiaConfigurationException("Expecting a value for precessionRate but found none - edit/change xml");					
				}
				instanceScanParams.setPrecessionRate(ScanLawParameterizationHelper.toRevPerYr(law.getPrecessrate()));
				instanceScanParams.setPrecessPhase(BasicParam.Satellite.REVOLVINGPHASE_INITIAL);
				if (law.getPrecessphase() == null) {
					throw new GaiaConfigurationException("Expecting a value for precessionPhase angle but found none - edit/change xml");										
				}
				instanceScanParams.setPrecessPhase(ScanLawParameterizationHelper.toPhaseDeg(law.getPrecessphase()));
				// The reference epoch has no null check here, unlike the other scan law values.
				instanceScanParams.setRefEpoch(TimeFactory.newGaiaTime(law.getEpochref()));

				instanceScanParams.setScanPhase(BasicParam.Satellite.SCANPHASE_INITIAL);
				if (law.getSpinphase() == null) {
					throw new GaiaConfigurationException("Expecting a value for spinPhase angle but found none - edit/change xml");										
				}
				instanceScanParams.setScanPhase(ScanLawParameterizationHelper.toPhaseDeg(law.getSpinphase()));

				instanceScanParams.setMinCoordAC(0.3);
				if (law.getMinAcCoordReducedSpeed() == null) {
					throw new GaiaConfigurationException("Expecting a value for minAcFactor angle but found none - edit/change xml");										
				}
				instanceScanParams.setMinCoordAC(ScanLawParameterizationHelper.toPhaseDeg(law.getMinAcCoordReducedSpeed()));
				instanceScanParams.setMaxCoordAC(0.5);
				if (law.getMaxAcCoordReducedSpeed() == null) {
					throw new GaiaConfigurationException("Expecting a value for maxAcFactor angle but found none - edit/change xml");										
				}
				instanceScanParams.setMaxCoordAC(ScanLawParameterizationHelper.toPhaseDeg(law.getMaxAcCoordReducedSpeed()));
				instanceScanParams.setRedPrecFactor(0.15);
				// Both reduced speed factors are copied as plain numbers, without a unit
				// conversion.
				if (law.getRedFactorPrecessSpeed() != null) {
					instanceScanParams.setRedPrecFactor(law.getRedFactorPrecessSpeed());
				} else {
					throw new GaiaConfigurationException("Expecting a value for reduced speed factor but found none - edit/change xml");															
				}
				instanceScanParams.setS1min(0.5);
				if (law.getParallaxFactorPrecessSpeed() != null) {
					instanceScanParams.setS1min(law.getParallaxFactorPrecessSpeed());
				} else {
					throw new GaiaConfigurationException("Expecting a value for parallax factor reduced speed but found none - edit/change xml");															
				}

				models[i].setScanLaw(instanceScanParams);

				// setting regions of interest if provided
				if (rootModels[i].getRegions() != null) {
					// Each Region becomes one row of the two-dimensional array. Each row holds the
					// density regions built from that region's circles, in list order.
					List<Region> regions = rootModels[i].getRegions().getRegion();
					logger.debug(regions.size() + " regions to be added");
					// The outer length equals the number of regions. A regions element with no
					// region children gives an empty array, not null.
					DensityRegion[][] regs = new DensityRegion[regions.size()][];
					int regIndex = 0;
					for (Region region : regions) {
						List<Circle> circles = region.getCircle();
						logger.debug(circles.size() + " circle ares to be added");
						regs[regIndex++] = ScanLawParameterizationHelper.toDensityRegions(region.getName(), circles);
					}
					models[i].setRegions(regs);
				}

			}

			// The helper sorts the array in place before it is stored, so the stored order may
			// differ from the XML order.
			ScanLawParameterizationHelper.sort(models);
			printStartTimes(models);
			// The sorted array is the one later read by ScanLawParamBuilderFactory to build
			// segments and to measure MSL durations.
			instanceRsls.setModels(models);

			return instanceRsls;
		} catch (Exception e) {
			logger.error("Error while unmarshalling and validating ", e);
			throw new GaiaException(e);
		}

	}

	public void addSegmentDuration(GaiaTime time) {
	}

	private void printStartTimes(ScanLawModel[] models) {
		int i = 0;
		for (ScanLawModel scanLawModel : models) {
			logger.debug("Model " + i + " starts at " + scanLawModel.getStartTime());
			i++;
		}

	}

}
