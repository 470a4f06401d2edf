/*
 * Accessors that read the RVS windows of a raw SpectroObservation record, with the generic base
 * interface bound to that type. Each of the six window getters comes once for each of the three
 * strips, with the strip in the name, and once more taking a strip index. A few getters cover the
 * whole record: the object type, the RVS magnitude and the macro-sample size. The AOCS-update and
 * irregular-shape flags exist only in per-strip form.
 */
package gaia.cu1.tools.dmutils.raw;

import gaia.cu1.mdb.cu3.idt.raw.dm.SpectroObservation;
import gaia.cu1.tools.satellite.sws.SwsInfo;
import gaia.cu1.tools.satellite.telemetry.SpObjectType;

/**
 * Accessors on a raw SpectroObservation record: the RVS windows of the three strips, one by one
 * (Rvs1, Rvs2, Rvs3) or by strip index, with the base interface bound to this type.
 */
public interface SpectroObservationDmUtils extends BaseObservationDmUtils<SpectroObservation> {

    public SpObjectType getObjectType(SpectroObservation obj);

    /**
     * The Rvs1 group of six getters; the Rvs2 and Rvs3 groups below repeat the same six for their
     * strips.
     */
    public short getRvs1AcWinCoord(SpectroObservation obj);

    public long getRvs1AlWinCoordObmt(SpectroObservation obj);

    public byte[] getRvs1AocsUpdateMacroSampleMask(SpectroObservation obj);

    /**
     * The shape is two-dimensional, a byte[][], unlike the one-dimensional masks.
     */
    public byte[][] getRvs1MacroSampleShape(SpectroObservation obj);

    public byte[] getRvs1ResolutionMacroSampleMask(SpectroObservation obj);

    public SwsInfo getRvs1SwsInfo(SpectroObservation obj);

    public short getRvs2AcWinCoord(SpectroObservation obj);

    public long getRvs2AlWinCoordObmt(SpectroObservation obj);

    public byte[] getRvs2AocsUpdateMacroSampleMask(SpectroObservation obj);

    public byte[][] getRvs2MacroSampleShape(SpectroObservation obj);

    public byte[] getRvs2ResolutionMacroSampleMask(SpectroObservation obj);

    public SwsInfo getRvs2SwsInfo(SpectroObservation obj);

    public short getRvs3AcWinCoord(SpectroObservation obj);

    public long getRvs3AlWinCoordObmt(SpectroObservation obj);

    public byte[] getRvs3AocsUpdateMacroSampleMask(SpectroObservation obj);

    public byte[][] getRvs3MacroSampleShape(SpectroObservation obj);

    public byte[] getRvs3ResolutionMacroSampleMask(SpectroObservation obj);

    public SwsInfo getRvs3SwsInfo(SpectroObservation obj);

    /**
     * Indexed counterparts of the per-strip getters, with the strip passed as an argument; the
     * argument is named stripIdx in the first two and stripIndex in the rest.
     */
    public short getRvsAcWinCoord(SpectroObservation obj, int stripIdx);

    public long getRvsAlWinCoordOmbt(SpectroObservation obj, int stripIdx);

    public byte[] getRvsAocsUpdateMacroSampleMask(SpectroObservation obj, int stripIndex);

    /**
     * Takes no strip index, so it gives one size for the whole record.
     */
    public int getRvsMacroSampleSize(SpectroObservation obj);

    /**
     * Available only with a strip index; it has no per-strip form.
     */
    public int getRvsNumberOfMacrosamples(SpectroObservation obj, int stripIndex);

    public byte[][] getRvsMacroSampleShape(SpectroObservation obj, int stripIndex);

    public double getRvsMag(SpectroObservation obj);

    public byte[] getRvsResolutionMacroSampleMask(SpectroObservation obj, int stripIndex);

    public SwsInfo getRvsSwsInfo(SpectroObservation obj, int stripIndex);

    /**
     * Two AOCS-update flags per strip, a plain one and a complex one, with no strip-indexed form.
     */
    public boolean hasRvs1AocsUpdate(SpectroObservation obj);

    public boolean hasRvs1ComplexAocsUpdate(SpectroObservation obj);

    public boolean hasRvs2AocsUpdate(SpectroObservation obj);

    public boolean hasRvs2ComplexAocsUpdate(SpectroObservation obj);

    public boolean hasRvs3AocsUpdate(SpectroObservation obj);

    public boolean hasRvs3ComplexAocsUpdate(SpectroObservation obj);

    /**
     * Irregular-shape flags, again one per strip and with no strip-indexed form.
     */
    public boolean hasRvs1IrregularShape(SpectroObservation obj);

    public boolean hasRvs2IrregularShape(SpectroObservation obj);

    public boolean hasRvs3IrregularShape(SpectroObservation obj);
}
