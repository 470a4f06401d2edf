package gaia.cu1.tools.satellite.telemetry.reader;

import java.util.Arrays;

/**
 * Utility class that, given a mission specific TM parameter specification expressing the information in terms of <b>bits</b>, will describe some details
 * regarding the element size and mask and provide information about the length of all the different fields in the
 * packet in terms of the specified element size.
 *                         <p>
 * In a standard Java <i>on disk</i> representation a <i>Java byte</i> is a 8 bit quantity. For this reason, reading a quantity from - say -
 * 3 bits into the initial byte is not supported (although it is supported in a C/C++ representation), every element size which is not <b>the size of an
 * integer multiple</b> of a <i>Java byte</i> must be converted into the smallest integer number of bytes necessary to contain it and everything
 * successively.
 **/

public class TmFieldInfo {

    /**
     * Size of a byte in bits
     */
    private static final int BYTE_TO_BITS = 8;
    /**
     * How much to shift from a byte to bits
     */
    private static final int BYTE_TO_BITS_SHIFT = 3;

    /**
     * Size of each "element" in bits
     */
    protected int elementBits;
    /**
     * Size of each "element" in bytes (with bytes rounded up to the next integer
     * if the size of the element is not an integer multiple of bytes)
     */
    protected int elementBytes;
    /**
     * The mask for extracting the required data element from a long
     */
    protected long elementMaskAsLong;
    /**
     * The mask for extracting the required data element from a byte array
     */
    protected byte[] elementMaskAsByteArray;

    /**
     * Telemetry field name
     */
    protected String fieldName;
    /**
     * Length of the field in bits
     */
    protected int[] fieldSize;
    /**
     * Length of the field in elements
     */
    protected int[] fieldElements;

    /**
     * Order of the field in the mission specific description. It should correspond to the order
     * in which the fields are actually laid out in the packet.
     */
    protected int orderId;

    /**
     * Flag to check if this element is stored as a positive only number or not
     * non-zero true, 0 false
     */
    protected int isTwoComplement;

    /**
     * Get the element size in bits
     * @return the element size in bits
     */
    public int getElementBits() {
        // Value set by setParams, for padding fields too; 0 until setParams runs.
        return this.elementBits;
    }

    /**
     * Get the element size in bytes
     * Remember that in general some bits will be thrown away (if the size of the element in bits is not an integer multiple of bytes)
     * @return the element size in bytes
     */
    public int getElementBytes() {
        // Not set for padding fields (names starting with "gaia"): stays 0, or keeps the value
        // from an earlier setParams call on this object.
        return this.elementBytes;
    }

    /**
     * Get the element mask as computed by the current set parameters (in a <b>byte array representation</b>)
     * @return a byte array with the element mask
     */
    public byte[] getElementMaskAsByteArray() {
        // Null for padding fields unless an earlier setParams call on this object set it;
        // otherwise always 8 entries, filled from the long mask.
        return this.elementMaskAsByteArray;
    }

    /**
     * Get the element mask as computed by the current set parameters (as a <b>long</b>)
     * @return a long with the element mask
     */
    public long getElementMaskAsLong() {
        return this.elementMaskAsLong;
    }

    /**
     * Get the field size in bits.
     *
     * @param type The type to get the size for. The default on if there is only one type in which case "0" must be used
     * @return field length in bits
     */
    public int getFieldBitSize(int type) {
        // The fieldSize getters and the getType* methods need setParams to have been called; a
        // type outside 0..getTypes()-1 throws ArrayIndexOutOfBoundsException.
        return this.fieldSize[type];
    }

    /**
     * Get the field size in bytes. The division is done by just shifting the bits.
     *
     * @param type The type to get the size for. The default on if there is only one type in which case "0" must be used
     * @return field length in bytes
     * @see getFieldBitSize
     */
    public int getFieldByteSize(int type) {
        // The shift truncates, so trailing bits that do not fill a byte are dropped: 12 bits gives
        // 1 byte, not 2.
        return this.fieldSize[type] >> BYTE_TO_BITS_SHIFT;
    }

    /**
     * Get field size in elements. The requested element size is -e.g. "16 bits"-, the field size in bits is 32. This method will return 2;
     *
     * @param type The type to get the size for. The default one if there is only one type in which case "0" must be used
     * @return field length in elements
     */
    public int getFieldElements(int type) {
        return this.fieldElements[type];
    }

    /**
     * Get the field name (as specified in the mission specific TM packet definition)
     * @return the field name as a String
     */
    public String getFieldName() {
        return this.fieldName;
    }

    /**
     * Get the field order (as specified in the mission specific TM packet definition)
     * @return the field order as an Integer
     */
    public int getOrderId() {
        return this.orderId;
    }

    /**
     * Get the type of this element by bit size
     *
     * @param size The size in bits of the different type
     * @return The type of the element of -1 if no such type exists
     */
    public int getTypeByBitSize(int size) {
        // If several types share a bit size, the lowest type index wins.
        for (int type = 0; type < this.fieldSize.length; ++type) {
            if (this.fieldSize[type] == size) {
                return type;
            }
        }
        return -1;
    }

    /**
     * Get the type of this element by byte size
     *
     * @param size The size in bytes of the different type
     * @return The type of the element of -1 if no such type exists
     */
    public int getTypeByByteSize(int size) {
        // The byte size is turned into bits (2 bytes -> 16 bits), so it only matches fields whose
        // bit size is an exact multiple of 8.
        return this.getTypeByBitSize(size << BYTE_TO_BITS_SHIFT);
    }

