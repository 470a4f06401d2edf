package gaia.cu1.tools.gbinpickler.pickler;

/**
 * An adaptor that can convert some particular object to Python objects in the
 * form of a pickle.
 */
interface PickleOutputAdaptor {

  /**
   * Can this adaptor convert this to a PyObject
   */
  boolean canAdapt(Object object);
  
  /**
   * Convert the object to its Python equivalent
   */
  void adapt(Object object, PickleOutput po);
}
