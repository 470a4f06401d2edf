/*
 * Maps a one-byte SP type code to the packet model class it stands for, and back again: code 0 is
 * SP1Packet and code 1 is SP2Packet.
 */
package gaia.cu1.tools.satellite.telemetry;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1Packet;
import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2Packet;

public enum ASD7SpType {
  SP1((byte) 0, SP1Packet.class),
  SP2((byte) 1, SP2Packet.class);

  private byte value;
  private Class<? extends PacketRoot> mdbClass;

  /**
   * Returns null for any code other than 0 or 1.
   */
  public static Class<? extends PacketRoot> getMdbClass(byte spType) {
    if (spType == SP1.value) {
      return SP1.getMdbClass();
    } else if (spType == SP2.value) {
      return SP2.getMdbClass();
   }
    return null;
  }

  /**
   * Matches on the exact runtime class, so a subclass of either packet class gets Byte.MIN_VALUE,
   * which means no match; a null packet throws.
   */
  public static byte getSpType(final PacketRoot packet) {
    if (packet.getClass().equals(SP1.getMdbClass())) {
      return SP1.value;
    } else if (packet.getClass().equals(SP2.getMdbClass())) {
      return SP2.value;
    }
    return Byte.MIN_VALUE;
  }

  private ASD7SpType(byte value, Class<? extends PacketRoot> mdbClass) {
    this.value = value;
    this.mdbClass = mdbClass;
  }

  public Class<? extends PacketRoot> getMdbClass() {
    return mdbClass;
  }

  public byte getValue() {
    return value;
  }

}
