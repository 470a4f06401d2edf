/*
 * Stores the descriptive fields of one parameter (sequence number, name, short and detailed
 * descriptions, type, multiplicity, units, consumers and value limits) plus an id and a solution
 * id. Three ten-entry arrays (tooltips, display labels and table column names) share one column
 * order, and getDifferences relies on that order to turn a differing column into its label.
 * codedValue and codedValueShort fold the text fields into one int through buildCodedValue. clone
 * copies all twelve of the class's own data fields, while deepCopy builds a partial copy and flags
 * that it ran.
 */
package gaia.cu1.tools.test.dmimpl;

import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.test.dm.ParameterEntry;
import gaia.cu1.tools.util.Copyable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParameterEntryImpl extends GaiaRootImpl implements ParameterEntry, Copyable {

    /**
     * Used only by getDifferences, to report a column whose comparison threw.
     */
    private static Logger logger = LoggerFactory.getLogger(ParameterEntryImpl.class);

    public static final long serialVersionUID = 1L;

    /**
     * Stays -1 until the full constructor or setId assigns it.
     */
    private int id = -1;
    private int seqNumber;
    private String consumers;
    private String description;
    private String detailedDescription;
    private String maxValue;
    private String minValue;
    private String multiplicity;
    private String name;
    private int solutionId;
    private String type;
    private String units;
    /**
     * Set by deepCopy on the object being copied and never cleared; clone does not carry it over.
     */
    private boolean copyInvoked = false;

    /**
     * Empty constructor.
     */
    public ParameterEntryImpl() {
    }

    /**
     * Constructor. Sets the Id.
     */
    public ParameterEntryImpl(String description, int seqNumber, String name,
        String type, String minValue, String maxValue, String multiplicity,
        int bytesPerRecord, String units,
        String detailedDescription) {
        // consumers and solutionId are not set here and keep their defaults.
        this.seqNumber = seqNumber;
        this.name = name;
        this.description = description;
        this.type = type;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.multiplicity = multiplicity;
        this.units = units;
        this.detailedDescription = detailedDescription;
        // The id is taken from hashCode() at this point; no setter other than setId changes it
        // afterwards.
        this.id = hashCode();
    }

    /**
     * Returns an array of tooltips for header fields.
     *
     * @return fieldToolTips
     */
    public static String[] getFieldToolTips() {
        // Ten tooltips in the same column order as getFieldNames and getTableFieldNames; each is
        // wrapped in html tags so that html break tags can split it over several lines.
        String[] fieldToolTips = {
            "<html>" + "The Sequence used to enter the data." + "</html>",
            "<html>" + "The name of the parameter, use Java syntax for variables." +
            "</html>",
            "<html>" + "A short description of the parameter." + "</html>",
            "<html>" + "Enter a Detailed Description of the parameter." + "<br>" +
            "This description will also appear in the ICD" + "</html>",
            "<html>" + "The basic type of the parameter." + "<br>" +
            "It can be a primitive or another data model type." + "</html>",
            "<html>" + "Indicate the dimensionality of the parameter." + "<br>" +
            "Use Java syntax (e.g. [2][5])." + "<br>" +
            "If empty the parameter is assumed to be scalar." +
            "</html>",
            "<html>" + "Indicate the units or empty if not applicable." + "</html>",
            "<html>" + "The DPCs and CUs that need this parameter." +
            "</html>",
            "<html>" + "Indicate the parameter minimum value if applicable." +
            "</html>",
            "<html>" + "Indicate the parameter maximum value if applicable." + "</html>"
        };
        return fieldToolTips;
    }

    /**
     * Adds up the hash codes of params, counting null as 0, with int overflow wrapping around;
     * with withSequenceNumber it first adds seqNumber times the hash of params[0]. Example:
     * seqNumber 2 and params "a", null give 2*97 + 97 + 0 = 291, or 97 without the flag. Because
     * it is a plain sum, swapping values between two fields gives the same result.
     */
    private int buildCodedValue(boolean withSequenceNumber, Object... params) {
        int hashCode = withSequenceNumber ? seqNumber * params[0].hashCode() : 0;
        for (Object o : params) {
            hashCode += (o != null ? o.hashCode() : 0);
        }
        return hashCode;
    }

    @Override
    public ParameterEntry clone() {
        // Builds the copy field by field on an empty instance: most strings get new String
        // instances, minValue and maxValue share the same references, and copyInvoked starts false
        // on the copy.
        ParameterEntryImpl newParam = new ParameterEntryImpl();
        newParam.id = this.id;
        newParam.consumers = (this.consumers == null) ? null : new String(this.consumers);
        newParam.description = (this.description == null) ? null : new String(this.description);
        newParam.detailedDescription = (this.detailedDescription == null) ? null : new String(this.detailedDescription);
        newParam.maxValue = this.maxValue;
        newParam.minValue = this.minValue;
        newParam.multiplicity = (this.multiplicity == null) ? null : new String(this.multiplicity);
        newParam.name = (this.name == null) ? null : new String(this.name);
        newParam.solutionId = this.solutionId;
        newParam.seqNumber = this.seqNumber;
        newParam.type = (this.type == null) ? null : new String(this.type);
        newParam.units = (this.units == null) ? null : new String(this.units);
        return newParam;
    }

    /**
     * Covers name, consumers, both descriptions, type, limits, multiplicity and units, with
     * seqNumber weighted through the name term; id and solutionId play no part.
     */
    public int codedValue() {
        int hashCode = this.buildCodedValue(true,
            this.name, this.consumers, this.description,
            this.type, this.minValue, this.maxValue, this.multiplicity, this.units,
            this.detailedDescription);
        return hashCode;
    }

    /**
     * Same sum without consumers and without the seqNumber term, so entries that differ only in
     * those two give equal values.
     */
    public int codedValueShort() {
        int hashCode = this.buildCodedValue(false,
            this.name, this.description,
            this.type, this.minValue, this.maxValue, this.multiplicity, this.units,
            this.detailedDescription);
        return hashCode;
    }

    /**
     * Get consumers.
     *
     * @return consumers
     */
    public String getConsumers() {
        return this.consumers;
    }

    /**
     * Get declared multiplicity.
     *
     * @return declaredMultiplicity
     */
    public String getDeclarationMultiplicity() {
        if (this.multiplicity != null) {
            // Counts the '[' characters through split: "[2][5]" splits into "", "2]" and "5]", so
            // nBrackets is 2 and the result is "[][]"; an empty multiplicity gives an empty
            // string.
            int nBrackets = this.multiplicity.split("\\[").length - 1;
            StringBuilder declared = new StringBuilder();
            for (int i = 0; i < nBrackets; i++) {
                declared.append("[]");
            }
            return declared.toString();
        } else {
            return null;
        }
    }

    /**
     * Get description.
     *
     * @return description
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Get detailed description.
     *
     * @return detailedDescription
     */
    public String getDetailedDescription() {
        return this.detailedDescription;
    }

    public String getDifferences(ParameterEntry aParamEntry) {
        String differences = "";

        // Walks the column names by index and reports the display label at the same index in
        // getFieldNames, so both arrays must keep the same order and length. A column counts as
        // changed when exactly one side is null or the two values are not equal by equals.
        for (int i = 0; i < this.getTableFieldNames().length; i++) {
            try {
                boolean changed = false;
                if (this.getField(this.getTableFieldNames()[i]) == null &&
                    GaiaRootPersistanceManager.getField(aParamEntry,
                        this.getTableFieldNames()[i]) != null) {
                    changed = true;
                } else if (this.getField(this.getTableFieldNames()[i]) != null &&
                    GaiaRootPersistanceManager.getField(aParamEntry,
                        this.getTableFieldNames()[i]) == null) {
                    changed = true;
                } else if (!this.getField(this.getTableFieldNames()[i]).equals(
                    GaiaRootPersistanceManager.getField(aParamEntry, this.getTableFieldNames()[i]))) {
                    changed = true;
                }

                if (changed) {
                    differences += this.getFieldNames()[i] + ",";
                }
            } catch (Exception e) {
                // A failure while reading or comparing one column is logged, that column is left
                // out of the result, and the loop moves on.
                logger.error("Exception checking for " + this.getFieldNames()[i], e);
            }
        }
        // Drops the trailing comma: if name and units differ the result is "Name,Units"; with no
        // differences it stays empty.
        if (differences.endsWith(",")) {
            differences = differences.substring(0, differences.length() - 1);
        }
        return differences;
    }

    /**
     * Returns an array of fields names.
     *
     * @return fieldNames
     */
    public String[] getFieldNames() {
        // Display labels aligned index by index with getTableFieldNames and getFieldToolTips.
        String[] fieldNames = {
            "#    ",
            "Name",
            "Description",
            "Det. Desc.",
            "Type",
            "Multiplicity",
            "Units",
            "Consumers",
            "Minimum",
            "Maximum"
        };
        return fieldNames;
    }

    /**
     * Get full multiplicity.
     *
     * @return fullMultiplicity
     */
    public String getFullMultiplicity() {
        // Returns a fixed marker text whenever multiplicity is set and null otherwise; the
        // multiplicity value itself is not used.
        String fullMultiplicity = null;
        if (this.multiplicity != null) {
            fullMultiplicity = "XXXXXXX  TEST ONLYYYYY  ";
        }
        return fullMultiplicity;
    }

    /**
     * Get id.
     *
     * @return id
     */
    public int getId() {
        return this.id;
    }

    /**
     * Get maxValue.
     *
     * @return maxValue
     */
    public String getMaxValue() {
        return this.maxValue;
    }

    /**
     * Get minimum value.
     *
     * @return minValue
     */
    public String getMinValue() {
        return this.minValue;
    }

    /**
     * Get multiplicity.
     *
     * @return multiplicity
     */
    public String getMultiplicity() {
        // Trimmed only on read; the stored value keeps its surrounding spaces, which codedValue
        // and clone still see.
        return this.multiplicity != null ? this.multiplicity.trim() : null;
    }

    /**
     * Get parameter name.
     *
     * @return name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Get resolved multiplicity.
     *
     * @return resolvedMultiplicity
     */
    public String getResolvedMultiplicity() {
        // Like getFullMultiplicity, gives a fixed marker text when multiplicity is set and null
        // otherwise.
        String resolvedMultiplicity = null;
        if (this.multiplicity != null) {
            resolvedMultiplicity = "XXXXXX Test ONLY";
        }
        return resolvedMultiplicity;
    }

    /**
     * Get sequence number.
     *
     * @return seqNumber
     */
    public int getSeqNumber() {
        return this.seqNumber;
    }

    /**
     * The int field is widened to long here; setSolutionId accepts only an int.
     */
    public long getSolutionId() {
        return this.solutionId;
    }

    /**
     * Returns an array of table field names.
     *
     * @return tableFieldNames
     */
    public String[] getTableFieldNames() {
        // Column names in the same order as getFieldNames; getDifferences reads each column's
        // value through them.
        String[] tableFieldNames = {
            "sequence_number",
            "name",
            "description",
            "detailed_description",
            "type",
            "multiplicity",
            "units",
            "consumers",
            "min_value",
            "max_value"
        };
        return tableFieldNames;
    }

    /**
     * Get parameter type.
     *
     * @return type
     */
    public String getType() {
        return this.type.trim();
    }

    /**
     * Get parameter units.
     *
     * @return units
     */
    public String getUnits() {
        return this.units;
    }

    /**
     * Set consumers.
     */
    public void setConsumers(String consumers) {
        this.consumers = consumers;
    }

    /**
     * Set description.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Set detailed description.
     */
    public void setDetailedDescription(String description) {
        this.detailedDescription = description;
    }

    /**
     * Set id.
     */
    public void setId(int id) {
        // Replaces the id derived in the constructor; nothing else recomputes it.
        this.id = id;
    }

    /**
     * Set maxValue.
     */
    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Set  minimum value.
     */
    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    /**
     * Set multiplicity.
     */
    public void setMultiplicity(String multiplicity) {
        this.multiplicity = multiplicity;
    }

    /**
     * Set parameter name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set sequence number.
     */
    public void setSeqNumber(int seqNumber) {
        // Changes codedValue but not codedValueShort or id.
        this.seqNumber = seqNumber;
    }

    /**
     * Set solution id.
     */
    public void setSolutionId(int solutionId) {
        this.solutionId = solutionId;
    }

    /**
     * Set type.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Set units.
     */
    public void setUnits(String units) {
        this.units = units;
    }

    /**
     * The new entry gets a fresh copy of consumers and nothing else, so its id stays -1. This
     * instance is then marked, so getCopyInvoked reports true from now on.
     */
    public ParameterEntry deepCopy() {
        ParameterEntry copy = new ParameterEntryImpl();
        copy.setConsumers(new String(this.consumers));
        this.copyInvoked = true;
        return copy;
    }

    public boolean getCopyInvoked() {
        return this.copyInvoked;
    }

}
