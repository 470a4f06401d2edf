/*
 * Decodes binary ASD telemetry packets of seven kinds into model objects, using lookup and
 * conversion helpers inherited from BasePacketReader. Each public getter creates an implementation
 * object, reads the main header and sync word, then reads the packet's fields one by one in the
 * order written. It finds each field by pairing a model interface with a field name in
 * getTmFieldInfo, converts the raw element with toByte, toShort, toInt or toLong, and passes the
 * result to the matching setter. The fourth kind chooses its body from a variant field. The fifth
 * and seventh kinds fill fixed-size arrays of sub-records in a loop.
 */
package gaia.cu1.tools.satellite.telemetry.reader;

import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD1Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD2Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD3Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD4DataVar0;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD4DataVar1;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD4Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD5Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD5Sequence;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD6Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD7Object;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD7Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dmimpl.ASD1PacketImpl;
import gaia.cu1.gaiatools.tmmodel.asd.dmimpl.ASD2PacketImpl;
import gaia.cu1.gaiatools.tmmodel.asd.dmimpl.ASD3PacketImpl;
import gaia.cu1.gaiatools.tmmodel.asd.dmimpl.ASD4DataVar0Impl;
import gaia.cu1.gaiatools.tmmodel.asd.dmimpl.ASD4DataVar1Impl;
import gaia.cu1.gaiatools.tmmodel.asd.dmimpl.ASD4PacketImpl;
import gaia.cu1.gaiatools.tmmodel.asd.dmimpl.ASD5PacketImpl;
import gaia.cu1.gaiatools.tmmodel.asd.dmimpl.ASD5SequenceImpl;
import gaia.cu1.gaiatools.tmmodel.asd.dmimpl.ASD6PacketImpl;
import gaia.cu1.gaiatools.tmmodel.asd.dmimpl.ASD7ObjectImpl;
import gaia.cu1.gaiatools.tmmodel.asd.dmimpl.ASD7PacketImpl;
import gaia.cu1.gaiatools.tmmodel.dm.MainHeader;
import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;

/**
 * Reader for ASD packet binaries.
 */
public class ASDPacketReader extends BasePacketReader {

