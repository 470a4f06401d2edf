package gaia.cu1.tools.satellite.telemetry.reader;

/**
 * Structure to store the satellite telemetry in the form of a byte buffer together with a bit
 * index, so that fields of the telemetry packet need not be byte-aligned.
 * 
 */
public class TmBinaryBuffer {
    private static final int BYTE_SIZE = 8;
    private static final int BYTE_TO_BIT_SHIFT = 3;
    private int bitIndex;
    private byte[] packet;

    /**
     * @param packet the byte buffer storing the telemetry
     */
    public TmBinaryBuffer(byte[] packet) {
        // The array is kept by reference, not copied, so later changes made by the caller are
        // visible here.
        this.packet = packet;
        bitIndex = 0;
    }

    /** @return the bit index referred by this index structure */
    public int getBitIndex() {
        return bitIndex;
    }

    /** @return the byte index referred by this index structure */
    public int getByteIndex() {
        // This rounds down: a bit index of 13 gives byte index 1.
        return bitIndex >> BYTE_TO_BIT_SHIFT;
    }

    /** @return the byte buffer storing the telemetry */
    public byte[] getPacket() {
        return packet;
    }

    /** @return the number of bits left from the packet after the current index */
    public int getRemainingBits() {
        // The shift overflows int for arrays of 2^28 bytes or more.
        return (packet.length << BYTE_TO_BIT_SHIFT) - bitIndex;
    }

    /** @return the number of bytes left from the packet after the current index */
    public int getRemainingBytes() {
        // A partly consumed byte is not counted: 67 remaining bits give 8 bytes.
        return getRemainingBits() >> BYTE_TO_BIT_SHIFT;
    }

    /** Increases the bit index by the given number of bits */
    public void increaseBitIndex(int bits) {
        // There is no range check, so the index may move past the end or below zero, and the
        // remaining counts then go negative.
        bitIndex += bits;
    }

    /** Increases the byte index by the given number of bytes */
    public void increaseByteIndex(int bytes) {
        // The sub-byte offset is kept: bit 13 plus one byte gives bit 21.
        bitIndex += bytes << BYTE_TO_BIT_SHIFT;
    }

    /** @return true only if there is no byte-bit shift */
    public boolean isAligned() {
        return bitIndex % BYTE_SIZE == 0;
    }

    /** Resets bit index to zero */
    public void resetBitIndex() {
        bitIndex = 0;
    }

    /** Sets the bit index */
    public void setBitIndex(int bitIndex) {
        this.bitIndex = bitIndex;
    }

    /** Sets the byte index */
    public void setCurrentByteIndex(int byteIndex) {
        // Any sub-byte offset is dropped.
        bitIndex = byteIndex << BYTE_TO_BIT_SHIFT;
    }
}
