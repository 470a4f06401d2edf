package gaia.cu1.tools.satellite.telemetry.reader;

import gaia.cu1.gaiatools.tmmodel.dm.MainHeader;
import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.gaiatools.tmmodel.dmimpl.MainHeaderImpl;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.telemetry.dm.CrcPacketRoot;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class with common functionality for TM packet processing.
 *
 */
public abstract class BasePacketReader {

    /**
     * Field layouts and packet sizes are held in static maps shared by every reader subclass. The
     * first constructed reader fills them from conf/tmcodec.properties.
     */
    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    private static final int BYTE_TO_BITS_SHIFT = 3; // bits = bytes << 3

    private static final int BYTE_MASK = 0x000000FF; // Byte mask

    protected static final long[] LONG_BYTE_MASKS = { 0x00000000000000ffL,
            0x000000000000ff00L, 0x0000000000ff0000L, 0x00000000ff000000L,
            0x000000ff00000000L, 0x0000ff0000000000L, 0x00ff000000000000L,
            0xff00000000000000L };

    /**
     * Shift for a byte at position jj, counted from the least significant end. The converters
     * below use index array.length - 1 for the first byte, so input is big-endian.
     */
    protected static final int[] LONG_BYTE_SHIFTS = { 0, 8, 16, 24, 32, 40, 48,
            56, 64 };

    protected static final int LONG_BYTES = 8;

    private static final int INT_BYTES = 4;

    private static final int SHORT_BYTES = 2;

    private static final int BYTE_BYTES = 1;

    /**
     * Equals 8, the bit count of one byte. It is used as the modulus that gives a bit offset
     * inside a byte.
     */
    private static final int BYTE_TO_BITS = LONG_BYTE_SHIFTS[1]; // bytes<<3

    /**
     * Packet class to (field name to layout). Implementation classes are resolved through their
     * first interface in getTmFieldInfo.
     */
    private static final Map<Class<?>, Map<String, TmFieldInfo>> TM_FIELD_INFO =
            new HashMap<Class<?>, Map<String, TmFieldInfo>>();

    /**
     * Valid sizes in BYTES per packet class. The index is the size type, and DEFAULT_SIZE_TYPE
     * selects the first.
     */
    protected static final Map<Class<?>, int[]> PACKET_SIZES = new HashMap<Class<?>, int[]>();

    protected static final int DEFAULT_SIZE_TYPE = 0;

    private static boolean initialised = false;

    /**
     * Create a new TM reader.
     */
    public BasePacketReader() {
        // A configuration error still sets the flag, so later readers never retry the load.
        synchronized (BasePacketReader.class) {
            if (!initialised) {
                initialiseParameters();
            }
        }
    }

    /**
     * Gets the configured array field. It is expecting the array length in
     * ELEMENTS.
     *
     * @param pClass
     *            array data type
     * @param binPacket
     *            context
     * @param tmFieldInfo
     *            Required TM field information wrapper
     *
     * @return Array
     *
     * @throws GaiaException
     *             If format or input data errors are found
     */
    protected Object getArrayField(final Class<?> pClass,
            final TmBinaryBuffer binPacket, final TmFieldInfo tmFieldInfo)
            throws GaiaException {
        return getArrayField(pClass, binPacket, tmFieldInfo, DEFAULT_SIZE_TYPE);
    }