	/**
	 * Builds a first-kind packet from the header, the sync word, three scalar fields and three
	 * byte arrays. Each array is produced by getArrayField from the field description found for
	 * ASD1Packet.
	 */
	public ASD1Packet getASD1Packet(TmBinaryBuffer binPacket)
			throws GaiaException {

		// Field descriptions are looked up by the interface class, not by ASD1PacketImpl, so every
		// name used below must be known under ASD1Packet.
		Class<?> tmPktClass = ASD1Packet.class;
		ASD1Packet tmPkt = new ASD1PacketImpl();

		// Main header
		MainHeader mh = getMainHeader(binPacket);
		// The header is set before the sync word is handled. processSyncWord takes the packet cast
		// to PacketRoot, so an implementation that does not extend PacketRoot makes this cast
		// throw ClassCastException.
		tmPkt.setMainHeader(mh);

		// Sync word
		processSyncWord((PacketRoot) tmPkt, binPacket);

		// getFieldElement returns the raw element, and toLong turns it into the primitive the
		// setter expects. The same two-step pattern is used for every scalar field in this class.
		long updateTime = toLong(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "updateTime")));
		tmPkt.setUpdateTime(updateTime);
		byte ccdRow = toByte(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "ccdRow")));
		tmPkt.setCcdRow(ccdRow);
		short subHeaderSpare = toShort(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "subHeaderSpare")));
		tmPkt.setSubHeaderSpare(subHeaderSpare);

		// getArrayField returns a general object, which is cast here to byte[]. The element class
		// passed in must match the array type in the cast, or the cast fails.
		byte[] smAcSmearing = (byte[]) getArrayField(byte.class, binPacket,
				getTmFieldInfo(tmPktClass, "smAcSmearing"));
		tmPkt.setSmAcSmearing(smAcSmearing);

		byte[] shiftFov1 = (byte[]) getArrayField(byte.class, binPacket,
				getTmFieldInfo(tmPktClass, "shiftFov1"));
		tmPkt.setShiftFov1(shiftFov1);

		byte[] shiftFov2 = (byte[]) getArrayField(byte.class, binPacket,
				getTmFieldInfo(tmPktClass, "shiftFov2"));
		tmPkt.setShiftFov2(shiftFov2);

		return tmPkt;
	}

	/**
	 * Builds a second-kind packet from header, sync word, eight scalar fields and one int array,
	 * read in the order written.
	 */
	public ASD2Packet getASD2Packet(TmBinaryBuffer binPacket)
			throws GaiaException {

		Class<?> tmPktClass = ASD2Packet.class;
		ASD2Packet tmPkt = new ASD2PacketImpl();

		// Main header
		MainHeader mh = getMainHeader(binPacket);
		tmPkt.setMainHeader(mh);

		// Sync word
		processSyncWord((PacketRoot) tmPkt, binPacket);

		long prescanTime = toLong(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "prescanTime")));
		tmPkt.setPrescanTime(prescanTime);

		short sample1 = toShort(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "sample1")));
		tmPkt.setSample1(sample1);

		short sample2 = toShort(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "sample2")));
		tmPkt.setSample2(sample2);

		byte ccdRow = toByte(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "ccdRow")));
		tmPkt.setCcdRow(ccdRow);

		byte pemNumber = toByte(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "pemNumber")));
		tmPkt.setPemNumber(pemNumber);

		// The spare field is read and stored like any other field rather than skipped.
		short spare = toShort(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "spare")));
		tmPkt.setSpare(spare);

		byte tdi6Phase = toByte(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "tdi6Phase")));
		tmPkt.setTdi6Phase(tdi6Phase);

		short duration = toShort(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "duration")));
		tmPkt.setDuration(duration);

		// prescanData is requested with int.class, which is why the result is cast to int[].
		int[] prescanData = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "prescanData"));
		tmPkt.setPrescanData(prescanData);

		return tmPkt;
	}

	/**
	 * Builds a third-kind packet from header, sync word and six scalar fields, with no arrays.
	 */
	public ASD3Packet getASD3Packet(TmBinaryBuffer binPacket)
			throws GaiaException {

		Class<?> tmPktClass = ASD3Packet.class;
		ASD3Packet tmPkt = new ASD3PacketImpl();

		// Main header
		MainHeader mh = getMainHeader(binPacket);
		tmPkt.setMainHeader(mh);

		// Sync word
		processSyncWord((PacketRoot) tmPkt, binPacket);

		long hrlrTime = toLong(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "hrlrTime")));
		tmPkt.setHrlrTime(hrlrTime);

		byte ccdRow = toByte(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "ccdRow")));
		tmPkt.setCcdRow(ccdRow);

		byte rvsCcdStrip = toByte(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "rvsCcdStrip")));
		tmPkt.setRvsCcdStrip(rvsCcdStrip);

		short spare = toShort(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "spare")));
		tmPkt.setSpare(spare);

		byte hrlrCmdAck = toByte(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "hrlrCmdAck")));
		tmPkt.setHrlrCmdAck(hrlrCmdAck);

		byte hrlrSwitchType = toByte(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "hrlrSwitchType")));
		tmPkt.setHrlrSwitchType(hrlrSwitchType);

		return tmPkt;
	}

	/**
	 * Builds a fourth-kind packet: header, sync word, three scalar fields, then a body whose
	 * layout depends on the variant just read.
	 */
	public ASD4Packet getASD4Packet(TmBinaryBuffer binPacket)
			throws GaiaException {

		Class<?> tmPktClass = ASD4Packet.class;
		ASD4Packet tmPkt = new ASD4PacketImpl();

		// Main header
		MainHeader mh = getMainHeader(binPacket);
		tmPkt.setMainHeader(mh);

		// Sync word
		processSyncWord((PacketRoot) tmPkt, binPacket);

		long counterTime = toLong(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "counterTime")));
		tmPkt.setCounterTime(counterTime);

		byte ccdRow = toByte(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "ccdRow")));
		tmPkt.setCcdRow(ccdRow);

		// The variant decides which body reader runs next. For example, variant 0 reads the
		// ASD4DataVar0 fields and variant 1 reads the ASD4DataVar1 fields.
		int variant = toInt(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "variant")));
		tmPkt.setVariant(variant);

		// Any other variant, for example 2, throws GaiaInvalidDataException, so the caller never
		// receives a packet without a body.
		if (variant == 0)
			tmPkt.setAsd4data(getASD4Var0Data(binPacket));
		else if (variant == 1)
			tmPkt.setAsd4data(getASD4Var1Data(binPacket));
		else
			throw new GaiaInvalidDataException(
					"Unexpected/Invalid ASD4Packet variant: " + variant);

		return tmPkt;
	}

	/**
	 * Reads the variant-0 body: eighteen int arrays, each set on an ASD4DataVar0Impl. No header or
	 * sync word is read here, because this runs on the same buffer right after the variant field.
	 */
	private ASD4DataVar0 getASD4Var0Data(TmBinaryBuffer binPacket)
			throws GaiaException {

		// Field names are looked up under ASD4DataVar0, not ASD4Packet. The local is named tmPkt,
		// but it holds only the body object.
		Class<?> tmPktClass = ASD4DataVar0.class;
		ASD4DataVar0 tmPkt = new ASD4DataVar0Impl();

		int[] saturated = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "saturated"));
		tmPkt.setSaturated(saturated);

		int[] faint = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "faint"));
		tmPkt.setFaint(faint);

		int[] rejectedRipple = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "rejectedRipple"));
		tmPkt.setRejectedRipple(rejectedRipple);

		int[] rejectedPpe = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "rejectedPpe"));
		tmPkt.setRejectedPpe(rejectedPpe);

		int[] detectedClass0 = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "detectedClass0"));
		tmPkt.setDetectedClass0(detectedClass0);

		int[] detectedClass1 = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "detectedClass1"));
		tmPkt.setDetectedClass1(detectedClass1);

		int[] detectedClass2 = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "detectedClass2"));
		tmPkt.setDetectedClass2(detectedClass2);

		int[] allocatedClass0 = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "allocatedClass0"));
		tmPkt.setAllocatedClass0(allocatedClass0);

		int[] allocatedClass1 = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "allocatedClass1"));
		tmPkt.setAllocatedClass1(allocatedClass1);

		int[] allocatedClass2 = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "allocatedClass2"));
		tmPkt.setAllocatedClass2(allocatedClass2);

		int[] confirmedClass1 = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "confirmedClass1"));
		tmPkt.setConfirmedClass1(confirmedClass1);

		int[] confirmedClass2 = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "confirmedClass2"));
		tmPkt.setConfirmedClass2(confirmedClass2);

		// smo is read as an int array like its neighbours, between the confirmed counters and the
		// XP allocations.
		int[] smo = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "smo"));
		tmPkt.setSmo(smo);

		int[] allocatedXpClass0 = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "allocatedXpClass0"));
		tmPkt.setAllocatedXpClass0(allocatedXpClass0);

		int[] allocatedXpClass12 = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "allocatedXpClass12"));
		tmPkt.setAllocatedXpClass12(allocatedXpClass12);

		int[] allocatedRvsClass0 = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "allocatedRvsClass0"));
		tmPkt.setAllocatedRvsClass0(allocatedRvsClass0);

		int[] allocatedRvsClass1 = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "allocatedRvsClass1"));
		tmPkt.setAllocatedRvsClass1(allocatedRvsClass1);

		int[] allocatedRvsClass2 = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "allocatedRvsClass2"));
		tmPkt.setAllocatedRvsClass2(allocatedRvsClass2);

		return tmPkt;
	}

	/**
	 * Reads the variant-1 body: eighteen int arrays, each set on an ASD4DataVar1Impl, continuing
	 * on the same buffer after the variant field.
	 */
	private ASD4DataVar1 getASD4Var1Data(TmBinaryBuffer binPacket)
			throws GaiaException {

		Class<?> tmPktClass = ASD4DataVar1.class;
		ASD4DataVar1 tmPkt = new ASD4DataVar1Impl();

		int[] fcMultipleMatchingMaxima = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "fcMultipleMatchingMaxima"));
		tmPkt.setFcMultipleMatchingMaxima(fcMultipleMatchingMaxima);

		int[] fcNegFlux = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "fcNegFlux"));
		tmPkt.setFcNegFlux(fcNegFlux);

		int[] fcNoMaxima = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "fcNoMaxima"));
		tmPkt.setFcNoMaxima(fcNoMaxima);

		int[] fcLowHighMaxima = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "fcLowHighMaxima"));
		tmPkt.setFcLowHighMaxima(fcLowHighMaxima);

		int[] fcLowMaxima = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "fcLowMaxima"));
		tmPkt.setFcLowMaxima(fcLowMaxima);

		int[] fcHighMaxima = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "fcHighMaxima"));
		tmPkt.setFcHighMaxima(fcHighMaxima);

		int[] fcErrorMaxima = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "fcErrorMaxima"));
		tmPkt.setFcErrorMaxima(fcErrorMaxima);

		int[] aocsAlErrorPos = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "aocsAlErrorPos"));
		tmPkt.setAocsAlErrorPos(aocsAlErrorPos);

		int[] aocsAlErrorNeg = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "aocsAlErrorNeg"));
		tmPkt.setAocsAlErrorNeg(aocsAlErrorNeg);

		int[] aocsAcErrorPos = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "aocsAcErrorPos"));
		tmPkt.setAocsAcErrorPos(aocsAcErrorPos);

		int[] aocsAcErrorNeg = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "aocsAcErrorNeg"));
		tmPkt.setAocsAcErrorNeg(aocsAcErrorNeg);

		int[] aocsInvalidated = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "aocsInvalidated"));
		tmPkt.setAocsInvalidated(aocsInvalidated);

		int[] aocsConfirmed = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "aocsConfirmed"));
		tmPkt.setAocsConfirmed(aocsConfirmed);

		// pdhuPktSif is read as an array, but only its first element is kept, as a single value.
		int[] pdhuPktSif = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "pdhuPktSif"));
		// If the array for pdhuPktSif had length zero, indexing element 0 would throw
		// ArrayIndexOutOfBoundsException.
		tmPkt.setPdhuPktSif(pdhuPktSif[0]);

		int[] pdhuPktSp = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "pdhuPktSp"));
		tmPkt.setPdhuPktSp(pdhuPktSp);

		int[] pdhuPktAsd = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "pdhuPktAsd"));
		tmPkt.setPdhuPktAsd(pdhuPktAsd);

		int[] discardedFaint = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "discardedFaint"));
		tmPkt.setDiscardedFaint(discardedFaint);

		int[] discardedSaturated = (int[]) getArrayField(int.class, binPacket,
				getTmFieldInfo(tmPktClass, "discardedSaturated"));
		tmPkt.setDiscardedSaturated(discardedSaturated);

		return tmPkt;
	}

	/**
	 * Builds a fifth-kind packet: header, sync word, four scalar fields, then a fixed run of
	 * sequence records.
	 */
	public ASD5Packet getASD5Packet(TmBinaryBuffer binPacket)
			throws GaiaException {

		Class<?> tmPktClass = ASD5Packet.class;
		ASD5Packet tmPkt = new ASD5PacketImpl();

		// Main header
		MainHeader mh = getMainHeader(binPacket);
		tmPkt.setMainHeader(mh);

		// Sync word
		processSyncWord((PacketRoot) tmPkt, binPacket);

		// tdi is declared once and reassigned inside the loop, because the deltaAl conversion
		// needs the field description as well as the raw element.
		TmFieldInfo tdi;
		long referenceTime = toLong(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "referenceTime")));
		tmPkt.setReferenceTime(referenceTime);

		int unused = toInt(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "unused")));
		// The field named unused is still read and stored, so it takes its turn in the read order
		// like any other field.
		tmPkt.setUnused(unused);

		byte ccdRow = toByte(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "ccdRow")));
		tmPkt.setCcdRow(ccdRow);

		// nbSequences is stored but does not limit the loop below.
		short nbSequences = toShort(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "nbSequences")));
		tmPkt.setNbSequences(nbSequences);

		Class<?> tmPktSeqClass = ASD5Sequence.class;
		// Exactly 255 sequences are always read. For example, with nbSequences equal to 10, the
		// array still holds 255 entries, each filled from the buffer.
		ASD5Sequence[] sequences = new ASD5Sequence[255];
		for (int i = 0; i < 255; i++) {
			ASD5Sequence seq = new ASD5SequenceImpl();

			// Sequence fields are looked up under ASD5Sequence on every pass, so one description
			// per name serves all 255 records.
			byte pemNumber = toByte(getFieldElement(binPacket,
					getTmFieldInfo(tmPktSeqClass, "pemNumber")));
			seq.setPemNumber(pemNumber);

			tdi = getTmFieldInfo(tmPktSeqClass, "deltaAl");
			// This is the two-argument toInt overload, which also receives the field description.
			// The scalar conversions elsewhere pass only the raw element.
			int deltaAl = toInt(getFieldElement(binPacket, tdi), tdi);
			seq.setDeltaAl(deltaAl);

			sequences[i] = seq;
		}
		tmPkt.setSequences(sequences);

		return tmPkt;
	}

	/**
	 * Builds a sixth-kind packet from header, sync word and five scalar fields, with no arrays.
	 */
	public ASD6Packet getASD6Packet(TmBinaryBuffer binPacket)
			throws GaiaException {

		Class<?> tmPktClass = ASD6Packet.class;
		ASD6Packet tmPkt = new ASD6PacketImpl();

		// Main header
		MainHeader mh = getMainHeader(binPacket);
		tmPkt.setMainHeader(mh);

		// Sync word
		processSyncWord((PacketRoot) tmPkt, binPacket);

		long gateTime = toLong(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "gateTime")));
		tmPkt.setGateTime(gateTime);

		byte ccdRow = toByte(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "ccdRow")));
		tmPkt.setCcdRow(ccdRow);

		byte pemNumber = toByte(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "pemNumber")));
		tmPkt.setPemNumber(pemNumber);

		short oldGateVector = toShort(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "oldGateVector")));
		tmPkt.setOldGateVector(oldGateVector);

		short newGateVector = toShort(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "newGateVector")));
		tmPkt.setNewGateVector(newGateVector);

		return tmPkt;
	}

	/**
	 * Builds a seventh-kind packet: header, sync word, six scalar fields, a fixed run of object
	 * records, and a trailing padding field.
	 */
	public ASD7Packet getASD7Packet(TmBinaryBuffer binPacket)
			throws GaiaException {

		Class<?> tmPktClass = ASD7Packet.class;
		ASD7Packet tmPkt = new ASD7PacketImpl();

		// Main header
		MainHeader mh = getMainHeader(binPacket);
		tmPkt.setMainHeader(mh);

		// Sync word
		processSyncWord((PacketRoot) tmPkt, binPacket);

		// tdi is reused inside the loop for deltaAl, which needs the two-argument toInt overload.
		TmFieldInfo tdi;
		long referenceTime = toLong(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "referenceTime")));
		tmPkt.setReferenceTime(referenceTime);

		byte refXpOffset = toByte(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "refXpOffset")));
		tmPkt.setRefXpOffset(refXpOffset);

		short refRvsOffset = toShort(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "refRvsOffset")));
		tmPkt.setRefRvsOffset(refRvsOffset);

		byte notUsed = toByte(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "notUsed")));
		tmPkt.setNotUsed(notUsed);

		byte ccdRow = toByte(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "ccdRow")));
		tmPkt.setCcdRow(ccdRow);

		// nbObjects is stored but does not limit the loop below.
		int nbObjects = toInt(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "nbObjects")));
		tmPkt.setNbObjects(nbObjects);

		Class<?> tmPktObjClass = ASD7Object.class;
		// Exactly 3071 objects are always read, whatever nbObjects says. For example, with
		// nbObjects equal to 5, all 3071 entries are still filled from the buffer.
		ASD7Object[] objects = new ASD7Object[3071];
		for (int i = 0; i < 3071; i++) {
			ASD7Object obj = new ASD7ObjectImpl();

			// Each object's fields are looked up under ASD7Object, starting with deltaAl. deltaAl
			// is converted with the field description passed in, as in the fifth kind.
			tdi = getTmFieldInfo(tmPktObjClass, "deltaAl");
			int deltaAl = toInt(getFieldElement(binPacket, tdi), tdi);
			obj.setDeltaAl(deltaAl);

			byte fov = toByte(getFieldElement(binPacket,
					getTmFieldInfo(tmPktObjClass, "fov")));
			obj.setFov(fov);

			// ac and gxPriority are read as shorts, while fov, gxClass and the three sp fields are
			// read as bytes.
			short ac = toShort(getFieldElement(binPacket,
					getTmFieldInfo(tmPktObjClass, "ac")));
			obj.setAc(ac);

			short gxPriority = toShort(getFieldElement(binPacket,
					getTmFieldInfo(tmPktObjClass, "gxPriority")));
			obj.setGxPriority(gxPriority);

			byte gxClass = toByte(getFieldElement(binPacket,
					getTmFieldInfo(tmPktObjClass, "gxClass")));
			obj.setGxClass(gxClass);

			byte spType = toByte(getFieldElement(binPacket,
					getTmFieldInfo(tmPktObjClass, "spType")));
			obj.setSpType(spType);

			byte spVariant = toByte(getFieldElement(binPacket,
					getTmFieldInfo(tmPktObjClass, "spVariant")));
			obj.setSpVariant(spVariant);

			byte spMisc = toByte(getFieldElement(binPacket,
					getTmFieldInfo(tmPktObjClass, "spMisc")));
			obj.setSpMisc(spMisc);

			short gxMag = toShort(getFieldElement(binPacket,
					getTmFieldInfo(tmPktObjClass, "gxMag")));
			obj.setGxMag(gxMag);

			objects[i] = obj;
		}
		// The array is set only after all 3071 objects are read, so a failure on any object throws
		// before the packet gets its objects.
		tmPkt.setObjects(objects);

		// padding is read only after the whole object loop, so it is the last field taken from
		// this packet.
		short padding = toShort(getFieldElement(binPacket,
				getTmFieldInfo(tmPktClass, "padding")));
		tmPkt.setPadding(padding);

		return tmPkt;
	}

}
