/*
 * JUnit tests that build dynamic MBeans through GaiaJMXImpl from annotated and plain test beans,
 * then check the exported metadata and behaviour. Each test passes a bean to createMBean, either
 * alone or with an explicit interface, and hands the result to one of two checkers. checkBeanClass
 * holds the expectations when the bean's class is inspected. checkBeanByInterface holds those when
 * only TestInterface is exported, where the class-only members must be absent. Both checkers read
 * MBeanInfo through containsAttribute and containsOperation, then read, write and invoke through
 * the DynamicMBean; this changes the wrapped bean, so each call builds a fresh instance.
 */
package gaia.cu1.tools.infra.jmx.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gaia.cu1.tools.infra.jmx.GaiaJMX;
import gaia.cu1.tools.infra.jmx.JMXAction;
import gaia.cu1.tools.infra.jmx.JMXGetter;
import gaia.cu1.tools.infra.jmx.JMXSetter;
import gaia.cu1.tools.infra.jmximpl.GaiaJMXImpl;

import java.io.Serializable;

import javax.management.Attribute;
import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;

import org.junit.Test;

public class DynamicMBeanTest {

    /**
     * JUnit 4 creates a new test class instance for each test method, so each test gets its own
     * GaiaJMXImpl.
     */
    GaiaJMX                   jmx               = new GaiaJMXImpl();

    /**
     * Runs all three creation paths in one test; the same cases also run as separate tests below.
     */
    @Test
    public void testAnnotationBasedMBeans() throws Exception {

        // if interface is explicitly specified
        // TestInterface has several annotate methods
        DynamicMBean classOnly = jmx.createMBean(new TestInterfaceImpl(), TestInterface.class);
        // With an explicit interface, only TestInterface members may appear, so the class-only
        // annotated members must be missing.
        checkBeanByInterface(classOnly);

        // TestInterfaceImpl implements TestInterface which should not be
        // inspected so the latter will trigger the class inspection method
        checkBeanClass(jmx.createMBean(new TestInterfaceImpl()));

        // no interface so class is checked
        // TestClass has several annotate methods
        checkBeanClass(jmx.createMBean(new TestClass()));

    }

    /**
     * Without an interface, TestInterfaceImpl, whose overriding methods carry no annotations, and
     * NoJMXClass, reached through the NoJMXInterface subinterface, are both expected to give the
     * full class view, including the two class-only annotated members.
     */
    @Test
    public void testClassOnly() throws Exception {
        // without an explicit interface the class itself is inspected
        DynamicMBean classOnly = jmx.createMBean(new TestInterfaceImpl());

        checkBeanClass(classOnly);

        checkBeanClass(jmx.createMBean(new NoJMXClass()));
    }

    @Test
    public void testClassByInterface() throws Exception {
        // if interface is explicitly specified
        DynamicMBean classImplInterface = jmx.createMBean(new TestInterfaceImpl(),
                TestInterface.class);

        checkBeanByInterface(classImplInterface);
    }

    /**
     * TestClass implements no interface, so the class alone decides what is exported.
     */
    @Test
    public void testStandaloneClass() throws Exception {

        DynamicMBean standalone = jmx.createMBean(new TestClass());

        checkBeanClass(standalone);

    }

