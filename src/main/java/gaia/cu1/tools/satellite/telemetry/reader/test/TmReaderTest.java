/*
 * Checks that raw binary telemetry files decode to the same packets as their GBIN counterparts.
 * For each data set, processTmFile loads the whole .bin file into memory and walks it with
 * GenericPacketReader by two routes: the shared TmBinaryBuffer, and a per-packet Packet copy. It
 * then reads the matching .gbin file into a list and compares the two lists pair by pair. Main
 * header fields are compared for every pair, then an overloaded checkPacket, chosen by the GBIN
 * packet's runtime type, compares type-specific fields. init must run before any test so logging
 * and properties are loaded.
 */
package gaia.cu1.tools.satellite.telemetry.reader.test;

import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD1Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD2Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD3Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD4Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD5Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD5Sequence;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD6Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD7Object;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD7Packet;
import gaia.cu1.gaiatools.tmmodel.dm.MainHeader;
import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.gaiatools.tmmodel.sif.dm.SIFPacket;
import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1Packet;
import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2Packet;
import gaia.cu1.gaiatools.tmmodel.sp3.dm.SP3Packet;
import gaia.cu1.gaiatools.tmmodel.sp4.dm.SP4Packet;
import gaia.cu1.gaiatools.tmmodel.sp5.dm.SP5Packet;
import gaia.cu1.gaiatools.tmmodel.sp6.dm.SP6Packet;
import gaia.cu1.gaiatools.tmmodel.sp7.dm.SP7Packet;
import gaia.cu1.gaiatools.tmmodel.sp8.dm.SP8Packet;
import gaia.cu1.gaiatools.tmmodel.sp9.dm.SP9Packet;
import gaia.cu1.mdb.cu1.rawdata.dm.Packet;
import gaia.cu1.mdb.cu1.rawdata.dmimpl.PacketImpl;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.telemetry.reader.GenericPacketReader;
import gaia.cu1.tools.satellite.telemetry.reader.TmBinaryBuffer;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.PropertyConfigurator;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extending Assert lets the assertion methods and fail be called unqualified throughout the class.
 */
public class TmReaderTest extends Assert {
	private static final Logger LOGGER = LoggerFactory.getLogger(TmReaderTest.class);
	/**
	 * Only used to size the 20 MiB read buffer in getTmBytes.
	 */
	private static final int ONE_MEG = 1024 * 1024;
	
	/**
	 * Relative to the working directory; each data set lives at version/bin/name.bin with its
	 * reference at version/gbin/name.gbin.
	 */
	protected static final File baseTmFolder = new File("data/test/telemetry");
	
	@BeforeClass
	public static void init() throws GaiaConfigurationException {
		// Logging is configured first so that messages logged while the property files load are
		// formatted by it.
		PropertyConfigurator.configure("conf/logging.properties");
		PropertyLoader.load();
		PropertyLoader.load("gaiatest.properties", true);
	}
	
	/**
	 * Returns the file's bytes from a single channel read into a 20 MiB direct buffer, so a data
	 * file must fit in that buffer. Any exception is logged and turned into a test failure through
	 * fail, whose AssertionError escapes the method, so a null result is never returned to a
	 * caller.
	 */
	private byte[] getTmBytes(final File tmBinFile) {
		byte[] tmBytes = null;
		try {

			RandomAccessFile raf = new RandomAccessFile(tmBinFile, "r");
			ReadableByteChannel channel = raf.getChannel();
			final int bufferSize = 20 * ONE_MEG;
			ByteBuffer buffer = ByteBuffer.allocateDirect(bufferSize);
			// Setting position to limit and then compacting leaves zero remaining bytes moved to
			// the front, position 0 and limit equal to capacity, i.e. an empty buffer ready to be
			// filled.
			buffer.position(buffer.limit());
			buffer.compact();

			// For an empty file the channel reports -1, so the array allocation below throws and
			// the catch block fails the test.
			int bytesRead = channel.read(buffer);
			LOGGER.info("Read " + bytesRead + " bytes from " + tmBinFile);
			// Flip sets limit to the bytes just read and position to 0, so the get below copies
			// exactly bytesRead bytes.
			buffer.flip();
			tmBytes= new byte[bytesRead];
			buffer.get(tmBytes);
			buffer.clear();
			channel.close();
			raf.close();
		} catch (Exception e) {
			LOGGER.error("Exeption getting TM bytes", e);
			fail(e.getMessage());
		}
		
		return tmBytes;
	}
	