    /**
     * Gets the configured array field. It is expecting the array length in
     * ELEMENTS.
     *
     * @param pClass
     *            array data type
     * @param binPacket
     *            context
     * @param tmFieldInfo
     *            Required TM field information wrapper
     * @param type
     *            Array size type
     *
     * @return Array
     *
     * @throws GaiaException
     *             If format or input data errors are found
     */
    protected Object getArrayField(final Class<?> pClass,
            final TmBinaryBuffer binPacket, final TmFieldInfo tmFieldInfo,
            final int type) throws GaiaException {
        // getFieldElement does no bounds checks, so the whole array's bit count is verified here
        // before any element is read.
        if (binPacket.getRemainingBits() < tmFieldInfo.getFieldBitSize(type)) {
            throw new GaiaException("Not enough bits left: "
                    + binPacket.getRemainingBits() + " for "
                    + tmFieldInfo.getFieldName() + " field: "
                    + tmFieldInfo.getFieldBitSize(type));
        }

        final Object array =
                Array.newInstance(pClass, tmFieldInfo.getFieldElements(type));
        // Only byte and int elements are supported. Each element is read with the field's element
        // bit size, so elements may straddle byte boundaries.
        if (pClass == byte.class) {
            for (int ii = 0; ii < tmFieldInfo.getFieldElements(type); ii++) {
                Array.set(array, ii, toByte(
                        getFieldElement(binPacket, tmFieldInfo), tmFieldInfo));
            }
        } else if (pClass == int.class) {
            for (int ii = 0; ii < tmFieldInfo.getFieldElements(type); ii++) {
                Array.set(array, ii, toInt(
                        getFieldElement(binPacket, tmFieldInfo), tmFieldInfo));
            }
        } else {
            throw new GaiaException("Unsupported array parameter class "
                    + pClass + "!");
        }
        return array;
    }

    /**
     * Gets a field component of a packet.
     *
     * @param binPacket
     *            context
     * @param fieldInfo
     *            Required TM field information
     *
     * @return Byte with field data of the current element of the array
     */
    protected byte[] getFieldElement(final TmBinaryBuffer binPacket,
            final TmFieldInfo fieldInfo) {
        // Copies getElementBits() bits from the packet's current bit index into a zeroed array,
        // right-aligned so the value sits in the low bits. Each pass copies as many bits as remain
        // in whichever byte, source or destination, has fewer left. Example: 12 bits starting at
        // packet bit 3 give two bytes and take passes of 4, 1 and 7 bits.
        int binPacketBitIndex = binPacket.getBitIndex();
        byte[] packet = binPacket.getPacket();
        byte[] field = new byte[fieldInfo.getElementBytes()];

        // Right-alignment puts the field's end on a destination byte boundary, so the last pass
        // never writes past the field.
        int fieldBits = fieldInfo.getElementBytes() << BYTE_TO_BITS_SHIFT;
        int fieldBitIndex = fieldBits - fieldInfo.getElementBits();

        int binPacketByteBitIndex = 0;
        int fieldByteBitIndex = 0;
        int readBits = 0;
        do {
            binPacketByteBitIndex = binPacketBitIndex % BYTE_TO_BITS;
            fieldByteBitIndex = fieldBitIndex % BYTE_TO_BITS;

            // Shift bits to at the beginning of the byte
            // Shift bits to the destination position
            field[fieldBitIndex >> BYTE_TO_BITS_SHIFT] |=
                    (((packet[binPacketBitIndex >> BYTE_TO_BITS_SHIFT]
                            << binPacketByteBitIndex) & BYTE_MASK)
                            >> fieldByteBitIndex);

            readBits = BYTE_TO_BITS - ((binPacketByteBitIndex > fieldByteBitIndex)
                    ? binPacketByteBitIndex : fieldByteBitIndex);
            fieldBitIndex += readBits;
            binPacketBitIndex += readBits;
        } while (fieldBitIndex < fieldBits);

        // The buffer index only moves here, after the copy, by exactly the element bit count.
        binPacket.increaseBitIndex(fieldInfo.getElementBits());

        return field;
    }

