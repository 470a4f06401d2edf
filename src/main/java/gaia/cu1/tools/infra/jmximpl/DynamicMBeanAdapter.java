package gaia.cu1.tools.infra.jmximpl;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Iterator;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.ReflectionException;

import org.apache.commons.lang.StringUtils;

public final class DynamicMBeanAdapter implements DynamicMBean, Serializable {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Object to wrap.
     */
    private Object wrappedObject = null;

    /**
     * Class of object.
     */
    private Class<?> type = null;

    /**
     * M bean info.
     */
    private MBeanInfo mBeanInfo = null;

    /**
     * Creates a new instance.
     * 
     * @param obj
     *            object to wrap.
     * @param type
     *            type to wrap.
     */
    DynamicMBeanAdapter(final Object obj, final Class<?> type) {
        this(obj, type, DynamicMBeanFactory.createMBeanInfo(obj, type));
    }

    /**
     * Creates a new instance.
     * 
     * @param obj
     *            object to wrap.
     * @param type
     *            type to wrap.
     * @param mBeanInfo
     *            mBean info.
     */
    DynamicMBeanAdapter(final Object obj, final Class<?> type, final MBeanInfo mBeanInfo) {
        this.wrappedObject = obj;
        this.type = type;
        this.mBeanInfo = mBeanInfo;
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.management.DynamicMBean#getAttribute( java.lang.String)
     */
    @Override
    public Object getAttribute(final String attrName) throws AttributeNotFoundException,
            MBeanException, ReflectionException {
        try {
            Method m = getGetter(attrName);
            if (m == null) {
                throw new AttributeNotFoundException("Getter not found for " + "attribute "
                        + attrName);
            }
            return m.invoke(wrappedObject); // there are no parameters
        } catch (AttributeNotFoundException e) {
            throw e;
        } catch (NoSuchMethodException e) {
            throw new AttributeNotFoundException("Getter not found for " + "attribute " + attrName);
        } catch (Exception e) {
            throw new ReflectionException(e, "Error invoking getter on " + "attribute " + attrName);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.management.DynamicMBean#getAttributes( java.lang.String[])
     */
    @Override
    public AttributeList getAttributes(final String[] attributeNames) {
        AttributeList result = new AttributeList();
        if (attributeNames == null || attributeNames.length == 0) {
            return result;
        }
        for (String name : attributeNames) {
            try {
                result.add(new Attribute(name, getAttribute(name)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.management.DynamicMBean#getMBeanInfo()
     */
    @Override
    public MBeanInfo getMBeanInfo() {
        return mBeanInfo;
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.management.DynamicMBean#invoke( java.lang.String, java.lang.Object[],
     * java.lang.String[])
     */
    @Override
    public Object invoke(final String actionName, final Object[] params, final String[] signature)
            throws MBeanException, ReflectionException {
        try {
            Class<?>[] result = new Class[signature == null ? 0 : signature.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = getAttributeClass(signature[i], params[i]);
            }
            Method m = getMethod(actionName, result);
            if (m == null) {
                throw new IllegalArgumentException("No method with name " + actionName);
            }
            return m.invoke(wrappedObject, params);
        } catch (Exception e) {
            throw new ReflectionException(e, "Error invoking " + actionName);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.management.DynamicMBean#setAttribute( javax.management.Attribute)
     */
    @Override
    public void setAttribute(final Attribute attr) throws AttributeNotFoundException,
            InvalidAttributeValueException, MBeanException, ReflectionException {
        try {
            Method m = getSetter(attr);
            if (m == null) {
                throw new AttributeNotFoundException("Setter not found for " + "attribute "
                        + attr.getName());
            }
            m.invoke(wrappedObject, attr.getValue());
        } catch (Exception e) {
            throw new ReflectionException(e, "Error invoking getter for " + "attribute " + attr);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.management.DynamicMBean#setAttributes( javax.management.AttributeList)
     */
    @Override
    public AttributeList setAttributes(final AttributeList attributeNames) {
        AttributeList result = new AttributeList();
        if (attributeNames == null) {
            return result;
        }
        Iterator<?> iter = attributeNames.iterator();
        Attribute next;
        while (iter.hasNext()) {
            next = (Attribute) iter.next();
            try {
                setAttribute(next);
                result.add(new Attribute(next.getName(), next.getValue()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Get parameter types.
     * 
     * @param parameter
     *            parameters.
     * @return array of parameter types.
     */
    private Class<?>[] getParameterTypes(final Object[] parameter) {
        Class<?>[] result = new Class[parameter.length];
        for (int i = 0; i < parameter.length; i++) {
            result[i] = parameter[i].getClass();
        }
        return result;
    }

    /**
     * Get arrtibute class.
     * 
     * @param signature
     *            signature.
     * @param parameter
     *            parameter.
     * @return parameter class.
     * @throws ReflectionException
     *             in case of errors.
     */
    @SuppressWarnings("rawtypes")
    private static Class getAttributeClass(final String signature, final Object parameter)
            throws ReflectionException {
        if (signature.equals(boolean.class.getName())) {
            return boolean.class;
        } else if (signature.equals(byte.class.getName())) {
            return byte.class;
        } else if (signature.equals(char.class.getName())) {
            return char.class;
        } else if (signature.equals(double.class.getName())) {
            return double.class;
        } else if (signature.equals(float.class.getName())) {
            return float.class;
        } else if (signature.equals(int.class.getName())) {
            return int.class;
        } else if (signature.equals(long.class.getName())) {
            return long.class;
        } else if (signature.equals(short.class.getName())) {
            return short.class;
        } else {
            try {
                return Class.forName(signature);
            } catch (ClassNotFoundException e) {
                if (parameter != null) {
                    return parameter.getClass();
                }
                throw new ReflectionException(e, "Class not found: " + signature);
            }
        }
    }

    /**
     * Getter for setter method.
     * 
     * @param attr
     *            attribute.
     * @return setter method.
     * @throws SecurityException
     *             in case of security violation.
     * @throws NoSuchMethodException
     *             if method does not exist.
     */
    private Method getSetter(final Attribute attr) throws SecurityException, NoSuchMethodException {
        String name = "set" + StringUtils.capitalize(attr.getName());
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == 1) {
                return m;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Getter for the getter.
     * 
     * @param attributeName
     *            attribute name.
     * @return getter method.
     * @throws SecurityException
     *             in case of security violation.
     * @throws NoSuchMethodException
     *             if method does not exist.
     */
    private Method getGetter(final String attributeName) throws SecurityException,
            NoSuchMethodException {
        return getMethod("get" + StringUtils.capitalize(attributeName), new Class[0]);
    }

    /**
     * Getter for method by name and parameters.
     * 
     * @param name
     *            name.
     * @param parameterTypes
     *            parameter types.
     * @return method.
     * @throws SecurityException
     *             in case of security violation.
     * @throws NoSuchMethodException
     *             if method could not be found.
     */
    private Method getMethod(final String name, final Class<?>[] parameterTypes)
            throws SecurityException, NoSuchMethodException {
        return type.getMethod(name, parameterTypes);
    }
}
