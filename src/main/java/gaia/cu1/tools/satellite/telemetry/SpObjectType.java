/*
 * Lists SP object types, giving each one a byte code equal to its ordinal and a text description.
 */
package gaia.cu1.tools.satellite.telemetry;

public enum SpObjectType {
  S, AOCS, CFS, SMO, VS, SG, SI;

  public byte getCode() {

    return (byte) (this.ordinal());
  }

  /**
   * Indexed by ordinal, so the entries must stay in the same order as the constants.
   */
  private static final String[] OBJECT_TYPE_DESCRIPTION = { "S - Star", "AOCS - Star sent to AOCS",
      "CFS - Calibration Faint Star", "SMO - Suspected Moving Object", "VS - Virtual Star",
      "SG - Star Acquired with Gate", "SI - Star Acquired with charge injection" };


  public String getObjectTypeDescription() {

    return OBJECT_TYPE_DESCRIPTION[this.ordinal()];
  }

}