    /**
     * Initialise base properties for the TM packets.
     */
    private synchronized void initialiseParameters() {
        // A second call returns at once, so the configuration is parsed only once.
        if (initialised) {
            return;
        }

        final String classNotFoundExceptionMessage =
                "Class Not Found Exception for: ";
        final String propertyBaseName = "TMCODEC";

        // PacketRoot's package with ".dm" removed. Only keys under that base, or under the
        // telemetry dm package, are processed.
        final String baseTmClassName =
                PacketRoot.class.getPackage().getName().replace(".dm", "");

        try {
            final PropertiesConfiguration pc =
                    new PropertiesConfiguration("conf/tmcodec.properties");

            final Iterator<?> propertiesIter = pc.getKeys();
            while (propertiesIter.hasNext()) {
                final String propertyKey = (String) propertiesIter.next();
                final String propertyValue =
                        (String) pc.getProperty(propertyKey);

                // Assuming for now include only my dm namespace
                if (!propertyKey.startsWith("TMCODEC." + baseTmClassName)
                        && !propertyKey.startsWith(
                                "TMCODEC.gaia.cu1.tools.satellite.telemetry.dm")) {
                    continue;
                }

                if (propertyValue == null) {
                    continue;
                }

                final String[] keyToken = propertyKey.split("\\.");
                // "TMCODEC.<package>.dm.<Class>" describes packet sizes. Any other key is
                // "TMCODEC.<Class>.<field>" and describes one field.
                if (keyToken[keyToken.length - 2].equals("dm")) { // Base
                                                                  // properties
                    final String packetClassName = propertyKey
                            .substring(propertyBaseName.length() + 1);
                    final String packetName = keyToken[keyToken.length - 1];

                    logger.debug(
                            "Processing base properties for: " + packetName);

                    // The first token is skipped. An "NB" token is already in bytes and a bare
                    // number is in bits. Example: "x 64B 512" gives sizes {64, 64}.
                    final String[] params = propertyValue.split(" ");

                    final int[] sizes = new int[params.length - 1];
                    for (int ii = 1; ii < params.length; ii++) {
                        if (params[ii].endsWith("B")) {
                            sizes[ii - 1] =
                                    Integer.parseInt(params[ii].replace("B", ""));
                        } else {
                            sizes[ii - 1] =
                                    Integer.parseInt(params[ii]) >> BYTE_TO_BITS_SHIFT;
                        }
                    }

                    try {
                        PACKET_SIZES.put(Class.forName(packetClassName), sizes);
                    } catch (final ClassNotFoundException e) {
                        logger.error(
                                classNotFoundExceptionMessage + packetClassName);
                    }
                } else {
                    final int start = propertyBaseName.length() + 1;
                    final int end = propertyKey.lastIndexOf(".");
                    // Rejects keys that have no field part after the "TMCODEC." prefix.
                    if (end <= start) {
                        continue;
                    }
                    final String packetClassName =
                            propertyKey.substring(start, end);
                    final String packetName = keyToken[keyToken.length - 2];
                    final String fieldName = keyToken[keyToken.length - 1];

                    logger.debug("Field <" + fieldName + "@" + packetName + ">: "
                            + propertyValue);

                    // In this format the field is stored under the name given in the value
                    // (params[1]), not the one in the key. The optional third token is the element
                    // size, taken as is with no "B" handling.
                    if (propertyValue.contains(
                            baseTmClassName)) { // Splitted packets in
                                                // different objects
                        final String[] params = propertyValue.split(" ");
                        final TmFieldInfo fieldInfo = new TmFieldInfo();

                        int elementSize = 1;

                        if (params.length == 3) {
                            elementSize = Integer.parseInt(params[2]);
                            fieldInfo.setParams(params[1], // fieldName
                                    Integer.parseInt(params[0]), // basicType
                                    new int[] { elementSize }, // fieldSizes
                                    1, // multiple
                                    DEFAULT_SIZE_TYPE);
                        } else {
                            fieldInfo.setParams(params[1], // fieldName
                                    Integer.parseInt(params[0]), // basicType
                                    new int[] { 1 }, // fieldSizes
                                    1, // multiple
                                    DEFAULT_SIZE_TYPE); // signed
                        }

                        try {
                            final Class<?> packetClass =
                                    Class.forName(packetClassName);
                            Map<String, TmFieldInfo> list =
                                    TM_FIELD_INFO.get(packetClass);
                            if (list == null) {
                                list = new HashMap<String, TmFieldInfo>();
                                TM_FIELD_INFO.put(packetClass, list);
                            }
                            list.put(fieldInfo.getFieldName(), fieldInfo);
                        } catch (final ClassNotFoundException e) {
                            logger.error(classNotFoundExceptionMessage
                                    + packetClassName);
                        }
                    } else { // Fixed sized fields in same class
                        // Field sizes are kept in BITS, unlike packet sizes, so "NB" is multiplied
                        // by 8. The sizes come from tokens 1 to length-2, the second-to-last token
                        // also becomes the multiple, and the last token becomes the signed flag.
                        final String[] params = propertyValue.split(" ");
                        final TmFieldInfo fieldInfo = new TmFieldInfo();

                        final int[] fieldSize = new int[params.length - 2];
                        for (byte ii = 0; ii < fieldSize.length; ii++) {
                            if (params[ii + 1].endsWith("B")) {
                                fieldSize[ii] = (Integer
                                        .parseInt(params[ii + 1].replace("B", "")))
                                        << BYTE_TO_BITS_SHIFT;
                            } else {
                                fieldSize[ii] = Integer.parseInt(params[ii + 1]);
                            }
                        }

                        fieldInfo.setParams(fieldName, // fieldName
                                Integer.parseInt(params[0]), // basicType
                                fieldSize, // fieldSizes
                                Integer.parseInt(params[params.length - 2]), // multiple
                                Integer.parseInt(params[params.length - 1])); // signed

                        try {
                            final Class<?> packetClass =
                                    Class.forName(packetClassName);
                            Map<String, TmFieldInfo> list =
                                    TM_FIELD_INFO.get(packetClass);
                            if (list == null) {
                                list = new HashMap<String, TmFieldInfo>();
                                TM_FIELD_INFO.put(packetClass, list);
                            }
                            list.put(fieldInfo.getFieldName(), fieldInfo);
                        } catch (final ClassNotFoundException e) {
                            logger.error(classNotFoundExceptionMessage
                                    + packetClassName);
                        }
                    }
                }
            }
        } catch (final ConfigurationException e) {
            logger.error("Error processing TM codec properties", e);
        }
        // Set even after a ConfigurationException, so the maps keep whatever was loaded up to that
        // point.
        initialised = true;
    }

