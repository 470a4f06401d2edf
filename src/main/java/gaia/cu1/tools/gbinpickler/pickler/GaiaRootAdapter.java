package gaia.cu1.tools.gbinpickler.pickler;

import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.gbinpickler.PickleUtil;
import gaia.cu1.tools.util.GaiaFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adapts GaiaRoot objects
 */
public class GaiaRootAdapter implements PickleOutputAdaptor {
  private static final Logger logger = LoggerFactory.getLogger(GaiaRootAdapter.class);

  /**
   * Wrapper to store the definition class and its methods used to pickle a
   * GaiaRoot object or its descendents.
   */
  private static class GRPMRef {
    public final Class<?> defnClass;
    public final Method[] methods;

    public GRPMRef(Class<?> in_defnClass, Method[] in_methods) {
      defnClass = in_defnClass;
      methods = in_methods;
    }
  }

  /**
   * Keyed by runtime class, so the definition lookup and the getter reflection run once per class.
   */
  private HashMap<Class<?>, GRPMRef> cacheMap = new HashMap<Class<?>, GRPMRef>();

  @Override
  public void adapt(Object object, PickleOutput output) {
    try {
      Class<?> objectClass = object.getClass();
      GRPMRef grpmRef = cacheMap.get(objectClass);
      if (grpmRef == null) {
        // compute and cache for later.
        Class<?> grClass = GaiaFactory.getClassMap().getDefinition(object.getClass());
        Method[] methods = GaiaRootPersistanceManager.getDbGetMethodsMap(grClass);
        grpmRef = new GRPMRef(grClass, methods);
        cacheMap.put(objectClass, grpmRef);
      }

      gaiaRootToPyObject(object, grpmRef.defnClass, grpmRef.methods, output);

    } catch (Exception e) {
      // Nested failures are wrapped again at each level, so the cause chain names every GaiaRoot
      // class on the path.
      throw new AdaptorException("Exception converting GaiaRoot object (" + object.getClass().getName() + ")", e);
    }
  }

  @Override
  public boolean canAdapt(Object object) {
    return PickleUtil.isGaiaRoot(object);
  }

  /**
   * Write the given object as a protocol 0 instance of the definition class,
   * built from a dictionary mapping each getter name (without its "get"
   * prefix) to the pickled value returned by that getter.
   * 
   * @throws InvocationTargetException
   * @throws IllegalAccessException
   * @throws IllegalArgumentException
   * @throws ClassNotFoundException
   */
  private void gaiaRootToPyObject(Object object, Class<?> definitionClass, Method[] methods, PickleOutput output)
      throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {

    // The instance takes the definition class's simple name, not the runtime class's. That class
    // is recorded for getClassStatements.
    output.writeInst(PickleOutput.pythonMainModuleName, definitionClass);

    output.writeEmptyDictionary();

    // Writes one entry per getter, in array order. The key is the method name minus its first
    // three characters, so getAlpha gives 'Alpha'.
    for (Method m : methods) {
      Class<?> clazzR = m.getReturnType();
      // write the string key for the map and put it on the stack
      output.writeStringAndPut(m.getName().substring(3));

      // push the value of the map entry on to the
      // stack
      Object object2 = m.invoke(object);
      JavaPickler.addToPickle(object2, output);

      if (logger.isDebugEnabled()) {
        logger.debug("Method " + m.getName() + " and return " + clazzR.getName() + " gives " + object2);
      }

      // output the token to add the previous two entries on the
      // stack to
      // the map.
      output.addPreviousPairToDictionary();
    }

    // output the token to build the resulting object using the map on the stack
    output.writeBuildObjectWithDictionary();
  }

}
