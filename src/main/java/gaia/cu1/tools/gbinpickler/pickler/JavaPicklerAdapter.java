package gaia.cu1.tools.gbinpickler.pickler;

import java.util.ArrayList;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loops through a collection of PickleOutputAdaptors and adapt a Java object
 * to a Python friendly format.
 */
class JavaPicklerAdapter implements PickleOutputAdaptor {

  private static final Logger   logger   = LoggerFactory.getLogger(JavaPicklerAdapter.class);

  /**
   * List order is priority order, and findAdaptor returns the first match.
   */
  private ArrayList<PickleOutputAdaptor> adaptors = new ArrayList<PickleOutputAdaptor>();

  public void addAdaptor(PickleOutputAdaptor adaptor) {
    adaptors.add(adaptor);
  }

  @Override
  public boolean canAdapt(Object object) {

    return findAdaptor(object) != null;
  }

  @Override
  public void adapt(Object object, PickleOutput output) {

    PickleOutputAdaptor result = findAdaptor(object);
    if (result == null) {

      // no adaptor accepts this object: log it and write None in its place
      logger.warn("Object not pickled: " + object.getClass());
      output.writeNone();
      return;
    }

    result.adapt(object, output);

  }

  /**
   * Linear scan in registration order. Returns null when no adaptor accepts.
   */
  protected PickleOutputAdaptor findAdaptor(Object object) {
    Iterator<PickleOutputAdaptor> iterator = adaptors.iterator();

    while (iterator.hasNext()) {
      PickleOutputAdaptor pickleOutputAdaptor = iterator.next();

      if (pickleOutputAdaptor.canAdapt(object)) {
        return pickleOutputAdaptor;
      }
    }

    return null;
  }

}
