package gaia.cu1.tools.gbinpickler.pickler;

import gaia.cu1.tools.gbinpickler.PickleUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Adapts arbitrary Java objects to Python objects. The Python objects must have
 * the same simple class name as the Java objects, in the __main__ module.
 */
public class GeneralObjectAdapter implements PickleOutputAdaptor {

  @Override
  public void adapt(Object object, PickleOutput output) {
    try {
      convertObjectToPython(object, output);
    } catch (Exception e) {
      throw new AdaptorException("Exception converting object to a PyObject", e);
    }
  }

  @Override
  public boolean canAdapt(Object object) {
    return PickleUtil.isGeneralObject(object);
  }

  /**
   * Write an object as its Python equivalent, with the same fields and field
   * contents. This requires that the fields are visible by reflection.
   * 
   * @throws InvocationTargetException
   * @throws IllegalAccessException
   * @throws IllegalArgumentException
   * @throws ClassNotFoundException
   */
  private void convertObjectToPython(Object object, PickleOutput output)
      throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {
    Class<?> objectClazz = object.getClass();

    // Unpickling needs a class with this simple name in __main__. getClassStatements can provide
    // those declarations.
    output.writeInst(PickleOutput.pythonMainModuleName, objectClazz);

    output.writeEmptyDictionary();

    Field[] fieldList = PickleUtil.getFields(objectClazz);
    // Keyed by name, so fields that share a name keep only the last one listed. ConcurrentHashMap
    // iteration order is unspecified, so dictionary key order can vary.
    ConcurrentHashMap<String, Field> fieldMap = new ConcurrentHashMap<String, Field>();
    for (Field f : fieldList) {
      fieldMap.put(f.getName(), f);
    }
    for (Iterator<String> iter = fieldMap.keySet().iterator(); iter.hasNext();) {
      String key = iter.next();
      Field fldA = fieldMap.get(key);

      // Throws IllegalAccessException if the field is not accessible. adapt wraps it in
      // AdaptorException.
      Object object2 = fldA.get(object);
      // write the string key for the map and put it on the stack
      output.writeStringAndPut(key);
      JavaPickler.addToPickle(object2, output);

      // output the token to add the previous two entries on the stack to the
      // map.
      output.addPreviousPairToDictionary();
    }

    // output the token to build the resulting object using the map on the stack
    output.writeBuildObjectWithDictionary();
  }

}
