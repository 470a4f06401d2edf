/*
 * Writes a null, String or boxed primitive as one protocol 0 value through PickleOutput, picking
 * the opcode from the runtime type. canAdapt defers to PickleUtil.isBasicJava, and JavaPickler
 * registers this adapter last, so it only sees objects every other adapter declined.
 */
package gaia.cu1.tools.gbinpickler.pickler;

import gaia.cu1.tools.gbinpickler.PickleUtil;

/**
 * Adapts basic java objects such as integers and strings. This adapter is of a
 * lower priority that the other adapters, because most objects are not basic
 * java objects.
 */
public class BasicJavaAdapter implements PickleOutputAdaptor {

  @Override
  public void adapt(Object object, PickleOutput output) {
    // Null is tested first because the final branch calls getClass, which would fail on null.
    if (object == null) {
      output.writeNone();
    } else if (object instanceof String) {
      String string = (String) object;
      // Unlike the numeric cases, a string also gets a memo slot.
      output.writeStringAndPut(string);
    } else if (object instanceof Boolean) {
      boolean boolValue = (Boolean) object;
      output.writeBoolean(boolValue);
    } else if (object instanceof Double) {
      double value = (Double) object;
      // Double and Float share writeFloat; a Float is widened, so 0.1f is written as
      // 0.10000000149011612.
      output.writeFloat(value);
    } else if (object instanceof Float) {
      float value = (Float) object;
      output.writeFloat(value);
    } else if (object instanceof Integer) {
      int value = (Integer) object;
      output.writeInt(value);
    } else if (object instanceof Long) {
      long value = (Long) object;
      output.writeLong(value);
    } else if (object instanceof Short) {
      // Short and Byte are widened to int and written with the INT opcode, so the output keeps no
      // separate small integer type.
      int value = (Short) object;
      output.writeInt(value);
    } else if (object instanceof Byte) {
      int value = (Byte) object;
      output.writeInt(value);
    } else {
      // Any other type ends here, with its canonical class name as the message.
      throw new IllegalArgumentException(object.getClass().getCanonicalName());
    }
  }

  @Override
  public boolean canAdapt(Object object) {
    return PickleUtil.isBasicJava(object);
  }

}