	/**
	 * Decodes one .bin data set and compares it against the GBIN reference for the same version
	 * and base name. Any decoding exception, count mismatch or field mismatch fails the calling
	 * test at the first difference.
	 */
	private void processTmFile(final String version, final String baseName) {
		GenericPacketReader binPr = new GenericPacketReader();
		
		// For example, version "v2.7" and baseName "ASD1" give
		// data/test/telemetry/v2.7/bin/ASD1.bin.
		File tmBinFile = new File(baseTmFolder, version + File.separator +
				"bin" + File.separator + baseName + ".bin");
		
		LOGGER.info("Reading " + tmBinFile + "...");
		final byte[] tmStream = getTmBytes(tmBinFile);
		final TmBinaryBuffer tmBinPkt = new TmBinaryBuffer(tmStream);
		// A single Packet instance is reused and its content is replaced for every packet in the
		// stream.
		final Packet packet = new PacketImpl();
		List<PacketRoot> binTmPktList = new ArrayList<PacketRoot>();
		// The loop ends only because each getPacket call on the buffer moves it past the packet
		// just decoded.
		while (tmBinPkt.getRemainingBytes() > 0) {
			try {
				MainHeader mh = binPr.getMainHeader(tmBinPkt);
				assertNotNull(mh);
				
				// The current byte index is taken after the header read and before getPacket, so
				// the slice copied below starts where the buffer's own decode of this packet
				// starts.
				int packetByteStart = tmBinPkt.getByteIndex();
				// If the header's packet length runs past the end of the stream, arraycopy throws
				// an IndexOutOfBoundsException; that is not a GaiaException, so it escapes the
				// catch and ends the test as an error.
				byte[] packetBytes = new byte[mh.getPacketLength()];
				System.arraycopy(tmStream , packetByteStart, packetBytes, 0, packetBytes.length);
				packet.setContent(packetBytes);
				// Second route: the same header is decoded from the standalone Packet copy rather
				// than from the shared buffer.
				MainHeader mh2 = binPr.getMainHeader(packet);
				assertNotNull(mh2);
				
				PacketRoot tmPkt = binPr.getPacket(tmBinPkt);
				// Only packets decoded through the buffer are kept for comparison; the
				// Packet-route results below are checked only for being non-null.
				binTmPktList.add(tmPkt);
				PacketRoot tmPkt2 = binPr.getPacket(packet);
				assertNotNull(tmPkt2);
			} catch (GaiaException e) {
				LOGGER.error("Exception reading BIN contents from " + tmBinFile, e);
				fail(e.getMessage());
			}
		}

		LOGGER.info("Read " + binTmPktList.size() + " packets...");

		File tmGbinFile = new File(baseTmFolder, version + File.separator +
				"gbin" + File.separator + baseName + ".gbin");

		List<PacketRoot> gbinTmPktList = new ArrayList<PacketRoot>();
		try {
			// readAllToList appends every GBIN record, in file order, so list index ii pairs the
			// same packet from both sources.
			GbinReader<PacketRoot> gbinPr = GbinFactory.getGbinReader(tmGbinFile);
			gbinPr.readAllToList(gbinTmPktList);
			gbinPr.close();
		} catch (Exception e) {
			LOGGER.error("Exception reading GBIN contents from " + tmGbinFile, e);
			fail(e.getMessage());
		}
		
		// Compare bin and gbin lists
		final int listSize = gbinTmPktList.size();
		// The GBIN count is the expected value, and a count mismatch fails before any element is
		// compared.
		assertEquals(listSize, binTmPktList.size());
		for (int ii = 0; ii < listSize; ii++) {
			// ref comes from GBIN and obj from BIN; the casts below assume both decoded to the
			// same class, otherwise a ClassCastException ends the test.
			final PacketRoot ref = gbinTmPktList.get(ii);
			final PacketRoot obj = binTmPktList.get(ii);

			// Main header
			assertEquals(ref.getMainHeader().getPacketType(), obj.getMainHeader().getPacketType());
			// These four header fields are compared for every packet type, including any type not
			// matched by the dispatch below.
			assertEquals(ref.getMainHeader().getPacketLength(), obj.getMainHeader().getPacketLength());
			assertEquals(ref.getMainHeader().getFileId(), obj.getMainHeader().getFileId());
			assertEquals(ref.getMainHeader().getCompressionFlag(), obj.getMainHeader().getCompressionFlag());
			
			// Specific fields
			if (ref instanceof ASD1Packet) {
				checkPacket((ASD1Packet) ref, (ASD1Packet) obj);
			} else if (ref instanceof ASD2Packet) {
				checkPacket((ASD2Packet) ref, (ASD2Packet) obj);
			} else if (ref instanceof ASD3Packet) {
				checkPacket((ASD3Packet) ref, (ASD3Packet) obj);
			} else if (ref instanceof ASD4Packet) {
				checkPacket((ASD4Packet) ref, (ASD4Packet) obj);
			} else if (ref instanceof ASD5Packet) {
				checkPacket((ASD5Packet) ref, (ASD5Packet) obj);
			} else if (ref instanceof ASD6Packet) {
				checkPacket((ASD6Packet) ref, (ASD6Packet) obj);
			} else if(ref instanceof ASD7Packet) {
				checkPacket((ASD7Packet) ref, (ASD7Packet) obj);
			} else if (ref instanceof SIFPacket) {
				checkPacket((SIFPacket) ref, (SIFPacket) obj);
			} else if (ref instanceof SP1Packet) {
				checkPacket((SP1Packet) ref, (SP1Packet) obj);
			} else if (ref instanceof SP2Packet) {
				checkPacket((SP2Packet) ref, (SP2Packet) obj);
			} else if (ref instanceof SP3Packet) {
				checkPacket((SP3Packet) ref, (SP3Packet) obj);
			} else if (ref instanceof SP4Packet) {
				checkPacket((SP4Packet) ref, (SP4Packet) obj);
			} else if (ref instanceof SP5Packet) {
				checkPacket((SP5Packet) ref, (SP5Packet) obj);
			} else if (ref instanceof SP6Packet) {
				checkPacket((SP6Packet) ref, (SP6Packet) obj);
			} else if (ref instanceof SP7Packet) {
				checkPacket((SP7Packet) ref, (SP7Packet) obj);
			} else if (ref instanceof SP8Packet) {
				checkPacket((SP8Packet) ref, (SP8Packet) obj);
			} else if (ref instanceof SP9Packet) {
				checkPacket((SP9Packet) ref, (SP9Packet) obj);
			}
		}
	}
	
	
	/**
	 * Compares two TmData SIF packets
	 * 
	 * @param ref
	 *            The gbin packet
	 * @param obj
	 *            The bin packet
	 */
	private void checkPacket(SIFPacket ref, SIFPacket obj) {
		// The whole SIF frame is compared as a byte array, with no per-field checks.
		assertArrayEquals(ref.getSifFrame(), obj.getSifFrame());
	}	

	
 	/**
 	 * Compares two TmData SP1 packets
 	 * 
 	 * @param ref
 	 * 			  The gbin packet
 	 * @param obj
 	 * 			  The bin packet
 	 */
	private void checkPacket(SP1Packet ref, SP1Packet obj) {
		// The SP1 primary header contributes only its reference acquisition time; the four payload
		// arrays are then compared element by element.
		assertEquals(ref.getPrimaryHeader().getRefAcquisitionTime(), obj.getPrimaryHeader().getRefAcquisitionTime());
		
		assertArrayEquals(ref.getSmData(), obj.getSmData());
		assertArrayEquals(ref.getAfData(), obj.getAfData());
		assertArrayEquals(ref.getBpData(), obj.getBpData());
		assertArrayEquals(ref.getRpData(), obj.getRpData());
	}
	
