package gaia.cu1.tools.gbinpickler;

import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class presents an interface for the command line front-end to the GaiaPickler.
 */
public class GbinPickler {
    /**
     * @param args
     * Command-line arguments are:
     * -g to specify the gbin file
     * -h to display help
     * The actual strategy for converting is specified in the properties file
     * throws Throwable to provide the true exception cause information on failure
     */
    public static void main(String[] args) throws Throwable {

        PropertyLoader.load();
        // Loaded after the default properties, and supplies the strategy class key read below.
        PropertyLoader.load("gbinpickler.properties");

        PicklerArguments pArgs = new PicklerArguments();
        pArgs.parse(args);

        File gbinFile = pArgs.getGbinFile();
        if (gbinFile == null) {
            throw new PicklerException("Please specify a gbin file to convert.  "
                    + "Use --help flag for syntax.");
        }

        // get strategy, verify it and instantiate it
        String key = GbinConverter.class.getCanonicalName() + ".strategy";
        // The key is the converter's canonical name plus .strategy, and its value must be a fully
        // qualified class name.
        String strategyClassName = PropertyLoader.getProperty(key);
        ClassLoader classLoader = GbinPickler.class.getClassLoader();
        // Passing true runs the strategy class's static initialisers as it loads.
        Class<?> strategyClass = Class.forName(strategyClassName, true, classLoader);

        String pickleStrategyClassName = PickleStrategy.class.getName();
        // Only directly declared interfaces are checked, so a class that gets PickleStrategy
        // through a superclass or a subinterface is rejected.
        if (!hasInterface(strategyClass, pickleStrategyClassName)) {
            throw new PicklerException("The specified strategy '"
                    + strategyClass.getName() + "' is not an instance of " + pickleStrategyClassName);
        }
        Object strategyToUse = strategyClass.newInstance();

        // get converter class, instantiate, and invoke the convert method
        Class<?> converterClass = Class.forName(GbinConverter.class.getName(), true, classLoader);
        Object converter = converterClass.newInstance();

        // The method is looked up by name only, so the first public method named convert is the
        // one invoked.
        try {
            getMethod(converterClass, "convert")
                    .invoke(converter, new Object[] {strategyToUse, gbinFile });
            return;
        } catch (InvocationTargetException e) {
            // Rethrows the exception convert actually threw instead of the reflection wrapper;
            // this is why main declares Throwable.
            throw e.getCause();
        }
    }

    /**
     * Determine whether the given Class directly implements a given Interface
     * @param sourceClass class to examine
     * @param interfaceName name of interface to check
     * @return whether or not the Class implements the Interface
     */
    private static boolean hasInterface(Class<?> sourceClass, String interfaceName) {
        // getInterfaces returns only the interfaces this class declares itself, not inherited
        // ones.
        Class<?>[] interfaces = sourceClass.getInterfaces();
        boolean isPickleStrategy = false;
        for (Class<?> clazz : interfaces) {
            if (clazz.getName().equals(interfaceName)) {
                isPickleStrategy = true;
            }
        }
        return isPickleStrategy;
    }

    /**
     * Get a method from the given Class by name.
     * @param clazz the Class
     * @param name the Method name
     * @return the named Method
     */
    private static Method getMethod(Class<?> clazz, String name) {
        Method result = null;
        Method[] methods = clazz.getMethods();
        for (Method m : methods) {
            if (m.getName().equals(name)) {
                result = m;
                break;
            }
        }
        if (result == null) {
            // Thrown when no public method, inherited ones included, has the given name.
            throw new NoSuchMethodError();
        }
        return result;
    }

}
