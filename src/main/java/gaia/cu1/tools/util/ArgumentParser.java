package gaia.cu1.tools.util;

import gaia.cu1.tools.exception.GaiaException;

import java.util.Iterator;

/**
 * This interface defines the standard functions that should be provided by an
 * Argument Parser. Instances of this interface must be able to parse command-
 * line options and spit them back out in a typesafe manner.
 */
public interface ArgumentParser {
	/**
	 * Each constant here needs a matching entry in the static parser table of ArgumentParserImpl.
	 * For an unmapped constant, typeParser.get returns null, and that null is handed to the option
	 * constructor as the value parser. A value should be read back with the accessor of the same
	 * type as the option was declared with, and with the array accessor when the option was
	 * declared as a list.
	 */
	public enum ArgumentType {
	    BOOL, INT, LONG, FLOAT, DOUBLE, STRING
	}

	/**
	 * parse command line arguments
	 * 
	 * @param args
	 *            command line arguments
	 * @return <em>true</em> if the parse was successful <em>false</em> otherwise
	 */
	public boolean parse(String[] args);

	/**
	 * Retrieves the command-line arguments passed to the application on the
	 * command line and passed to parse.
	 * 
	 * @return The command-line arguments passed to the applications as an array
	 *         of <code>String</code>.
	 */
	public String[] getArgs();

	/**
	 * get boolean value
	 * 
	 * @param name
	 *            command line flag
	 * 
	 * @return boolean
	 */
	public boolean getBoolean(String name);

	/**
	 * get boolean array value
	 * 
	 * @param name
	 *            command line flag
	 * 
	 * @return array boolean
	 */
	public boolean[] getBooleanArray(String name);

	/**
	 * get int value
	 * 
	 * @param name
	 *            command line flag
	 * 
	 * @return int
	 */
	public int getInt(String name);

	/**
	 * get int array value
	 * 
	 * @param name
	 *            command line flag
	 * 
	 * @return int array
	 */
	public int[] getIntArray(String name);

	/**
	 * get long value
	 * 
	 * @param name
	 *            command line flag
	 * 
	 * @return long
	 */
	public long getLong(String name);

	/**
	 * get long array value
	 * 
	 * @param name
	 *            command line flag
	 * 
	 * @return long array
	 */
	public long[] getLongArray(String name);

	/**
	 * get float value
	 * 
	 * @param name
	 *            command line flag
	 * 
	 * @return float
	 */
	public float getFloat(String name);

	/**
	 * get float array value
	 * 
	 * @param name
	 *            command line flag
	 * 
	 * @return float array
	 */
	public float[] getFloatArray(String name);

	/** 
	 * get double value
	 * 
	 * @param name
	 *            command line flag
	 * 
	 * @return double
	 */
	public double getDouble(String name);

	/**
	 * get double array value
	 * 
	 * @param name
	 *            command line flag
	 * 
	 * @return double array
	 */
	public double[] getDoubleArray(String name);

	/** 
	 * get string value
	 * 
	 * @param name
	 *            command line flag
	 * 
	 * @return string
	 */
	public String getString(String name);

	/** 
	 * get string array value
	 * 
	 * @param name
	 *            command line flag
	 * 
	 * @return string array
	 */
	public String[] getStringArray(String name);

	/**
	 * addFlaggedOption
	 * 
	 * @param name
	 *            command line flag
	 * @param type
	 *            ArgumentType (int, float ...)
	 * @param def
	 *            default value
	 * @param required
	 *            (true = command line argument mandatory, false = optional)
	 * @param list
	 *            (true = multiple values possible, false = only one value)
	 * @param shortFlag
	 *            (-c)
	 * @param longFlag
	 *            (--longflag)
	 * @param help
	 *            description
	 */
	public void addFlaggedOption(String name, ArgumentType type, String def,
	    Boolean required, Boolean list, Character shortFlag, String longFlag,
	    String help) throws GaiaException;

	/**
	 * addFlaggedOption, first setting the list separator to the given delimiter
	 */
	public void addFlaggedOption(String name, ArgumentType type, String def, Boolean required, Boolean list,
	    Character delimiter, Character shortFlag, String longFlag, String help) throws GaiaException;

	/**
	 * addFlaggedOption
	 * 
	 * @param name
	 *            command line flag
	 * @param type
	 *            ArgumentType (int, float ...)
	 * @param def
	 *            default value
	 * @param required
	 *            (true = command line argument mandatory, false = optional)
	 * @param shortFlag
	 *            (-c)
	 * @param longFlag
	 *            (--longflag)
	 * @param help
	 *            description
	 */
	public void addFlaggedOption(String name, ArgumentType type, String def,
	    Boolean required, Character shortFlag, String longFlag, String help)
	    throws GaiaException;