 	/**
 	 * Compares two TmData SP2 packets
 	 * 
 	 * @param ref
 	 * 			  The gbin packet
 	 * @param obj
 	 * 			  The bin packet
 	 */
	private void checkPacket(SP2Packet ref, SP2Packet obj) {
		// SP2 compares the header time plus the three data arrays.
		assertEquals(ref.getPrimaryHeader().getRefAcquisitionTime(), obj.getPrimaryHeader().getRefAcquisitionTime());
		
		assertArrayEquals(ref.getRvs1Data(), obj.getRvs1Data());
		assertArrayEquals(ref.getRvs2Data(), obj.getRvs2Data());
		assertArrayEquals(ref.getRvs3Data(), obj.getRvs3Data());
	}
	
 	/**
 	 * Compares two TmData SP3 packets
 	 * 
 	 * @param ref
 	 * 			  The gbin packet
 	 * @param obj
 	 * 			  The bin packet
 	 */
	private void checkPacket(SP3Packet ref, SP3Packet obj) {
		// SP3 compares the header time and only the BP and RP arrays.
		assertEquals(ref.getPrimaryHeader().getRefAcquisitionTime(), obj.getPrimaryHeader().getRefAcquisitionTime());
		
		assertArrayEquals(ref.getBpData(), obj.getBpData());
		assertArrayEquals(ref.getRpData(), obj.getRpData());
	}

