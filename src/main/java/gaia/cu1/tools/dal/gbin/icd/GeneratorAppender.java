package gaia.cu1.tools.dal.gbin.icd;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class to append file summaries into a Delivery Form. As with the DeliverFormGenerator, a
 * strict ordering is still assumed - that is, any class should only be processed once. Remember, this
 * isn't just an order of class creation dates or something relative to the database configuration - it's
 * an alphabetical order of DPT ICD delivery folders.
 *
 * 
 *
 */
public class GeneratorAppender {

    /**
     * The class whose summary is open. It is null when no summary is open, which is also the state
     * after writeAndReset().
     */
    private String currentClass = null;
    private DeliveryFormGenerator generator;
    private DictionaryNameConverter nameConverter;
    private DeliveryFormHeader deliveryHeader;

    /**
     * Constructor.
     * @param header The header object to be written to the delivery form.
     * @param generator
     * @param nameConverter
     */
    public GeneratorAppender(DeliveryFormHeader header, DeliveryFormGenerator generator,
            DictionaryNameConverter nameConverter) {
        super();
        this.generator = generator;
        this.nameConverter = nameConverter;
        this.deliveryHeader = header;
    }

    /**
     * Append a file summary into the delivery form. Write the header if it's the first call, and the
     * class summary if it's the first file in a class.
     * @param className the data model class name that the file information pertains to
     * @param fileData the file information for the file object
     * @throws GaiaDataAccessException file-specific issues arose
     * @throws GaiaConfigurationException problems in the setup
     */
    public void addItem(String className, GbinFileData fileData)
                    throws GaiaDataAccessException, GaiaConfigurationException {

        // The first item fixes the header. If the header has no MDB version yet, the file's
        // version is validated and then used for it.
        if (!generator.isHeaderWritten()) {
            if (deliveryHeader.getMdbVersion() == null) {
                if (!deliveryHeader.isValidMdbVersionString(fileData.getMdbVersion())) {
                    throw new GaiaDataAccessException("Invalid mdbVersion '" + fileData.getMdbVersion() + "' for "
                                    + fileData.getPath());
                }
                deliveryHeader = deliveryHeader.forMdbVersion(fileData.getMdbVersion());
            }

            generator.writeDeliveryFormStart(deliveryHeader);
        } else if (!StringUtils.equals(fileData.getMdbVersion(), deliveryHeader.getMdbVersion())) {
            throw new GaiaDataAccessException("Differing MDB data model version found: " + deliveryHeader.getMdbVersion()
                            + " and " + fileData.getMdbVersion());

        }

        // Each class change closes the open summary and starts a new one. A class seen again later
        // would get a second summary, so files must arrive grouped by class.
        if (!className.equals(currentClass)) {
            // hopping between classes, so starting a new summary
            writeAndReset();
            currentClass = className;
            generator.writeSummaryStart(nameConverter.dictionaryNameFromClassName(className));
        }

        generator.addFile(fileData);
    }

    /**
     * Forcibly end the summary for the latest data model class object.
     * @throws GaiaDataAccessException
     * @throws GaiaConfigurationException
     */
    public void writeAndReset() throws GaiaDataAccessException, GaiaConfigurationException {
        // Calling this twice in a row writes only one summary end.
        if (null != currentClass) {
            generator.writeSummaryEnd();
        }
        currentClass = null;
    }

    /**
     *Returns the header entity used for the delivery form.
     *
     */
    public DeliveryFormHeader getDeliveryHeader() {
        return deliveryHeader;
    }
}
