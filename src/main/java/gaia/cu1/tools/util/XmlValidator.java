/*
 * Command-line task that checks an XML file against an optional schema and logs whether it is
 * valid. main sets up logging and hands the task and its arguments to Launcher. configureOptions
 * registers the help switch and the schema and XML options, processOptions copies their values
 * into xsd and xml, and run opens both sources and passes them to
 * ScanLawParameterizationHelper.validate, so run relies on processOptions having filled xml first.
 */
package gaia.cu1.tools.util;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ScanLawParameterizationHelper;
import gaia.cu1.tools.util.exec.GaiaTask;
import gaia.cu1.tools.util.exec.Launcher;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.freehep.util.io.ReaderInputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class XmlValidator implements GaiaTask {
	public XmlValidator() {
	}

	private static Logger logger = LoggerFactory.getLogger(XmlValidator.class);

	private String xsd;
	private String xml;

	@Override
	public void run() {
		InputStream isXml = null;
		try {
			isXml = new FileInputStream(xml);
		} catch (FileNotFoundException e) {
			logger.error("Getting the XML went wrong " + xml, e);
		}
		// Stays "!" when no schema is given or it cannot be opened, so the result message then
		// names no schema.
		String extraXsd = "!";
		InputStream xsdStream = null;
		if (xsd != null) {
			try {
				if (xsd.contains("http://") || xsd.contains("https://")) {
					URL xsdUrl = new URL(xsd);
					BufferedReader reader = new BufferedReader(new InputStreamReader(xsdUrl.openStream()));
					xsdStream = new ReaderInputStream(reader);
				} else {
					xsdStream = new FileInputStream(xsd);
				}
				extraXsd = " against " + xsd + " !";
			} catch (IOException e) {
				logger.error("Getting Schema went wrong " + xsd, e);
			}
		}

		try {
			// xsdStream is still null here when no schema was given or opening it failed, and
			// isXml is null when the XML file was not found.
			boolean isValid = ScanLawParameterizationHelper.validate(xsdStream, isXml);
			if (isValid) {
				logger.info("The XML " + xml + " is VALID" + extraXsd);
			} else {
				logger.error("The XML " + xml + " is NOT valid" + extraXsd);
			}
		} catch (IOException | SAXException e) {
			logger.error("Validating went wrong ", e);
		}

	}

	@Override
	public void configureOptions(ArgumentParser parser) {
		try {
			parser.addSwitch("help", 'h', "help", "Print this message");
			parser.addFlaggedOption("schemaLocation", ArgumentParser.ArgumentType.STRING, null, false, 's');
			parser.addFlaggedOption("xmlLocation", ArgumentParser.ArgumentType.STRING, null, true, 'x');
		} catch(GaiaException e) {
			logger.error(e.getMessage());
		}
	}

	@Override
	public void processOptions(ArgumentParser parser) {
		// Asking for help only logs the usage text and leaves xsd and xml unset.
		if (parser.getBoolean("help")) {
			logger.error(parser.getUsageString(XmlValidator.class));
		} else {
			try {
				xsd = parser.getString("schemaLocation");
				xml = parser.getString("xmlLocation");
			} catch(Exception e) {
				logger.error("Error parsing exception", e);
			}
		}

	}

	@Override
	public TaskStatus getStatus() {
		return null;
	}

	@Override
	public void setStatus(TaskStatus status) throws GaiaException {
	}

	public static void main(String[] args) throws Throwable {
		DefaultLoggerConfiguration.configureProperty();
		GaiaTask task = new XmlValidator();
		new Launcher(task, args);
	}
}