 	/**
 	 * Compares two TmData SP4 packets
 	 * 
 	 * @param ref
 	 * 			  The gbin packet
 	 * @param obj
 	 * 			  The bin packet
 	 */
	private void checkPacket(SP4Packet ref, SP4Packet obj) {
		// SP4 exposes the acquisition time directly on the packet, not through a primary header as
		// SP1 to SP3 do.
		assertEquals(ref.getRefAcquisitionTime(), obj.getRefAcquisitionTime());
		assertEquals(ref.getAc(), obj.getAc());
		assertEquals(ref.getCcdRow(), obj.getCcdRow());
		assertEquals(ref.getSwitchCmdAck(), obj.getSwitchCmdAck());
		assertArrayEquals(ref.getBamData(), obj.getBamData());
	}
	
 	/**
 	 * Compares two TmData SP5 packets
 	 * 
 	 * @param ref
 	 * 			  The gbin packet
 	 * @param obj
 	 * 			  The bin packet
 	 */
	private void checkPacket(SP5Packet ref, SP5Packet obj) {
		// For SP5 to SP9 only the reference acquisition time is compared.
		assertEquals(ref.getRefAcquisitionTime(), obj.getRefAcquisitionTime());
	}
	
 	/**
 	 * Compares two TmData SP6 packets
 	 * 
 	 * @param ref
 	 * 			  The gbin packet
 	 * @param obj
 	 * 			  The bin packet
 	 */	
	private void checkPacket(SP6Packet ref, SP6Packet obj) {
		assertEquals(ref.getRefAcquisitionTime(), obj.getRefAcquisitionTime());
	}
	
 	/**
 	 * Compares two TmData SP7 packets
 	 * 
 	 * @param ref
 	 * 			  The gbin packet
 	 * @param obj
 	 * 			  The bin packet
 	 */	
	private void checkPacket(SP7Packet ref, SP7Packet obj) {
		assertEquals(ref.getRefAcquisitionTime(), obj.getRefAcquisitionTime());
	}
	
 	/**
 	 * Compares two TmData SP8 packets
 	 * 
 	 * @param ref
 	 * 			  The gbin packet
 	 * @param obj
 	 * 			  The bin packet
 	 */	
	private void checkPacket(SP8Packet ref, SP8Packet obj) {
		assertEquals(ref.getRefAcquisitionTime(), obj.getRefAcquisitionTime());
	}
	