    /**
     * Verifies if the set packet length is valid for the packet type
     *
     * @param packet
     *            TM packet reference
     *
     * @return True if valid. False if not.
     */
    public boolean isPacketSizeValid(final PacketRoot packet) {
        // Sizes are looked up under the packet's first implemented interface. The header length is
        // compared in the same byte units.
        final int length = packet.getMainHeader().getPacketLength();
        final int[] validSizes =
                PACKET_SIZES.get(packet.getClass().getGenericInterfaces()[0]);

        for (int ii = 0; ii < validSizes.length; ii++) {
            if (validSizes[ii] == length) {
                return true;
            }
        }
        logger.debug("Packet length " + length + " not valid for "
                + packet.getClass().getSimpleName() + "!");
        return false;
    }

    /**
     * Gets the main header of the TM packet.
     *
     * @param binPacket
     *            Input data
     * @return MainHeader
     * @throws GaiaException
     *             If format or input data errors are found
     */
    protected MainHeader getMainHeader(final TmBinaryBuffer binPacket)
            throws GaiaException {
        if (logger.isDebugEnabled()) {
            logger.debug("Processing MainHeader...");
        }

        final Map<String, TmFieldInfo> tmPktFieldMap =
                TM_FIELD_INFO.get(MainHeader.class);
        // Header size in bytes, from the default size type.
        final int mhSize = PACKET_SIZES.get(MainHeader.class)[DEFAULT_SIZE_TYPE];

        if (binPacket.getRemainingBytes() < mhSize) {
            throw new GaiaException("Not enough bytes left: "
                    + binPacket.getRemainingBytes() + " for MainHeader, Required: "
                    + mhSize);
        }

        final MainHeader mh = new MainHeaderImpl();

        // Fields are read sequentially from the buffer, so this order must match the header layout
        // on the wire.
        final short fileId = toShort(
                getFieldElement(binPacket, tmPktFieldMap.get("fileId")));
        mh.setFileId(fileId);

        final byte packetType = toByte(
                getFieldElement(binPacket, tmPktFieldMap.get("packetType")));
        mh.setPacketType(packetType);

        if (mh.getPacketType() != packetType) {
            throw new GaiaDataAccessException("Unexpected packet type: "
                    + mh.getPacketType() + ", Required: " + packetType);
        }

        final byte compressionFlag = toByte(getFieldElement(binPacket,
                tmPktFieldMap.get("compressionFlag")));
        mh.setCompressionFlag(compressionFlag);

        final int packetLength = toInt(
                getFieldElement(binPacket, tmPktFieldMap.get("packetLength")));
        mh.setPacketLength(packetLength);

        if (logger.isDebugEnabled()) {
            logger.debug("MainHeader info: [" + fileId + ", " + packetType + ", "
                    + compressionFlag + ", " + packetLength + "]");
        }

        // packetLength includes the header, and the cargo check applies only when compressionFlag
        // is 0. Example: length 100 with an 8-byte header needs 92 bytes left.
        if (binPacket.getRemainingBytes() < packetLength - mhSize
                && compressionFlag == 0) {
            throw new GaiaException("Not enough bytes left: "
                    + binPacket.getRemainingBytes() + " for cargo of packet type "
                    + packetType + ", Required: " + (packetLength - mhSize));
        }

        return mh;
    }