    /**
     * get the element type by the number of elements of that type
     *
     * @param elements The number of elements you are looking for
     * @return The type of the element or -1 if no such type exists
     */
    public int getTypeByFieldElements(int elements) {
        // As with bit size, the first type with a matching element count is returned.
        for (int type = 0; type < this.fieldElements.length; ++type) {
            if (this.fieldElements[type] == elements) {
                return type;
            }
        }
        return -1;
    }

    /**
     * Get the number of different types in which the field can be configured
     *
     * @return the number of types (defaults to 1)
     */
    public int getTypes() {
        return this.fieldSize.length;
    }

    @Override
    public int hashCode(){
        // Only elementBits, fieldName and orderId feed the hash; field sizes, masks and the
        // two-complement flag do not change it.
        final int prime = 31;
        int result = 1;
        result = prime * result + this.elementBits;
        result = prime * result + ((this.fieldName == null) ? 0 : this.fieldName.hashCode());
        result = prime * result + this.orderId;
        return result;
    }

    /**
     * Is the size of the TM field defined as an integer multiple of bytes
     *
     * @return True if the TM field is defined as an integer multiple of bytes.
     */
    public boolean isByteMultiple() {
        // Tests the element size, not the field size: a 12 bit field of 4 bit elements is not a
        // byte multiple.
        return (this.elementBits % BYTE_TO_BITS == 0);
    }

    /**
     * Check if you are dealing with two complement numbers or not
     * @return a boolean indicating if this fields stores two complement numbers or not
     */
    public boolean isTwoComplement() {

        // Any non-zero value, negative included, counts as two complement.
        return(this.isTwoComplement!=0);
    }

    /**
     * Set up the TmField parameters upon a description coming from e.g. the Mission Specific TM2Model transformations.
     * Unless the field is a padding field, the mask will be computed in <b>both</b> formats (long and byte array).
     *
     * @param fieldName The name of the field to convert
     * @param orderId Position of the field within the packet content
     * @param fieldSize The data field size in bits.
     * @param elementSize The element size in bits. If there are multiple types then each should be registered.
     * @param isTwoComplement If the number is two complement or not. If <i>isTwoComplement != 0</i> the number stored as a two complement number
     */
    public void setParams(String fieldName, int orderId, int[] fieldSize, int elementSize, int isTwoComplement) {

        // fieldName must not be null: the padding check below calls startsWith on it.
        this.fieldName=fieldName;
        this.orderId=orderId;
        this.isTwoComplement=isTwoComplement;
        //Ignore the element bytes and element mask if this is a padding field (if fieldName starts with "gaia")...
        if(!this.fieldName.startsWith("gaia")) {
            // elementBytes rounds up, e.g. 12 bits -> ceil(1.5) = 2 bytes, while getFieldByteSize
            // rounds down.
            this.elementBits=elementSize;
            this.elementBytes=(int) Math.ceil(this.elementBits / (double) 8);
            //Mask in long format
            //The mask consists of an all 0 digit but the leftmost ("1" in this case)
            long mask=1;
            //Followed by "elementBits-1" ones
            for(int ii=1;ii<this.elementBits;ii++){
                //Shift 1
                mask<<=1;
                //Set bit to 1
                mask+=1;
            }
            // The loop leaves elementBits low-order ones, e.g. 12 bits -> 0xFFF. Sizes of 0 or 1
            // both give 1; 64 or more gives all ones (-1).
            this.elementMaskAsLong=mask;
            //Extract the mask from each byte and store it as a byte array...
            this.elementMaskAsByteArray=new byte[8];
            for(int ii=0;ii<this.elementMaskAsByteArray.length;ii++) {
                // Each entry is the byte of the long mask picked by LONG_BYTE_MASKS[ii] and moved
                // down by LONG_BYTE_SHIFTS[ii]; both tables need at least 8 entries.
                this.elementMaskAsByteArray[ii]=(byte) ((this.elementMaskAsLong&BasePacketReader.LONG_BYTE_MASKS[ii])>>BasePacketReader.LONG_BYTE_SHIFTS[ii]);
            }

            // The caller's array is kept by reference, so later changes to it alter this field's
            // sizes while fieldElements stays as computed here.
            this.fieldSize = fieldSize;
            this.fieldElements = new int[fieldSize.length];
            for (int type = 0; type < fieldSize.length; ++type) {
                // Integer division: 32 bits of 16 bit elements -> 2, but 20 bits of 8 bit elements
                // -> 2 with 4 bits left over. An elementBits of 0 throws ArithmeticException.
                this.fieldElements[type] = this.fieldSize[type] / this.elementBits;
            }
        }
        else{
            // Padding fields get sizes and element counts but no elementBytes or masks.
            this.elementBits=elementSize;
            this.fieldSize = fieldSize;
            this.fieldElements = new int[fieldSize.length];
            for (int type = 0; type < fieldSize.length; ++type) {
                this.fieldElements[type] = this.fieldSize[type] / this.elementBits;
            }
        }

    }

    @Override
    public String toString(){
        // For a padding field the mask prints as "0" unless an earlier call set it.
        return (this.fieldName +
                ": orderId"+" = "+this.orderId+", "+"elementSize[bits]"+": "+this.elementBits+" {"+Long.toBinaryString(this.elementMaskAsLong)+"}, " +
                "fieldSize[bits]/Elements"+": "+Arrays.toString(this.fieldSize)+"/"+Arrays.toString(this.fieldElements)+")");
    }

}