	/**
	 * addFlaggedOption
	 * 
	 * @param name
	 *            command line flag
	 * @param type
	 *            ArgumentType (int, float ...)
	 * @param def
	 *            default values
	 * @param required
	 *            (true = command line argument mandatory, false = optional)
	 * @param shortFlag
	 *            (-c)
	 * @param longFlag
	 *            (--longflag)
	 */
	public void addFlaggedOption(String name, ArgumentType type, String def,
	    Boolean required, Character shortFlag, String longFlag)
	    throws GaiaException;

	/**
	 * addFlaggedOption
	 * 
	 * @param name
	 *            command line flag
	 * @param type
	 *            ArgumentType (int, float ...)
	 * @param def
	 *            default values
	 * @param required
	 *            (true = command line argument mandatory, false = optional)
	 * @param shortFlag
	 *            short flag
	 */
	public void addFlaggedOption(String name, ArgumentType type, String def,
	    Boolean required, Character shortFlag) throws GaiaException;

	/**
	 * addUnflaggedOption
	 * 
	 * @param name
	 *            command line flag
	 * @param type
	 *            ArgumentType (int, float ...)
	 * @param def
	 *            default value
	 * @param required
	 *            (true = command line argument mandatory, false = optional)
	 * @param greedy
	 *            (option takes all remaining command line arguments)
	 * @param help
	 *            description
	 */
	public void addUnflaggedOption(String name, ArgumentType type, String def,
	    Boolean required, Boolean greedy, String help) throws GaiaException;

	/**
	 * addUnflaggedOption
	 * 
	 * @param name
	 *            command line flag
	 * @param type
	 *            ArgumentType (int, float ...)
	 * @param def
	 *            default value
	 * @param required
	 *            (true = command line argument mandatory, false = optional)
	 * @param greedy
	 *            (option takes all remaining command line arguments)
	 */
	public void addUnflaggedOption(String name, ArgumentType type, String def,
	    Boolean required, Boolean greedy) throws GaiaException;

	/**
	 * addUnflaggedOption
	 * 
	 * @param name
	 *            command line flag
	 * @param type
	 *            ArgumentType (int, float ...)
	 * @param def
	 *            default value
	 * @param required
	 *            (true = command line argument mandatory, false = optional)
	 * @param help
	 *            description
	 */
	public void addUnflaggedOption(String name, ArgumentType type, String def,
	    Boolean required, String help) throws GaiaException;

	/**
	 * addUnflaggedOption
	 * 
	 * @param name
	 *            command line flag
	 * @param type
	 *            ArgumentType (int, float ...)
	 * @param def
	 *            default value
	 * @param required
	 *            (true = command line argument mandatory, false = optional)
	 */
	public void addUnflaggedOption(String name, ArgumentType type, String def,
	    Boolean required) throws GaiaException;

	/**
	 * addSwitch
	 * 
	 * @param flag
	 *            command line flag
	 * @param shortFlag
	 *            (-c)
	 * @param longFlag
	 *            (--longflag)
	 * @param help
	 *            description
	 */
	public void addSwitch(String flag, Character shortFlag, String longFlag,
	    String help) throws GaiaException;

	/**
	 * addSwitch
	 * 
	 * @param flag
	 *            command line flag
	 * @param shortFlag
	 *            (-c)
	 * @param longFlag
	 *            (--longflag)
	 */
	public void addSwitch(String flag, Character shortFlag, String longFlag)
	    throws GaiaException;

	/**
	 * addSwitch
	 * 
	 * @param flag
	 *            command line flag
	 * @param shortFlag
	 *            (-c)
	 */
	public void addSwitch(String flag, Character shortFlag) throws GaiaException;

	/**
	 * getErrorMessageIterator returns an iterator over all error messages
	 */
	public Iterator<String> getErrorMessageIterator();

	/**
	 * getUsageString return usage of a gaia executable
	 * 
	 * @param main
	 *            main class of the Gaia executable
	 */
	public String getUsageString(Class<?> main);

	/**
	 * getUsageString return usage of a gaia executable
	 * 
	 * @param cl
	 *            name of the Gaia executable
	 */
	public String getUsageString(String cl);

	/**
	 * getHelpString return help of a gaia executable
	 * 
	 * @param main
	 *            main class of the Gaia executable
	 */
	public String getHelpString(Class<?> main);

	/**
	 * getHelpString return help of a gaia executable
	 * 
	 * @param cl
	 *            name of the Gaia executable
	 */
	public String getHelpString(String cl);

	/**
	 * define a separator
	 * 
	 * @param s
	 *            separator
	 */
	public void setSeparator(Character s);
}
