/*
 * Writes a Map as a protocol 0 dictionary: an empty dictionary first, then each entry's key and
 * value pickled recursively and added with SETITEM, in entrySet order.
 */
package gaia.cu1.tools.gbinpickler.pickler;

import gaia.cu1.tools.gbinpickler.PickleUtil;

import java.util.Iterator;
import java.util.Map;

/**
 * Adapts objects implementing the Java Map interface. Writes the map structure
 * directly.
 */
public class MapAdapter implements PickleOutputAdaptor {

  @Override
  public void adapt(Object object, PickleOutput output) {
    Iterator<?> iterator = null;

    output.writeEmptyDictionary();

    Map<?, ?> map = (Map<?, ?>) object;

    for (iterator = map.entrySet().iterator(); iterator.hasNext();) {
      Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();

      // Recursive call
      JavaPickler.addToPickle(entry.getKey(), output);
      JavaPickler.addToPickle(entry.getValue(), output);

      // SETITEM pops the value and then the key written just above, so each addToPickle call must
      // leave exactly one item on the stack.
      output.addPreviousPairToDictionary();
    }
  }

  @Override
  public boolean canAdapt(Object object) {
    return PickleUtil.isMap(object);
  }

}