    /**
     * Process incoming synchronization word. The received synchronization word
     * is expected to be 1197566305 (0x47616961) for packets without checksum.
     *
     * @param <T>
     *            Concrete type of the packet being processed
     *
     * @param tmPkt
     *            Current packet object
     * @param binPacket
     *            Data to process
     *
     * @throws GaiaException
     *             When a synchronization error occurs
     */
    protected <T extends PacketRoot> void processSyncWord(final T tmPkt,
            final TmBinaryBuffer binPacket) throws GaiaException {
        if (logger.isDebugEnabled()) {
            logger.debug("Processing SynchroWord...");
        }
        final TmFieldInfo syncWordFieldInfo =
                getTmFieldInfo(tmPkt.getClass(), "synchroWord");

        // The word is stored on the packet before validation, so it is set even when the check
        // below throws.
        final int syncWord =
                toInt(getFieldElement(binPacket, syncWordFieldInfo));

        tmPkt.setSynchroWord(syncWord);

        final boolean containsChecksum = tmPkt instanceof CrcPacketRoot;

        // Packets carrying a checksum accept any synchronization word.
        if (!containsChecksum && syncWord != 1197566305) {
            throw new GaiaException("Unexpected SynchroWord " + syncWord
                    + "! Expected: " + 1197566305
                    + " for a not compressed packet!");
        }
    }

    /**
     * Converts the provided byte array to a primitive byte.
     *
     * @param array
     *            argument
     * @return Primitive byte
     */
    protected byte toByte(final byte[] array) {
        // Any length other than one yields -1, which cannot be told apart from a stored 0xFF byte.
        if (array.length != 1) {
            return -1;
        }
        return array[0];
    }

    /**
     * Converts the provided byte array to a primitive byte.
     *
     * @param array
     *            argument
     * @param tmFieldInfo
     *            Required TM field information
     *
     * @return Primitive byte
     */
    protected byte toByte(final byte[] array, final TmFieldInfo tmFieldInfo) {
        if (array.length != 1) {
            return -1;
        }

        // Full 8-bit fields are already signed in Java. A narrower field is negative only when its
        // top bit is set: then -((-raw) & mask), e.g. 4-bit raw 0x0F gives -(-15 & 0xF) = -1.
        if (tmFieldInfo.isTwoComplement()
                && tmFieldInfo.getElementBits() != Byte.SIZE
                && (array[0] >> (tmFieldInfo.getElementBits() - 1) & 1) != 0) {
            return (byte) -(~array[0] + 1
                    & tmFieldInfo.getElementMaskAsLong());
        }

        return array[0];
    }

