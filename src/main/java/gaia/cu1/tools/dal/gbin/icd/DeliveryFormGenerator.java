package gaia.cu1.tools.dal.gbin.icd;

import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Objects;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class to generate a DeliveryForm file.
 * <p>
 * Approximate order of operations:
 * <ol>
 * <li>Call {@link #startForm(File, DeliveryFormHeader)} or {@link #startForm(OutputStream, DeliveryFormHeader)} to write the delivery form header to the file.</li>
 * <li>Call {@link #writeSummaryStart(String)} to open a summary section.</li>    
 * <li>Call {@link #addFile(GbinFileData)}, {@link #addFile(String, long, long, long[])} or {@link #addFiles(Collection)} to write file entries within the current summary.</li>
 * <li>Call {@link #writeSummaryEnd()} to close the summary section ({@link #addFileSummary(String, Collection)} performs steps 2 to 4 in one call).</li>
 * <li>Repeat from step 2</li>
 * <li>Call {@link #endForm()} to complete writing the delivery form file.</li>
 * </ol>
 * 
 */
public class DeliveryFormGenerator implements AutoCloseable {
    /**
     * The writer that every write method uses. It is null until one of the configure methods runs,
     * and close sets it back to null, so writes after close fail.
     */
    private XMLStreamWriter writer;
    /**
     * Kept only so close can close the underlying stream too. It stays null when the generator is
     * configured directly with an XMLStreamWriter, and then the caller must close the stream.
     */
    private OutputStream outputStream;

    /**
     * Set only after both the delivery and fileSummaries elements have been opened. It is reported
     * by isHeaderWritten, and no write method here checks it.
     */
    private boolean isHeaderWritten = false;


    // ==========================================================================
    // constructors
    // ==========================================================================

    /**
     * Create an instance of the generator.
     */
    public DeliveryFormGenerator() {
        super();
    }


    // ==========================================================================
    // configuration
    // ==========================================================================
    /**
     * Configure the generator so that it writes out the delivery form to the supplied file, and write the
     * delivery form header.
     * 
     * @param file File to write the delivery form to
     * @param header a DeliveryFormHeader populated with metadata relevant to creation of a Delivery Form
     * @throws GaiaDataAccessException if the file could not be opened for writing or the header could not be written
     */
    public void startForm(File file, DeliveryFormHeader header) throws GaiaDataAccessException {
        // Opening the file creates or truncates it before the header is validated. A header that
        // fails checkValues therefore still leaves an empty file behind.
        configureWriterForFile(file);
        writeDeliveryFormStart(header);
    }

    /**
     * Configure the generator so that it writes out the delivery form to the supplied outputStream, and write the
     * delivery form header.
     * 
     * @param outputStream OutpuStream to write the delivery form to
     * @param header a DeliveryFormHeader populated with metadata relevant to creation of a Delivery Form
     * @throws GaiaDataAccessException if the writer could not be created or the header could not be written
     */
    public void startForm(OutputStream outputStream, DeliveryFormHeader header) throws GaiaDataAccessException {
        configureWriterForOutputStream(outputStream);
        writeDeliveryFormStart(header);
    }    
    
    /**
     * Configure the generator so that it writes out the delivery form to the supplied file.
     * <p>
     * One of the configureWriter methods must be called before {@link #writeDeliveryFormStart(DeliveryFormHeader)} will work.
     * 
     * @param file the file to write the delivery form to
     * @throws GaiaDataAccessException if the file could not be opened for writing
     */
    public void configureWriterForFile(File file) throws GaiaDataAccessException {
        FileOutputStream fos;
        try {
            // FileOutputStream creates the file or truncates an existing one. A missing parent
            // directory or a path naming a directory surfaces as FileNotFoundException.
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            throw new GaiaDataAccessException("Could not open the file " + file.getPath() + " to write the delivery form: " + e.getMessage(), e);
        }

        // From here on the generator owns this stream, and close will close it.
        configureWriterForOutputStream(fos);
    }

    /**
     * Configure the generator so that it can write to the supplied outpustream.
     * <p>
     * One of the configureWriter methods must be called before {@link #writeDeliveryFormStart(DeliveryFormHeader)} will work.
     * 
     * @param os an outputStream to write to
     * @throws GaiaDataAccessException if the XML writer could not be created
     */
    public void configureWriterForOutputStream(OutputStream os) throws GaiaDataAccessException {
        XMLOutputFactory xmlof = XMLOutputFactory.newInstance();

        // Stored before the writer is created, so close still releases the stream if writer
        // creation fails.
        this.outputStream = os;
        XMLStreamWriter xsw;
        try {
            // This encoding must match the one that writeStartDocument declares in
            // writeDeliveryFormStart; both are UTF-8.
            xsw = xmlof.createXMLStreamWriter(os, StandardCharsets.UTF_8.name());
        } catch (XMLStreamException e) {
            throw new GaiaDataAccessException("Failed to create XML stream writer: " + e.getMessage(), e);
        }
        configureWriterForXMLStreamWriter(xsw);
    }


    /**
     * Configure the generator so that the dependencies are in place
     * <p>
     * One of the configureWriter methods must be called before {@link #writeDeliveryFormStart(DeliveryFormHeader)} will work.
     * 
     * @param xsw an XMLStreamWriter to write the delivery form to.
     */
    public void configureWriterForXMLStreamWriter(XMLStreamWriter xsw) {
        // Rejected here because every later write uses the writer without a null check.
        if (xsw == null) {
            throw new IllegalArgumentException("xsw cannot be null!");
        }
        this.writer = xsw;
    }

    // ==========================================================================
    // beginning the file handling
    // ==========================================================================

    /**
     * Write the beginning of the delivery form file.
     * <p>
     * Note: this must be the first write call on the form.  It opens the delivery element and the
     * fileSummaries element, which are closed by {@link #writeDeliveryFormEnd()}.
     * 
     * @param deliveryFormHeader the metadata to write in the header
     * @throws GaiaDataAccessException if the header values are invalid or the form could not be written.
     */
    public void writeDeliveryFormStart(DeliveryFormHeader deliveryFormHeader) throws GaiaDataAccessException {
        // The header is validated before anything is written, so a bad header leaves the XML
        // stream untouched.
        Objects.requireNonNull(deliveryFormHeader, "The delivery form must be supplied.");
        deliveryFormHeader.checkValues();

        try {
            // This must be the first call on the writer, because an XML declaration is only legal
            // at the very start of a document.
            writer.writeStartDocument(StandardCharsets.UTF_8.name(), "1.0");
            // Binds the prefix and the default namespace in the writer's context so the prefixed
            // delivery element resolves. The writeNamespace calls below are what put the
            // declarations into the output.
            writer.setPrefix("dpac", "http://rssd.esa.int/dpac");
            writer.setDefaultNamespace("http://rssd.esa.int/dpac");
            writer.writeStartElement("dpac", "delivery", "http://rssd.esa.int/dpac");

            // Namespace declarations and attributes must follow writeStartElement directly, before
            // any child content.
            writer.writeNamespace("dpac", "http://rssd.esa.int/dpac");
            writer.writeNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
            // Written as a literal qualified name, so it only means something because of the xsi
            // declaration just above.
            writer.writeAttribute("xsi:schemaLocation", "http://rssd.esa.int/dpac Delivery.xsd");
            writer.writeAttribute("sender", String.valueOf(deliveryFormHeader.getDpcId()));
            writer.writeAttribute("kind", String.valueOf(deliveryFormHeader.getDeliveryType()));
            // This is the form format version, fixed and independent of the header values.
            writer.writeAttribute("version", "1.1");
            writer.writeAttribute("mdbDataModelVersion", deliveryFormHeader.getMdbVersion());
            writer.writeAttribute("cycleNumber", deliveryFormHeader.getCycleNumber());

            // Left open here. writeDeliveryFormEnd closes this element and then delivery, so its
            // two end calls pair with these two start calls.
            writer.writeStartElement("fileSummaries");

            // Set only after every header write has succeeded.
            isHeaderWritten = true;

        } catch (XMLStreamException e) {
            throw new GaiaDataAccessException("Exception writing delivery form start: " + e.getMessage(), e);
        }
    }

    // ==========================================================================
    // file summaries
    // ==========================================================================

    /**
     * Write the start element for the File summary.
     * <p>
     * The current section may have attributes set, child elements added etc., so call {@link #writeSummaryEnd()} to complete
     * the file section and remove focus from the current section.
     * 
     * @param dictionaryToolName the name of the dictionary tool that generated the file, starting with "MDB/"
     * @throws GaiaDataAccessException if the name is not an MDB name or the text could not be written for any reason.
     */
    public void writeSummaryStart(String dictionaryToolName) throws GaiaDataAccessException {
        // StringUtils.startsWith returns false for null, so a null name is rejected as well. The
        // test is case-sensitive: "mdb/..." fails.
        if (!StringUtils.startsWith(dictionaryToolName, "MDB/")) {
            throw new GaiaDataAccessException("The dictionaryToolName should be an MDB name like MDB/CU1/BasicTypes/BSplineAttitude");
        }
        try {
            // Opened inside fileSummaries. It must be matched by exactly one writeSummaryEnd,
            // because end elements are matched purely by nesting.
            writer.writeStartElement("fileSummary");
            writer.writeAttribute("dictionaryName", dictionaryToolName);
        } catch (XMLStreamException e) {
            throw new GaiaDataAccessException("Failed to write start element for summary");
        }
    }

    /**
     * Write the end element for the File section.
     * 
     * @throws GaiaDataAccessException if the text could not be written for any reason.
     */
    public void writeSummaryEnd() throws GaiaDataAccessException {
        try {
            // Closes whichever element is currently open. Called without a matching
            // writeSummaryStart, it would close fileSummaries or delivery instead.
            writer.writeEndElement();
        } catch (XMLStreamException e) {
            throw new GaiaDataAccessException("Failed to write end element for summary");
        }
    }

    /**
     * Add the file section to the delivery form.
     * 
     * @param dictionaryToolName the name of the dictionary tool that generated the file.
     * @param fileDataList the objects describing each file in the summary
     * @throws GaiaDataAccessException
     */
    public void addFileSummary(String dictionaryToolName, Collection<GbinFileData> fileDataList) throws GaiaDataAccessException {
        // If adding a file throws, the summary element is left open and the exception propagates.
        writeSummaryStart(dictionaryToolName);
        addFiles(fileDataList);
        writeSummaryEnd();
    }

    /**
     * Add a list of files to the summary 
     * 
     * @param fileDataList
     * @throws GaiaDataAccessException
     */
    public void addFiles(Collection<GbinFileData> fileDataList) throws GaiaDataAccessException {
        // A null collection throws NullPointerException. An empty one gives a summary with no file
        // elements.
        for (GbinFileData file : fileDataList) {
            addFile(file);
        }
    }

    /**
     * Add a file to the summary 
     * 
     * @param fileData
     * @throws GaiaDataAccessException
     */
    public void addFile(GbinFileData fileData) throws GaiaDataAccessException 
    {
    	// A null fileData throws NullPointerException before anything is written.
    	addFile(fileData.getPath(), fileData.getObjectCount(), fileData.getFileSize(), fileData.getSolutionIds());
    }
    
    /**
     * Write a file element, with its path, object count, size and solution ids, to the current summary.
     * 
     */
    public void addFile(String relativePath, long objectCount, long fileSize, long[] solutionIdList) throws GaiaDataAccessException {
        try {
            // Each file element holds path, objectCount, fileSize and solutionIds, always in this
            // order.
            writer.writeStartElement("file");
            writer.writeStartElement("path");
            writer.writeCharacters(relativePath);
            writer.writeEndElement();
            writer.writeStartElement("objectCount");
            writer.writeCharacters(Long.toString(objectCount));
            writer.writeEndElement();
            writer.writeStartElement("fileSize");
            writer.writeCharacters(Long.toString(fileSize));
            writer.writeEndElement();
            // The solutionIds element is always written. A null or empty array gives an empty
            // element.
            writer.writeStartElement("solutionIds");
            if (solutionIdList != null) {
                for (long val : solutionIdList) {
                    writer.writeStartElement("solutionId");
                    writer.writeCharacters(Long.toString(val));
                    writer.writeEndElement();
                }
                
            }
            // Closes solutionIds, then file.
            writer.writeEndElement();
            writer.writeEndElement();
        } catch (XMLStreamException e) {
            throw new GaiaDataAccessException("Exception writing file section for file " + relativePath + ": " + e.getMessage(), e);
        }
        
    }

    
    /**
     * Write the end elements closing the fileSummaries and delivery elements.
     * 
     */
    public void writeDeliveryFormEnd() throws GaiaDataAccessException {
        try {
            // Assumes every summary has been closed. Otherwise these two calls close the open
            // summary and fileSummaries, and delivery stays open.
            writer.writeEndElement();
            writer.writeEndElement();
        } catch (XMLStreamException e) {
            throw new GaiaDataAccessException("Failed to write end elements for delivery form: " + e.getMessage(), e);
        }
    }

    // ==========================================================================
    // completing the file handling
    // ==========================================================================

    /**
     * Complete the file
     * 
     * @throws GaiaDataAccessException if the file could not be closed.
     */
    public void endForm() throws GaiaDataAccessException {
        try {
            writeDeliveryFormEnd();
            // Flushes buffered XML before close. XMLStreamWriter.close does not close the
            // underlying stream, which is why close also closes that stream itself.
            writer.flush();
        } catch (XMLStreamException e) {
            throw new GaiaDataAccessException("Failed to write end elements for delivery form: " + e.getMessage(), e);
        }
        // Reached only if writing and flushing succeeded. On failure the stream stays open until
        // the caller calls close.
        close();
    }


    /**
     * @return the writer being used to generate the file.
     */
    public XMLStreamWriter getWriter() {
        return writer;
    }


    @Override
    public void close() throws GaiaDataAccessException {
        try {
            if (writer != null) {
                try {
                    writer.close();
                } catch (XMLStreamException e) {
                    throw new GaiaDataAccessException("Failed to close the XML writer", e);
                }
                // Clearing the fields makes a second close a no-op.
                writer = null;
            }
        } finally {
            // Runs in finally so the stream is closed even if closing the writer threw. If both
            // fail, the stream exception replaces the writer exception.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    throw new GaiaDataAccessException("Failed to close the output stream", e);
                }
                outputStream = null;
            }
        }

    }


    /**
     * State of the writer.
     * 
     * @return true if the header has been written, false otherwise.
     */
    public boolean isHeaderWritten() {
        return isHeaderWritten;
    }
}