 	/**
 	 * Compares two TmData SP9 packets
 	 * 
 	 * @param ref
 	 * 			  The gbin packet
 	 * @param obj
 	 * 			  The bin packet
 	 */	
	private void checkPacket(SP9Packet ref, SP9Packet obj) {
		assertEquals(ref.getRefAcquisitionTime(), obj.getRefAcquisitionTime());
	}

	/**
	 * Compares two TmData ASD1 packets
	 * 
	 * @param ref
	 *            The gbin packet
	 * @param obj
	 *            The bin packet
	 */
	private void checkPacket(ASD1Packet ref, ASD1Packet obj) {
		assertEquals(ref.getUpdateTime(), obj.getUpdateTime());
		assertEquals(ref.getCcdRow(), obj.getCcdRow());
		// When the GBIN packet has no smearing array, the BIN decode must instead yield two zero
		// bytes; e.g. ref null requires obj to be {0, 0}.
		if (ref.getSmAcSmearing() != null) {
			assertArrayEquals(ref.getSmAcSmearing(), obj.getSmAcSmearing());
		} else {
			assertArrayEquals(new byte[2], obj.getSmAcSmearing());
		}
		assertArrayEquals(ref.getShiftFov1(), obj.getShiftFov1());
		assertArrayEquals(ref.getShiftFov2(), obj.getShiftFov2());
	}

	/**
	 * Compares two TmData ASD2 packets
	 * 
	 * @param ref
	 *            The gbin packet
	 * @param obj
	 *            The bin packet
	 */
	private void checkPacket(ASD2Packet ref, ASD2Packet obj) {
		assertEquals(ref.getPrescanTime(), obj.getPrescanTime());
		assertEquals(ref.getCcdRow(), obj.getCcdRow());
		assertEquals(ref.getPemNumber(), obj.getPemNumber());
		assertEquals(ref.getDuration(), obj.getDuration());
		assertEquals(ref.getSample1(), obj.getSample1());
		assertEquals(ref.getSample2(), obj.getSample2());
		assertEquals(ref.getTdi6Phase(), obj.getTdi6Phase());
		// All scalar ASD2 fields are compared before the prescan sample array.
		assertArrayEquals(ref.getPrescanData(), obj.getPrescanData());
	}

	/**
	 * Compares two TmData ASD3 packets
	 * 
	 * @param ref
	 *            The gbin packet
	 * @param obj
	 *            The bin packet
	 */
	private void checkPacket(ASD3Packet ref, ASD3Packet obj) {
		assertEquals(ref.getHrlrTime(), obj.getHrlrTime());
		assertEquals(ref.getCcdRow(), obj.getCcdRow());
		assertEquals(ref.getRvsCcdStrip(), obj.getRvsCcdStrip());
		assertEquals(ref.getHrlrCmdAck(), obj.getHrlrCmdAck());
		// ASD3 carries no arrays, so scalar equality covers every field compared.
		assertEquals(ref.getHrlrSwitchType(), obj.getHrlrSwitchType());
	}

	/**
	 * Compares two TmData ASD4 packets
	 * 
	 * @param ref
	 *            The gbin packet
	 * @param obj
	 *            The bin packet
	 */
	private void checkPacket(ASD4Packet ref, ASD4Packet obj) {
		assertEquals(ref.getCounterTime(), obj.getCounterTime());
		assertEquals(ref.getCcdRow(), obj.getCcdRow());
		// Only the runtime class of the ASD4 payload is compared, not its contents.
		assertEquals(ref.getAsd4data().getClass(), obj.getAsd4data().getClass());
	}

