/*
 * Writes any Iterable as a protocol 0 list: an empty list first, then each element pickled
 * recursively and appended, in iterator order.
 */
package gaia.cu1.tools.gbinpickler.pickler;

import gaia.cu1.tools.gbinpickler.PickleUtil;

import java.util.Iterator;

/**
 * Adapts objects which implement the Iterable interface. Writes the corresponding list structure directly.
 */
public class IterableAdapter implements PickleOutputAdaptor {

  @SuppressWarnings("rawtypes")
  @Override
  public void adapt(Object object, PickleOutput output) {

    Iterable iterable = (Iterable) object;

    @SuppressWarnings("rawtypes")
    Iterator iterator = iterable.iterator();

    // The list must be on the stack before any element so that each APPEND has a target.
    output.writeEmptyList();

    while (iterator.hasNext()) {
      Object obj = iterator.next();

      JavaPickler.addToPickle(obj, output);
      // APPEND pops the element just written onto the list below it; an empty iterable leaves only
      // the empty list.
      output.appendPreviousToList();
    }

  }

  @Override
  public boolean canAdapt(Object object) {
    return PickleUtil.isIterable(object);
  }

}
