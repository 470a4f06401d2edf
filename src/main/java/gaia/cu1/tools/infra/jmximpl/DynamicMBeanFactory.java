package gaia.cu1.tools.infra.jmximpl;

import gaia.cu1.tools.infra.jmx.JMXAction;
import gaia.cu1.tools.infra.jmx.JMXGetter;
import gaia.cu1.tools.infra.jmx.JMXSetter;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.management.DynamicMBean;
import javax.management.IntrospectionException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;

import org.apache.commons.lang.StringUtils;

/**
 * Factory for {@link DynamicMBean} instances.
 */
final class DynamicMBeanFactory {

    /**
     * Private constructor.
     */
    private DynamicMBeanFactory() {
        // noop
    }

    /**
     * Creates a {@link DynamicMBean} based on the object to wrap.
     * 
     * @param wrappedObject
     *            instance of object to wrap into a {@link DynamicMBean}.
     * @return a {@link DynamicMBean}.
     */
    static DynamicMBean createMBean(final Object wrappedObject) {
        return createMBean(wrappedObject, wrappedObject.getClass());
    }

    /**
     * Creates a {@link DynamicMBean} based on the object to wrap.
     * 
     * @param wrappedObject
     *            instance of object to wrap into a {@link DynamicMBean}.
     * @param type
     *            type of object to wrap. This is used by the mBean to analyze the type metadata and
     *            may be used to obtain fields/methods not publicly visible.
     * @return a {@link DynamicMBean}.
     */
    static DynamicMBean createMBean(final Object wrappedObject, Class<?> type) {
        return new DynamicMBeanAdapter(wrappedObject, type, createMBeanInfo(wrappedObject, type));
    }

    /**
     * Low-tech way of checking method existence.
     * 
     * @param methods
     *            list of methods.
     * @param method
     *            method to check for.
     * @return true if method exists, false otherwise.
     */
    private static boolean hasMethod(List<Method> methods, Method method) {
        String m2 = method.toGenericString();
        m2 = m2.substring(m2.indexOf(method.getName())); // remove access modifiers from method
        String m1;
        for (Method m : methods) {
            m1 = m.toGenericString();
            m1 = m1.substring(m1.indexOf(m.getName())); // remove access modifiers from method
            if (m1.equals(m2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get all methods - public, private and protected for a class, including all inherited ones.
     * 
     * @param type
     *            type
     * @return list.
     */
    private static List<Method> getAllMethods(final Class<?> type) {
        List<Method> result = new ArrayList<Method>();
        result.addAll(getMethodsOfClass(type));
        // get methods of interfaces
        for (Class<?> c : type.getInterfaces()) {
            result.addAll(getMethodsOfInterface(c));
        }
        return result;
    }

    /**
     * Get all methods, including inherits, by class.
     * 
     * @param type
     *            type.
     * @return list of methods.
     */
    private static List<Method> getMethodsOfClass(final Class<?> type) {
        List<Method> result = new ArrayList<Method>();
        // get methods by class
        result.addAll(Arrays.asList(type.getDeclaredMethods()));
        Class<?> c = type;
        while ((c = c.getSuperclass()) != null) {
            result.addAll(getMethodsOfClass(c));
        }
        return result;
    }

    /**
     * Get all methods, including inherits, by interface.
     * 
     * @param type
     *            type.
     * @return list of methods.
     */
    private static List<Method> getMethodsOfInterface(final Class<?> type) {
        List<Method> result = new ArrayList<Method>();
        // get methods by interface
        result.addAll(Arrays.asList(type.getDeclaredMethods()));
        // get methods of interfaces for each interface
        for (Class<?> c : type.getInterfaces()) {
            result.addAll(getMethodsOfInterface(c));
        }
        return result;
    }

    /**
     * Each setter/getter attribute can also be read/write at the same time.
     * 
     * @param wrappedObject
     *            instance to wrap.
     * @param type
     *            class.
     * @return m bean info.
     */
    public static MBeanInfo createMBeanInfo(final Object wrappedObject, final Class<?> type) {
        String beanName = wrappedObject.getClass().getCanonicalName();
        List<Method> methods = getAllMethods(type);
        ArrayList<Method> getter = new ArrayList<Method>();
        ArrayList<Method> setter = new ArrayList<Method>();
        ArrayList<Method> ops = new ArrayList<Method>();
        ArrayList<MBeanOperationInfo> opsInfo = new ArrayList<MBeanOperationInfo>();
        ArrayList<MBeanAttributeInfo> attrs = new ArrayList<MBeanAttributeInfo>();

        for (Method method : methods) {
            // only expose public methods, JMX does not need anything else
            if (isPublic(method)) {
                if (isSetter(method) && !hasMethod(setter, method)) {
                    setter.add(method);
                } else if (isGetter(method) && !hasMethod(getter, method)) {
                    getter.add(method);
                } else if (isAction(method) && !hasMethod(ops, method)) {
                    ops.add(method);
                }
            }
        }
        for (Method m : ops) {
            opsInfo.add(new MBeanOperationInfo(m.getAnnotation(JMXAction.class).value(), m));
        }
        Method set;
        String attrName;
        for (Method g : getter) {
            attrName = StringUtils.capitalize(g.getName().replaceFirst("^get", ""));
            set = getMethodByName("set" + attrName, setter); // the setter methods
            if (set != null) {
                setter.remove(set); // processed
            }
            try {
                attrs.add(new MBeanAttributeInfo(attrName, g.getAnnotation(JMXGetter.class)
                        .value(), g, set));
            } catch (IntrospectionException e) {
                throw new IllegalArgumentException("Invalid JMX attribute " + attrName, e);
            }
        }
        // these have no getter
        for (Method s : setter) {
            try {
                attrs.add(new MBeanAttributeInfo(s.getName().replaceFirst("^set", ""), s
                        .getAnnotation(JMXSetter.class).value(), null, s));
            } catch (IntrospectionException e) {
                e.printStackTrace();
            }
        }
        return new MBeanInfo(beanName, "", attrs.toArray(new MBeanAttributeInfo[attrs.size()]),
                null, opsInfo.toArray(new MBeanOperationInfo[ops.size()]), null);
    }

    /**
     * Setter identifier.
     * 
     * @param method
     *            method.
     * @return true if setter, false otherwise.
     */
    private static boolean isSetter(final Method method) {
        return method.isAnnotationPresent(JMXSetter.class) && isPublic(method);
    }

    /**
     * Getter identifier.
     * 
     * @param method
     *            method.
     * @return true if getter, false otherwise.
     */
    private static boolean isGetter(final Method method) {
        return method.isAnnotationPresent(JMXGetter.class) && isPublic(method);
    }

    /**
     * Action identifier.
     * 
     * @param method
     *            method.
     * @return true if action, false otherwise.
     */
    private static boolean isAction(final Method method) {
        return method.isAnnotationPresent(JMXAction.class) && isPublic(method);
    }

    /**
     * Getter for method by name.
     * 
     * @param methods
     *            methods.
     * @return method, or null if none has the name.
     * @param name
     *            name.
     */
    private static Method getMethodByName(final String name, final List<Method> methods) {
        for (Method method : methods) {
            if (method.getName().equals(name)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Public check.
     * 
     * @param method
     *            method.
     * @return true if method is public, false otherwise.
     */
    private static boolean isPublic(final Method method) {
        return Modifier.isPublic(method.getModifiers());
    }
}
