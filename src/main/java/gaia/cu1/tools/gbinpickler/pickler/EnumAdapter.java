/*
 * Writes an enum constant as its ordinal, so the pickle carries a number and not the constant's
 * name.
 */
package gaia.cu1.tools.gbinpickler.pickler;

import gaia.cu1.tools.gbinpickler.PickleUtil;

/**
 * Adapts enumerated types
 */
public class EnumAdapter implements PickleOutputAdaptor {

  @Override
  public boolean canAdapt(Object object) {
    return PickleUtil.isEnum(object);
  }

  @Override
  public void adapt(Object object, PickleOutput output) {
    @SuppressWarnings("rawtypes")
    Enum value = (Enum) object;
    int ordinal = value.ordinal();
    // The ordinal goes back through dispatch as a boxed Integer.
    JavaPickler.addToPickle(ordinal, output);
  }

}
