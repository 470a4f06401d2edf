/*
 * Runs XmlValidator through Launcher, with the -x and -s options, on one document that fits a
 * one-element schema and one that does not. The outcome is judged only by text the validator logs.
 * A WriterAppender on the validator's log4j logger collects that text into a string for the length
 * of each run.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.XmlValidator;
import gaia.cu1.tools.util.exec.Launcher;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Assert;
import org.junit.Test;

/**
 * Runs the XmlValidator task as its main does, on a valid and an invalid XML file.
 */
public class XmlValidatorTest extends GaiaJunit4TestCase {

    @Test
    public void testValidation() throws Throwable {
        File dir = Files.createTempDirectory("xmlvalidator").toFile();
        // The schema's single element n is typed xs:int, so "42" conforms and "forty-two" does
        // not.
        File xsd = write(dir, "n.xsd", "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
                + "<xs:element name=\"n\" type=\"xs:int\"/></xs:schema>");
        Assert.assertTrue(validate(write(dir, "good.xml", "<n>42</n>"), xsd).contains("is VALID"));
        Assert.assertTrue(validate(write(dir, "bad.xml", "<n>forty-two</n>"), xsd).contains("is NOT valid"));
        org.apache.commons.io.FileUtils.deleteQuietly(dir);
    }

    /** @return what the validator logged */
    private static String validate(File xml, File xsd) throws Throwable {
        StringWriter log = new StringWriter();
        // Only messages sent to the XmlValidator class logger, or to loggers below it, reach the
        // StringWriter.
        Logger logger = Logger.getLogger(XmlValidator.class);
        WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        logger.addAppender(appender);
        // INFO is set here so that the validator's INFO messages are not dropped by a stricter
        // level inherited from a parent logger.
        logger.setLevel(Level.INFO);
        try {
            // the options are added to the shared parser by each run
            GaiaFactory.clear(ArgumentParser.class);
            // The log is read as soon as this constructor returns, so the test relies on the
            // validation having run and logged by then.
            new Launcher(new XmlValidator(), new String[] { "-x", xml.getPath(), "-s", xsd.getPath() });
        } finally {
            // The appender is removed even when the launch throws, so later runs do not write into
            // this StringWriter.
            logger.removeAppender(appender);
        }
        // SimpleLayout gives one line per event, the level then the message.
        return log.toString();
    }

    private static File write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        // Files.write creates the file, or truncates an existing one, before writing the UTF-8
        // bytes.
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }
}
