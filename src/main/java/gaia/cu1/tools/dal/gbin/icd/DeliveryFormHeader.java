package gaia.cu1.tools.dal.gbin.icd;

import gaia.cu1.mdb.cu1.deliveryform.dm.TransferKind;
import gaia.cu1.mdb.cu1.solutionid.dm.Dpc;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Pojo to hold the metadata necessary to create a delivery form.
 * <p>
 * The modifier {@link #forMdbVersion(String)} does not modify the current object, it returns a copy:
 * <code>
 *    DeliveryFormHeader metadata = new DeliveryFormHeader(DPCB, DAILY, "1.2.3", "00")
 *       .forMdbVersion("1.0.2");
 * </code>
 * This pojo allows validation of certain metadata items e.g. mdbVersion string must be "1.2.3" etc.
 * <p>
 * This metadata is used as part of the DeliveryFormGenerator workflow.
 */
public class DeliveryFormHeader {
    private final Dpc dpcId;
    private final TransferKind deliveryType;
    private final String mdbVersion;
    private final String cycleNumber;

    // optional things for validation
    private String mdbVersionPattern = "[0-9]+\\.[0-9]+\\.[0-9]+";
    /**
     * The cycle must be exactly two digits, such as "00" or "07", or the literal INIT. Values like
     * "7" and "100" are rejected.
     */
    private String cyclePattern = "[0-9][0-9]|INIT";
    
    /**
     * Nothing is validated here. Values are only checked when checkValues runs.
     */
    public DeliveryFormHeader(Dpc dpcId, TransferKind deliveryType, String mdbVersion, String cycleNumber) {
        super();
        this.dpcId = dpcId;
        this.deliveryType = deliveryType;
        this.mdbVersion = mdbVersion;
        this.cycleNumber = cycleNumber;
    }

    /**
     * Returns a copy of this object, with the MDB version replaced with
     * the new value.  The current object is not updated.
     * 
     * @param in_version the new MDB version
     * @return the copy with the new MDB version
     */
    public DeliveryFormHeader forMdbVersion(String in_version) {
        // Only the MDB version pattern is carried over. The cycle pattern cannot be set, so the
        // copy keeps the same default.
        DeliveryFormHeader newValue = new DeliveryFormHeader(getDpcId(), getDeliveryType(), in_version, getCycleNumber());
        newValue.setMdbVersionPattern(this.mdbVersionPattern);
        return newValue;
    }

    public Dpc getDpcId() {
        return dpcId;
    }

    public TransferKind getDeliveryType() {
        return deliveryType;
    }

    public String getMdbVersion() {
        return mdbVersion;
    }

    public String getCycleNumber() {
        return cycleNumber;
    }

    public void setMdbVersionPattern(String mdbVersionPattern) {
        this.mdbVersionPattern = mdbVersionPattern;
    }
    

    public boolean isValidMdbVersionString(String mdbVersionToTest) {
        if (StringUtils.isEmpty(mdbVersionToTest)) {
            return false;
        }
        // Compiled on every call. matches() needs the whole string to fit, so "1.2.3" passes while
        // "1.2" and "1.2.3-beta" fail.
        Pattern pattern = Pattern.compile(mdbVersionPattern);
        return pattern.matcher(mdbVersionToTest).matches();
    }

    private boolean isValidCycleValue(String cycleNumberToTest) {
        if (StringUtils.isEmpty(cycleNumberToTest)) {
            return false;
        }
        Pattern pattern = Pattern.compile(cyclePattern);
        return pattern.matcher(cycleNumberToTest).matches();
    }
    
    /**
     * The checks run in this order and stop at the first failure. The generator calls this before
     * writing any part of the header, so a null MDB version is rejected at that point.
     */
    protected void checkValues() throws GaiaDataAccessException {
        if (dpcId == null) {
            throw new GaiaDataAccessException("The dpc value is missing.");
        }
        if (deliveryType == null) {
            throw new GaiaDataAccessException("The delivery type value is missing.");
        }
        if (! isValidMdbVersionString(mdbVersion)) {
            throw new GaiaDataAccessException("The MDB data model version value '" + mdbVersion + " is not valid.  It should match " + mdbVersionPattern);
        }
        if (! isValidCycleValue(cycleNumber)) {
            throw new GaiaDataAccessException("The processing cycle value '" + cycleNumber + " is not valid.");
        }
    }
    
}
