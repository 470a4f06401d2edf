/*
 * Derives the XP (BP and RP) window layout of an AF/XP object log from its spVariant field, and
 * the reference acquisition OBMT from its transitId and resRefTime. The CCD row, FOV, AC
 * coordinate and TCB time come from the inherited base class. Each basic window test delegates to
 * ASD7SpVariant, and the combined tests are built from those. The SMO up and down checks first
 * require the matching band's SMO window, and hasXp is true when any BP or RP window, SMO or
 * standard, is present.
 */
package gaia.cu1.tools.dmutils.dm1200.raw;

import gaia.cu1.mdb.cu3.idt.raw.dm.ObjectLogAFXP;
import gaia.cu1.tools.dmutils.raw.ObjectLogAfXpDmUtils;
import gaia.cu1.tools.satellite.telemetry.ASD7SpVariant;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;

/**
 * Implementation for {@link ObjectLogAfXpDmUtils}.
 *
 */
public class ObjectLogAfXpDmUtilsImpl 
    extends BaseObservationDmUtilsImpl<ObjectLogAFXP>
    implements ObjectLogAfXpDmUtils {
	
	
    public ObjectLogAfXpDmUtilsImpl() {
        super(ObjectLogAFXP.class);
    }
	
    
    // =========================================================================
    //                  ===== Derived parameter implementation =====
    // =========================================================================
	
	@Override
    public long getRefAcquisitionTimeObmt(ObjectLogAFXP obj) {
        // The base class getRefAcquisitionTime converts this AF1 OBMT to TCB, so this value feeds
        // both time accessors.
        return TransitIdParser.getAf1Obmt(obj.getTransitId(), obj.getResRefTime());
	}

	
	@Override
	public boolean hasBpSmoWindow(ObjectLogAFXP obj) {
	    return ASD7SpVariant.hasAdditionalSmoBpWindow(obj.getSpVariant());
	}
	
    @Override
    public boolean hasBpSmoWindowDown(ObjectLogAFXP obj) {
        // The up or down direction is read from the spVariant alone and is the same query for BP
        // and RP. Only the preceding presence check ties the result to the BP band; without it, a
        // downward RP SMO window would also report a BP one.
        return hasBpSmoWindow(obj) 
	           && ASD7SpVariant.areAdditionalSmoWindowDown(obj.getSpVariant());
	}
    
    @Override
    public boolean hasBpSmoWindowUp(ObjectLogAFXP obj) {
        return hasBpSmoWindow(obj)
               && ASD7SpVariant.areAdditionalSmoWindowUp(obj.getSpVariant());
    }
    
    @Override
    public boolean hasBpStandardWindow(ObjectLogAFXP obj) {
        return ASD7SpVariant.hasStandardBpWindow(obj.getSpVariant());
    }

    @Override
    public boolean hasRpSmoWindow(ObjectLogAFXP obj) {
        return ASD7SpVariant.hasAdditionalSmoRpWindow(obj.getSpVariant());
    }
    
    @Override
    public boolean hasRpSmoWindowDown(ObjectLogAFXP obj) {
        return hasRpSmoWindow(obj) 
                   && ASD7SpVariant.areAdditionalSmoWindowDown(obj.getSpVariant());
    }

    @Override
    public boolean hasRpSmoWindowUp(ObjectLogAFXP obj) {
        return hasRpSmoWindow(obj)
                   && ASD7SpVariant.areAdditionalSmoWindowUp(obj.getSpVariant());
    }

    @Override
    public boolean hasRpStandardWindow(ObjectLogAFXP obj) {
        return ASD7SpVariant.hasStandardRpWindow(obj.getSpVariant());
    }

    @Override
    public boolean hasSmoDownXp(ObjectLogAFXP obj) {
        return hasBpSmoWindowDown(obj) || hasRpSmoWindowDown(obj);
    }

    @Override
    public boolean hasSmoUpXp(ObjectLogAFXP obj) {
        return hasBpSmoWindowUp(obj) || hasRpSmoWindowUp(obj);
    }

    @Override
    public boolean hasSmoXp(ObjectLogAFXP obj) {
        return hasBpSmoWindow(obj) || hasRpSmoWindow(obj);
    }

    @Override
    public boolean hasStandardXp(ObjectLogAFXP obj) {
        return hasBpStandardWindow(obj) || hasRpStandardWindow(obj);
    }

    @Override
    public boolean hasXp(ObjectLogAFXP obj) {
        // This reduces to any of the four window-presence checks being true; the up or down
        // direction plays no part.
        return hasSmoXp(obj) || hasStandardXp(obj);
    }
    
    
}