    /**
     * Expectations for a class-inspected bean: attribute read/write flags, the list of operations,
     * and live get, set and invoke calls.
     */
    private void checkBeanClass(DynamicMBean bean) throws Exception {

        MBeanInfo info = bean.getMBeanInfo();

        // check attributes
        MBeanAttributeInfo[] attrs = info.getAttributes();
        assertNotNull(attrs);

        // this should be picked up
        assertTrue(containsAttribute("Name", attrs, true, true));
        assertTrue(containsAttribute("Integer", attrs, true, false));
        assertTrue(containsAttribute("MyDouble", attrs, false, true));

        // this should be picked up too because it's class specific
        assertTrue(containsAttribute("NonManageableAttribute", attrs, false, true));

        // check operations
        MBeanOperationInfo[] ops = info.getOperations();
        assertNotNull(ops);

        // Operations are matched by name, return-type string and parameter count; for example,
        // concat must report java.lang.String with 2 parameters.
        assertTrue(containsOperation("list", ops, "java.lang.String", 0));
        assertTrue(containsOperation("concat", ops, "java.lang.String", 2));
        assertTrue(containsOperation("doNothing", ops, "void", 0));
        assertTrue(containsOperation("nonManageableMethod", ops, "void", 0));

        // this is a private method
        assertFalse(containsOperation("privateMethod", ops, "void", 0));

        // the following should not be recognized because they are setter and
        // getter methods
        assertFalse(containsOperation("getName", ops, "java.lang.String", 0));
        assertFalse(containsOperation("setName", ops, "void", 1));
        assertFalse(containsOperation("setMyDouble", ops, "void", 1));
        assertFalse(containsOperation("setNonManageableAttribute", ops, "void", 1));

        // The int literal is boxed, so assertEquals(Object, Object) passes only if the attribute
        // comes back as an Integer with value -1, not as a Long.
        assertEquals(-1, bean.getAttribute("Integer"));
        assertEquals("NAME", bean.getAttribute("Name"));
        // Writing through the MBean changes the wrapped instance, which is why every check is
        // given a newly created bean still holding NAME.
        bean.setAttribute(new Attribute("Name", "NEWNAME"));
        assertEquals("NEWNAME", bean.getAttribute("Name"));

        // write only attribute
        try {
            // MyDouble has only a setter, so reading it must throw; any Exception type satisfies
            // the test.
            bean.getAttribute("MyDouble");
            fail("Expected Exception was not thrown.");
        } catch (Exception e) {
            // fine, this is expected
        }

        // write only attribute
        try {
            bean.getAttribute("MyDouble");
            fail("Expected Exception was not thrown.");
        } catch (Exception e) {
            // fine, this is expected
        }

        // An empty argument array and an empty signature select the no-argument list operation.
        assertEquals("List", bean.invoke("list", new Object[] {}, new String[] {}));

        String s1 = "Hello";
        String s2 = "World";

        // setMyDouble is not listed as an operation, yet invoking it by name with the primitive
        // signature double must still succeed and return null for void.
        assertEquals(null, bean.invoke("setMyDouble", new Object[] { 1.0 }, new String[] { "double" }));
        // The signature here uses the short name String, while the operation metadata above is
        // compared against java.lang.String.
        assertEquals("HelloWorld", bean.invoke("concat", new String[] { s1, s2 },
                new String[] { "String", "String" }));

    }

    /**
     * Expectations when only TestInterface is exported: the same shared members as in
     * checkBeanClass, but the class-only attribute and operation must be absent.
     */
    private void checkBeanByInterface(DynamicMBean bean) throws Exception {

        MBeanInfo info = bean.getMBeanInfo();

        // check attributes
        MBeanAttributeInfo[] attrs = info.getAttributes();
        assertTrue(containsAttribute("Name", attrs, true, true));
        assertTrue(containsAttribute("Integer", attrs, true, false));
        assertTrue(containsAttribute("MyDouble", attrs, false, true));
        // Asserting false for all four read/write combinations shows that NonManageableAttribute
        // is not listed at all, whatever its flags.
        assertFalse(containsAttribute("NonManageableAttribute", attrs, true, true));
        assertFalse(containsAttribute("NonManageableAttribute", attrs, true, false));
        assertFalse(containsAttribute("NonManageableAttribute", attrs, false, true));
        assertFalse(containsAttribute("NonManageableAttribute", attrs, false, false));

        // check operations
        MBeanOperationInfo[] ops = info.getOperations();
        assertNotNull(ops);

        assertTrue(containsOperation("list", ops, "java.lang.String", 0));
        assertTrue(containsOperation("concat", ops, "java.lang.String", 2));
        assertTrue(containsOperation("doNothing", ops, "void", 0));

        // none of those should be exported as operations
        assertFalse(containsOperation("privateMethod", ops, "void", 0));
        assertFalse(containsOperation("getName", ops, "java.lang.String", 0));
        assertFalse(containsOperation("setName", ops, "void", 1));
        assertFalse(containsOperation("setMyDouble", ops, "void", 1));
        assertFalse(containsOperation("setNonManageableAttribute", ops, "void", 1));
        assertFalse(containsOperation("nonManageableMethod", ops, "void", 0));

        assertEquals(-1, bean.getAttribute("Integer"));
        assertEquals("NAME", bean.getAttribute("Name"));
        bean.setAttribute(new Attribute("Name", "NEWNAME"));
        assertEquals("NEWNAME", bean.getAttribute("Name"));

        // write only attribute
        try {
            bean.getAttribute("MyDouble");
            fail("Expected Exception was not thrown.");
        } catch (Exception e) {
            // fine, this is expected
        }

        // write only attribute
        try {
            bean.getAttribute("MyDouble");
            fail("Expected Exception was not thrown.");
        } catch (Exception e) {
            // fine, this is expected
        }

        assertEquals("List", bean.invoke("list", new Object[] {}, new String[] {}));

        String s1 = "Hello";
        String s2 = "World";

        assertEquals("HelloWorld", bean.invoke("concat", new String[] { s1, s2 },
                new String[] { "String", "String" }));
    }

