package gaia.cu1.tools.dal.gbin.icd;

import gaia.cu1.tools.exception.GaiaException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * SAX based Delivery Form validator and formatter. On the fly pretty-printing and validating.
 * <p>
 * This validator can be used only for schemas that have no additional dependencies.
 */
public class DeliveryFormValidator {

    /**
     * Pretty prints and validates an XML with a given XSD schema.
     * 
     * @param xmlFile the XML file to format and validate
     * @param xsdFile the XSD file to use for the validation. URL to allow resources to be embedded in a package.
     * @param outputFile the formatted XML file
     * @throws GaiaException
     */
    public void validateAndFormatXml(File xmlFile, URL xsdFile, File outputFile) throws GaiaException {
        // Fails before any file is opened or any output is created.
        if (xsdFile == null) {
            throw new NullPointerException("A null value has been supplied for the schema definition url!");
        }
        SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        Schema schema = null;
        try {
            schema = schemaFactory.newSchema(xsdFile);
        } catch (SAXException e) {
            throw new GaiaException("Failed to read the schema file '" + xsdFile.getPath() + "'.\n\n" + formatSaxException(e), e);
        }
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace awareness is needed for the schema to match the namespace-qualified elements
        // of the form.
        factory.setNamespaceAware(true);
        // With the schema attached, the parser validates while the transformer reads, so
        // formatting and validation happen in one pass.
        factory.setSchema(schema);

        XMLReader xmlReader = null;
        try {
            // refuse DOCTYPE declarations so that no external entities are resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            SAXParser parser = factory.newSAXParser();
            xmlReader = parser.getXMLReader();
        } catch (ParserConfigurationException | SAXException e) {
            // this shouldn't happen
            throw new GaiaException(e);
        }

        // Problems are collected instead of thrown, so they are reported together after the
        // transform. Warnings are collected as well.
        final ArrayList<SAXParseException> errorList = new ArrayList<>();
        xmlReader.setErrorHandler(new ErrorHandler() {

            @Override
            public void warning(SAXParseException exception) throws SAXException {
                errorList.add(exception);
            }

            @Override
            public void fatalError(SAXParseException exception) throws SAXException {
                errorList.add(exception);
            }

            @Override
            public void error(SAXParseException exception) throws SAXException {
                errorList.add(exception);
            }
        });

        InputSource inputSource = null;
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(xmlFile));
            inputSource = new InputSource(bis);
        } catch (IOException e) {
            throw new GaiaException(e.getMessage());
        }

        StreamResult streamResult = null;
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(outputFile));
            streamResult = new StreamResult(bos);
        } catch (IOException e) {
            closeQuietly(bis);
            throw new GaiaException(e.getMessage());
        }

        // The transformer drives this reader, so parsing and validation only happen inside
        // transform.
        SAXSource saxSource = new SAXSource(xmlReader, inputSource);

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        try {
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Sets an indent width of two spaces through a processor-specific key.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(saxSource, streamResult);
            bos.close();
        } catch (IOException e) {
            throw new GaiaException(e.getMessage());
        } catch (TransformerException e) {
            // A failure raised during parsing arrives wrapped. Unwrapping the SAXException gives
            // the line and column in the message.
            if (e.getCause() instanceof SAXException) {
                throw new GaiaException("Failed to validate the  xml file against '" + xsdFile.getPath() + "'.\n\n" + formatSaxException((SAXException) e.getCause()), e);
            }
            throw new GaiaException("Failed to validate the  xml file against '" + xsdFile.getPath() + "': " + e.getMessage(), e);
        } finally {
            closeQuietly(bis);
            closeQuietly(bos);
        }
        // Reached after the transform has already written the formatted file. Any collected entry,
        // even a warning, fails validation.
        if (errorList.size() > 0) {
            StringBuilder errors = new StringBuilder();
            for (SAXParseException ex : errorList) {
                errors.append(formatSaxException(ex));
            }
            throw new GaiaException("Failed to validate the  xml file against '" + xsdFile.getPath() + "':\n" + errors.toString());
        }
    }

    /**
     * Utility method to reformat the exception so that it has a single line
     * and the line numbers are easy to read.
     * @param ex
     * @return SAXException formatted to one line with line number first.
     */
    public static String formatSaxException(SAXException ex) {
        StringBuilder buf = new StringBuilder();
        // Only parse exceptions carry a location. Others fall back to the plain message, with no
        // trailing newline.
        if (ex instanceof SAXParseException) {
            SAXParseException spe = (SAXParseException) ex;
            buf.append("Line ").append(spe.getLineNumber());
            buf.append(", column ").append(spe.getColumnNumber());
            buf.append(": ");
            buf.append(spe.getMessage()).append("\n");
        } else {
            buf.append(ex.getMessage());
        }
        return buf.toString();
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            // ignored, nothing more can be done here
        }
    }

}
