package gaia.cu1.tools.gbinpickler.pickler;

import gaia.cu1.tools.gbinpickler.PickleUtil;

/**
 * Adapts Java objects to a format Python can read. The format consists of a
 * minimal set of Java objects - maps, arrays and GaiaRoots. See
 * {@link PickleUtil} for additional possibly desired objects to adapt, and
 * which ones are adaptable by this adapter.
 */
public class JavaPickler {
  /**
   * Eagerly built singleton. All pickling shares its adapters and the GaiaRootAdapter cache.
   */
  private static final JavaPickler instance = new JavaPickler();
  private JavaPicklerAdapter javaPicklerAdaptor = new JavaPicklerAdapter();

  private JavaPickler() {
    doInitialize();
  }

  private void doInitialize() {
    // specific objects - most specific to most general
    javaPicklerAdaptor.addAdaptor(new MapAdapter());
    javaPicklerAdaptor.addAdaptor(new ArrayAdapter());
    javaPicklerAdaptor.addAdaptor(new IterableAdapter());
    javaPicklerAdaptor.addAdaptor(new EnumAdapter());
    javaPicklerAdaptor.addAdaptor(new GaiaRootAdapter());
    javaPicklerAdaptor.addAdaptor(new GeneralObjectAdapter());
    javaPicklerAdaptor.addAdaptor(new BasicJavaAdapter());
  }

  static void addToPickle(Object object, PickleOutput output) {
    instance.javaPicklerAdaptor.adapt(object, output);
  }

  /**
   * Render out the given object as a Python pickled object
   * 
   * @param object the object to pickle
   * @param output the pickle output to write to
   */
  public static void pickleObject(Object object, PickleOutput output) {
    // Nested values go through addToPickle, so STOP appears only once, at the end of the top-level
    // object.
    addToPickle(object, output);
    output.writeStop();
  }

  /**
   * @return the instance
   */
  public static JavaPickler getInstance() {
    return instance;
  }

  /**
   * @return the module and class declarations as strings
   */
  public String getClassStatements(PickleOutput po) {
    // Lists only the classes written by writeInst on this output so far.
    return PickleUtil.getClassStatements(po.getUsedClasses());
  }
}
