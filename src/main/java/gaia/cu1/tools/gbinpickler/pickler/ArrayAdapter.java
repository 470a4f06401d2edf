package gaia.cu1.tools.gbinpickler.pickler;

import gaia.cu1.tools.gbinpickler.PickleUtil;

import java.lang.reflect.Array;

/**
 * Adapts arrays. Writes the list structure directly. Java arrays do not give
 * much opportunity for metadata.
 */
public class ArrayAdapter implements PickleOutputAdaptor {

  @Override
  public void adapt(Object object, PickleOutput output) {
    int length = Array.getLength(object);

    // Every element is pickled and then APPENDed to the list, so an empty array gives an empty
    // list.
    output.writeEmptyList();

    for (int i = 0; i < length; ++i) {
      // Array.get boxes primitive elements, so they reach BasicJavaAdapter as Integer, Double and
      // so on.
      Object obj = Array.get(object, i);
      JavaPickler.addToPickle(obj, output);
      output.appendPreviousToList();
    }
  }

  @Override
  public boolean canAdapt(Object object) {
    return PickleUtil.isArray(object);
  }

}
