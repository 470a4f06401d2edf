package gaia.cu1.tools.util.solutionid.test;

import gaia.cu1.tools.util.DefaultLoggerConfiguration;
import gaia.cu1.tools.util.OrderedClassLoader;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.reflect.MethodUtils;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class SolutionIdFactoryImplDataModelTest {

    @BeforeClass
    public static void before() {
        PropertyLoader.load("gaiatest.properties");
        PropertyLoader.load();

        DefaultLoggerConfiguration.configureProperty();
    }

    @Test
    public void test() throws Exception {

        // This is the specific MDB version we will be testing
        URL[] urls = { new URL("file://" + System.getProperty("user.dir")
                + File.separator + "data" + File.separator
                + "GaiaMdbDm-15.2.5.jar") };

        // These entries are the existing entries in the system class loader
        URL[] urls2 = ((URLClassLoader) ClassLoader.getSystemClassLoader())
                .getURLs();

        // Concatenate and create the class loader
        URL[] all = (URL[]) ArrayUtils.addAll(urls, urls2);
        // The MDB jar is listed ahead of the system class path entries, and null is passed as the
        // parent loader.
        ClassLoader customClassLoader = new OrderedClassLoader(all, null);

        // InfraSetup is loaded through the custom loader so its classes resolve against the listed
        // jar. Its types differ from those of this test's loader, hence the reflection below.
        Class<?> mdbClass = Class.forName(InfraSetup.class.getName(), true,
                customClassLoader);

        // Use reflection to instantiate the InfraSetup class using the new
        // custom class loader, and get its solution id factory
        Method m = mdbClass.getDeclaredMethod("getSolutionIdFactory");
        // getSolutionIdFactory is protected, so access must be enabled before invoking it.
        m.setAccessible(true);
        Object factory = m.invoke(mdbClass.newInstance());

        String jarFile = "data/test/Test.jar";

        // The parameter types are given explicitly because an exact match needs primitive long,
        // not Long.
        Object data = MethodUtils.invokeExactMethod(factory,
                "buildSolutionIdMetaData", new Object[] { 10000L, jarFile },
                new Class[] { long.class, String.class });

        String version = (String) MethodUtils.invokeExactMethod(data,
                "getSwVersion", new Object[] {});

        // Check if the version is the one of the test jar
        Assert.assertEquals("Version is: " + version, "14.0-TR", version);

        String mdbVersion = (String) MethodUtils.invokeExactMethod(data,
                "getMdbDmVersion", new Object[] {});
        Assert.assertEquals("Expect MDB version to be 1", "15.2.5", mdbVersion);
    }

}