    /**
     * Converts the provided byte array to a primitive integer. The maximum
     * array size is 4 bytes.
     *
     * @param array
     *            argument (maximum 4 bytes)
     * @return Primitive int
     */
    protected int toInt(final byte[] array) {
        if (array.length > INT_BYTES) {
            return -1;
        }

        int value = 0;
        for (int ii = 0, jj = array.length - 1; ii < array.length; ii++, jj--) {
            value |= (array[ii] & BYTE_MASK) << LONG_BYTE_SHIFTS[jj];
        }
        return value;
    }

    /**
     * Converts the provided byte array to a primitive integer. The maximum
     * array size is 4 bytes. Handles the conversion consistently considering
     * the bits of the byte chunk in the array.
     *
     * @param array
     *            argument (maximum 4 bytes)
     * @param tmFieldInfo
     *            Required TM field information wrapper
     *
     * @return Primitive int
     */
    protected int toInt(final byte[] array, final TmFieldInfo tmFieldInfo) {
        if (array.length > INT_BYTES) {
            return -1;
        }

        final int fieldBits = tmFieldInfo.getElementBits();
        // Arrays from getFieldElement have getElementBytes() entries, so this index is 0.
        final int msByteIdx = array.length - tmFieldInfo.getElementBytes();
        // The shift brings the field's top bit to bit 0, since bits above it are zero in a
        // right-aligned array. Example: for 12 bits the shift is 3. For byte-aligned fields the
        // count is -1, which Java masks to 31, so the byte's own sign gives 0 or -1.
        final int negative =
                (array[msByteIdx] >> (fieldBits % BYTE_TO_BITS) - 1);

        if (tmFieldInfo.isTwoComplement() && negative != 0) {
            // A 12-bit raw 0xFFF gives -((-0xFFF) & mask) = -1 when the mask covers 12 bits.
            return (int) -(~toInt(array) + 1 & tmFieldInfo.getElementMaskAsLong());
        }

        return toInt(array);
    }

    /**
     * Converts the provided byte array to a primitive long. The maximum array
     * size is 8 bytes.
     *
     * @param array
     *            argument (maximum 8 bytes)
     *
     * @return Primitive long
     */
    protected long toLong(final byte[] array) {
        if (array.length > LONG_BYTES) {
            return -1;
        }

        long value = 0;
        for (int ii = 0, jj = array.length - 1; ii < array.length; ii++, jj--) {
            // The cast to long must come before the shift, because an int shift masks its count to
            // five bits and shifts of 32 or more would wrap.
            value |= ((long) (array[ii] & BYTE_MASK)) << LONG_BYTE_SHIFTS[jj];
        }
        return value;
    }

    /**
     * Converts the provided byte array to a primitive short
     *
     * @param array
     *            argument (maximum 2 bytes)
     *
     * @return Primitive short
     */
    protected short toShort(final byte[] array) {
        if (array.length > SHORT_BYTES) {
            return -1;
        }

        short value = 0;
        for (int ii = 0, jj = array.length - 1; ii < array.length; ii++, jj--) {
            // The compound assignment narrows silently. Example: {0xFF, 0xFE} gives -2.
            value |= (array[ii] & BYTE_MASK) << LONG_BYTE_SHIFTS[jj];
        }
        return value;
    }

    /**
     * Gets TM field information.
     *
     * @param pktClass
     *            Class on which the information is required
     * @param field
     *            Field name
     *
     * @return Binary field information
     *
     * @throws GaiaException
     *             when the field information is not available for the class
     */
    protected TmFieldInfo getTmFieldInfo(final Class<?> pktClass,
            final String field) throws GaiaException {
        // Falls back to the first implemented interface, so implementation classes share the
        // layout registered for their dm interface.
        Map<String, TmFieldInfo> map = TM_FIELD_INFO.get(pktClass);
        if (map == null) {
            map = TM_FIELD_INFO.get(pktClass.getGenericInterfaces()[0]);
            if (map == null) {
                throw new GaiaException("TM field info not available for "
                        + pktClass.getName());
            }
        }
        final TmFieldInfo info = map.get(field);
        if (info == null) {
            throw new GaiaException("TM field info for '" + field
                    + "' not available for " + pktClass.getName());
        }
        return info;
    }

}
