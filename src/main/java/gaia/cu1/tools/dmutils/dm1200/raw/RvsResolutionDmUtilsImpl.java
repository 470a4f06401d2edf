package gaia.cu1.tools.dmutils.dm1200.raw;

import gaia.cu1.mdb.cu3.idt.raw.dm.RvsResolution;
import gaia.cu1.tools.dmutils.BaseDmUtils;
import gaia.cu1.tools.dmutils.raw.RvsResolutionDmUtils;

/**
 * This class is a utility tool concerning a single DM Class.
 */
public class RvsResolutionDmUtilsImpl extends BaseDmUtils implements RvsResolutionDmUtils {

    /**
     * Default constructor Almost all dmUtils needs to extends this constructor, to concatenate
     * their base class with BaseDmUtils. (and to use all its power).
     */
    public RvsResolutionDmUtilsImpl() {
        super(RvsResolution.class);
    }

    @Override
    public boolean isHighToLowResolutionSwitch(RvsResolution obj) {
        // Bit 0 of the switch type set means high to low resolution, and clear means low to high,
        // so exactly one of the two checks is true.
        byte HR_TO_LR_FLAG = 0x01;
        return checkBitMask(obj.getSwitchType(), HR_TO_LR_FLAG);
    }
    
    @Override
    public boolean isLowToHighResolutionSwitch(RvsResolution obj) {
        return !isHighToLowResolutionSwitch(obj);
    }
    
    @Override
    public boolean isSwitchCmdGenerated(RvsResolution obj) {
        return !isSwitchCmdNotAck(obj);
    }

    /**
     * Bit 0 of cmdAck set means the command was not acknowledged. isSwitchCmdGenerated returns its
     * negation.
     */
    @Override
    public boolean isSwitchCmdNotAck(RvsResolution obj) {
        byte SWITCH_ACK = 0x01;
        return checkBitMask(obj.getCmdAck(), SWITCH_ACK);
    }

}