    /**
     * Returns the verdict for the first operation with that name, so a later overload with the
     * wanted signature is never reached; when no name matches, the result is false.
     */
    private boolean containsOperation(String name, MBeanOperationInfo[] ops, String returnType,
            int nParam) {
        for (MBeanOperationInfo op : ops) {
            if (op.getName().equals(name)) {
                return (returnType.equals(op.getReturnType()) && (op.getSignature().length == nParam));
            }
        }
        return false;
    }

    /**
     * True only when exactly one attribute matches the name and both flags. For example, Name
     * listed twice as read-write gives a count of 2 and false, and a read-only Name checked as
     * read-write gives 0.
     */
    private boolean containsAttribute(String name, MBeanAttributeInfo[] attrs, boolean read,
            boolean write) {
        int count = 0;
        for (MBeanAttributeInfo attr : attrs) {

            if (attr.getName().equals(name)) {
                if ((read == attr.isReadable()) && (write == attr.isWritable())) {
                    count++;
                }
            }
        }
        return count == 1;
    }

    /**
     * Carries every annotation used by the interface path; it extends Serializable, so the classes
     * implementing it declare a serialVersionUID.
     */
    public static interface TestInterface extends Serializable {

        @JMXSetter("description")
        public void setName(String name);

        @JMXGetter("description")
        public String getName();

        @JMXGetter("description")
        public int getInteger();

        @JMXSetter("description")
        public void setMyDouble(double myDouble);

        @JMXAction("description")
        public String list();

        @JMXAction("description")
        public String concat(String s1, String s2);

        @JMXAction("description")
        public void doNothing();

    }

    /**
     * Adds an unannotated hello to TestInterface; NoJMXClass implements it and is checked only
     * through class inspection.
     */
    public static interface NoJMXInterface extends TestInterface {

        public void hello();

    }

    /**
     * Annotates every member directly, including the two members that the interface path must
     * exclude.
     */
    public static class TestClass {

        String name   = "NAME";
        int    integer       = -1;
        double myDouble = -1.0;

        @JMXGetter("description")
        public int getInteger() {
            return integer;
        }

        @JMXSetter("description")
        public void setMyDouble(double v) {
            myDouble = v;
        }

        @JMXGetter("description")
        public String getName() {
            return name;
        }

        @JMXSetter("description")
        public void setName(String v) {
            name = v;
        }

        @JMXAction("description")
        public String concat(String s1, String s2) {
            return s1 + s2;
        }

        @JMXAction("description")
        public void doNothing() {
        };

        @JMXAction("description")
        public String list() {
            return "List";
        }

        @JMXAction("description")
        public void nonManageableMethod() {
        }

        @JMXSetter("description")
        public void setNonManageableAttribute(String v) {
        }

    }

    /**
     * Its TestInterface methods repeat no annotations; only the two class-only members are
     * annotated here.
     */
    public static class TestInterfaceImpl implements TestInterface {
        private static final long serialVersionUID = 894926877473939224L;

        String               name          = "NAME";
        int                  integer       = -1;
        double               myDouble      = -1.0;

        public TestInterfaceImpl() {
        };

        /**
         * Private, so it must never be exported as an operation.
         */
        private void privateMethod() {
        }

        public int getInteger() {
            return integer;
        }

        public void setMyDouble(double v) {
            myDouble = v;
        }

        public String getName() {
            return name;
        }

        public void setName(String v) {
            name = v;
        }

        public String concat(String s1, String s2) {
            return s1 + s2;
        }

        public void doNothing() {
        };

        public String list() {
            return "List";
        }

        @JMXAction("description")
        public void nonManageableMethod() {
            // not handled unless explicitly in interface
        }

        // should be handled
        @JMXSetter("description")
        public void setNonManageableAttribute(String v) {
        }

    }

    /**
     * Has the same members as TestInterfaceImpl plus hello; checkBeanClass never looks for hello,
     * so its presence or absence goes unchecked.
     */
    public static class NoJMXClass implements NoJMXInterface {
        private static final long serialVersionUID = -5114399152994768513L;

        String name          = "NAME";
        int    integer       = -1;
        double myDouble      = -1.0;

        public NoJMXClass() {
        }

        public void hello() {
            // not handled
        }

        private void privateMethod() {
        }

        public int getInteger() {
            return integer;
        }

        public void setMyDouble(double v) {
            myDouble = v;
        }

        public String getName() {
            return name;
        }

        public void setName(String v) {
            name = v;
        }

        public String concat(String s1, String s2) {
            return s1 + s2;
        }

        public void doNothing() {
        };

        public String list() {
            return "List";
        }

        @JMXAction("description")
        public void nonManageableMethod() {
            // not handled unless explicitly in interface
        }

        // should be handled
        @JMXSetter("description")
        public void setNonManageableAttribute(String v) {
        }

    }

}
