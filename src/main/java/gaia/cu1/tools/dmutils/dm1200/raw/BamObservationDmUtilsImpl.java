/*
 * Derives BAM observation geometry from the packed bamId field by passing it to BamIdParser for
 * the AC coordinate, the CCD row (as byte and as enum) and the field of view (as byte and as
 * enum). It also reads the switch-command acknowledgement flag directly from the record.
 */
package gaia.cu1.tools.dmutils.dm1200.raw;

import gaia.cu1.mdb.cu3.idt.raw.dm.BamObservation;
import gaia.cu1.tools.dmutils.BaseDmUtils;
import gaia.cu1.tools.dmutils.raw.BamObservationDmUtils;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.telemetry.BamIdParser;

/**
 * Implementation for {@link BamObservationDmUtils}.
 *
 */
public class BamObservationDmUtilsImpl 
    extends BaseDmUtils
    implements BamObservationDmUtils {


    public BamObservationDmUtilsImpl() {
        super(BamObservation.class);
    }

    
    
    @Override
    public short getAcCoord(BamObservation obs) {
        return BamIdParser.getAcCoord(obs.getBamId());
    }

    @Override
    public byte getCcdRow(BamObservation obs) {
        return BamIdParser.getCcdRow(obs.getBamId());
    }

    @Override
    public CCD_ROW getCcdRowEnum(BamObservation obs) {
        return BamIdParser.getCcdRowEnum(obs.getBamId());
    }

    @Override
    public FOV getFovEnum(BamObservation obs) {
        return BamIdParser.getFovEnum(obs.getBamId());        
    }

    @Override
    public byte getFovId(BamObservation obs) {
        return BamIdParser.getFov(obs.getBamId());
    }

    @Override
    public boolean hasSwitchComAck(BamObservation obj) {
        // The acknowledgement counts as present only when swCmdAck is exactly 0; any other value,
        // positive or negative, gives false.
        final byte SWITCH_COMMANDS_ACK = 0;
       return obj.getSwCmdAck() == SWITCH_COMMANDS_ACK;
    }
}