	/**
	 * Compares two TmData ASD5 packets
	 * 
	 * @param ref
	 *            The gbin packet
	 * @param obj
	 *            The bin packet
	 */
	private void checkPacket(ASD5Packet ref, ASD5Packet obj) {
		assertEquals(ref.getReferenceTime(), obj.getReferenceTime());
		assertEquals(ref.getCcdRow(), obj.getCcdRow());
		assertEquals(ref.getNbSequences(), obj.getNbSequences());

		// With counts and array lengths both equal, the loop compares the first getNbSequences
		// entries by PEM number and along-scan offset.
		assertEquals(ref.getSequences().length, obj.getSequences().length);
		for (int ii = 0; ii < ref.getNbSequences(); ii++) {
			final ASD5Sequence refSeq = ref.getSequences()[ii];
			final ASD5Sequence objSeq = obj.getSequences()[ii];
			assertEquals(refSeq.getPemNumber(), objSeq.getPemNumber());
			assertEquals(refSeq.getDeltaAl(), objSeq.getDeltaAl());
		}
	}

	/**
	 * Compares two TmData ASD6 packets
	 * 
	 * @param ref
	 *            The gbin packet
	 * @param obj
	 *            The bin packet
	 */
	private void checkPacket(ASD6Packet ref, ASD6Packet obj) {
		assertEquals(ref.getGateTime(), obj.getGateTime());
		assertEquals(ref.getCcdRow(), obj.getCcdRow());
		assertEquals(ref.getPemNumber(), obj.getPemNumber());
		assertEquals(ref.getOldGateVector(), obj.getOldGateVector());
		assertEquals(ref.getNewGateVector(), obj.getNewGateVector());

	}
	
	/**
	 * Compares two TmData ASD7 packets
	 * 
	 * @param ref
	 *            The gbin packet
	 * @param obj
	 *            The bin packet
	 */
	private void checkPacket(ASD7Packet ref, ASD7Packet obj) {
		assertEquals(ref.getReferenceTime(), obj.getReferenceTime());
		assertEquals(ref.getCcdRow(), obj.getCcdRow());
		
		assertEquals(ref.getRefXpOffset(), obj.getRefXpOffset());
		assertEquals(ref.getRefRvsOffset(), obj.getRefRvsOffset());
		
		// Only the array lengths are compared here, not getNbObjects; the loop then reads
		// getNbObjects entries from both arrays.
		assertEquals(ref.getObjects().length, obj.getObjects().length);
		for (int ii = 0; ii < ref.getNbObjects(); ii++) {
			final ASD7Object refObj = ref.getObjects()[ii];
			final ASD7Object objObj = obj.getObjects()[ii];
			assertEquals(refObj.getAc(), objObj.getAc());
			assertEquals(refObj.getFov(), objObj.getFov());
			assertEquals(refObj.getGxClass(), objObj.getGxClass());
			assertEquals(refObj.getGxMag(), objObj.getGxMag());
			assertEquals(refObj.getGxPriority(), objObj.getGxPriority());
			assertEquals(refObj.getSpMisc(), objObj.getSpMisc());
			assertEquals(refObj.getSpType(), objObj.getSpType());
			assertEquals(refObj.getSpVariant(), objObj.getSpVariant());
			assertEquals(refObj.getDeltaAl(), objObj.getDeltaAl());
		}
	}

	@Test
	public void testV27() {
		final String version = "v2.7";
		processTmFile(version, "ASD1");
		processTmFile(version, "ASD2");
		processTmFile(version, "ASD3");
		processTmFile(version, "ASD4");
		processTmFile(version, "ASD5");
		processTmFile(version, "ASD6");
		processTmFile(version, "ASD7");
		processTmFile(version, "SP1");
		processTmFile(version, "SP2");
		processTmFile(version, "SP3");
		processTmFile(version, "SP4");
		processTmFile(version, "SP5");
		processTmFile(version, "SP6");
		processTmFile(version, "SP7");
		processTmFile(version, "SP8");
		processTmFile(version, "SP9");
		processTmFile(version, "SIF");
	}

	@Test
	public void testV28() {
		final String version = "v2.8";
		processTmFile(version, "ASD1");
		processTmFile(version, "ASD4");
		processTmFile(version, "ASD7");
		processTmFile(version, "SP2");
		processTmFile(version, "SP5");
	}

}
