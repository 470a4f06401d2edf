package gaia.cu1.tools.util;

import com.martiansoftware.jsap.FlaggedOption;
import com.martiansoftware.jsap.JSAP;
import com.martiansoftware.jsap.JSAPException;
import com.martiansoftware.jsap.JSAPResult;
import com.martiansoftware.jsap.StringParser;
import com.martiansoftware.jsap.Switch;
import com.martiansoftware.jsap.UnflaggedOption;

import gaia.cu1.tools.exception.GaiaException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implementation of the ArgumentParser using the JSAP library.
 */
public class ArgumentParserImpl implements ArgumentParser {

	/** Parser for each supported option type */
	private static Map<ArgumentType, StringParser> typeParser = new HashMap<ArgumentType, StringParser>();
	static {
		// The table is static, so all instances share it and it is filled once when the class
		// loads. Adding an ArgumentType constant without a line here leaves its parser null.
		typeParser.put(ArgumentType.BOOL, JSAP.BOOLEAN_PARSER);
		typeParser.put(ArgumentType.INT, JSAP.INTEGER_PARSER);
		typeParser.put(ArgumentType.LONG, JSAP.LONG_PARSER);
		typeParser.put(ArgumentType.FLOAT, JSAP.FLOAT_PARSER);
		typeParser.put(ArgumentType.DOUBLE, JSAP.DOUBLE_PARSER);
		typeParser.put(ArgumentType.STRING, JSAP.STRING_PARSER);
	}

	/** Arguments list */
	private static String[] args = null;

	/** JSAP parser object */
	private JSAP jsap = null;

	/** Result of the last parse */
	private JSAPResult result = null;

	/**
	 * The separator is read each time a flagged option is built, not at parse time. Changing it
	 * affects only options added afterwards, and options already registered keep the separator
	 * they were built with.
	 */
	private Character listSeparator = JSAP.DEFAULT_LISTSEPARATOR;

	/**
	 * Default constructor.
	 */
	public ArgumentParserImpl() {
		// Each instance owns one JSAP, and every option, switch and parse call on this instance
		// goes through it.
		jsap = new JSAP();
	}

	/**
	 * Parse arguments.
	 * 
	 * @param args
	 *            java command line
	 * @return boolean
	 */
	@Override
	public boolean parse(String[] args) {
		// The result of the last call replaces any earlier one, even when this parse fails. The
		// getters then read from the failed result.
		result = jsap.parse(args);
		// The field is static, so the array from the most recent parse(String[]) on any instance
		// is what every instance's getArgs returns. The array reference is stored as given.
		ArgumentParserImpl.args = args;
		return result.success();
	}

	/**
	 * Helper function to get the list of all arguments.
	 * 
	 * @return list of all command line arguments
	 */
	@Override
	public String[] getArgs() {
		// This is null until parse(String[]) has been called. parse(String) never sets it, so
		// after only string parses it stays null or keeps an older array.
		return args;
	}

	/**
	 * Parse a command line string.
	 * 
	 * @param cmdLine
	 *            command line
	 * @return boolean
	 */
	public boolean parse(String cmdLine) {
		// Unlike parse(String[]), this leaves the static args untouched.
		result = jsap.parse(cmdLine);
		return result.success();
	}

	/**
	 * Returns a boolean option value.
	 * 
	 * @param name
	 *            The corresponding option name.
	 */
	@Override
	public boolean getBoolean(String name) {
		// Every getter reads the result of the last parse. Before any parse, result is null and
		// the call throws NullPointerException.
		return result.getBoolean(name);
	}

	/**
	 * Returns a integer argument value.
	 * 
	 * @param name
	 *            The name of the option.
	 * @return The actual option value, if it has been set. Else an error is
	 *         generated.
	 */
	@Override
	public int getInt(String name) {
		return result.getInt(name);
	}

	/**
	 * Returns a long argument value.
	 * 
	 * @param name
	 *            The name of the option.
	 * @return The actual option value, if it has been set. Else an error is
	 *         generated.
	 */
	@Override
	public long getLong(String name) {
		return result.getLong(name);
	}

	/**
	 * Returns a float argument value.
	 * 
	 * @param name
	 *            The name of the option.
	 * @return The actual option value, if it has been set. Else an error is
	 *         generated.
	 */
	@Override
	public float getFloat(String name) {
		return result.getFloat(name);
	}

	/**
	 * Returns a double argument value.
	 * 
	 * @param name
	 *            The name of the option.
	 * @return The actual option value, if it has been set. Else an error is
	 *         generated.
	 */
	@Override
	public double getDouble(String name) {
		return result.getDouble(name);
	}

	/**
	 * Returns a string argument value.
	 * 
	 * @param name
	 *            The name of the option.
	 * @return The actual option value, if it has been set. Else an error is
	 *         generated.
	 */
	@Override
	public String getString(String name) {
		return result.getString(name);
	}

	/**
	 * Retrieves a <code>boolean</code> array value for a given option.
	 * 
	 * @param name
	 *            the name of the option.
	 * @return an array of <code>boolean</code> values.
	 */
	@Override
	public boolean[] getBooleanArray(String name) {
		// The array getters are meant for options declared with list set to true.
		return result.getBooleanArray(name);
	}

	/**
	 * Retrieves an <code>int</code> array value for a given option.
	 * 
	 * @param name
	 *            the name of the option.
	 * @return an array of <code>int</code> values.
	 */
	@Override
	public int[] getIntArray(String name) {
		return result.getIntArray(name);
	}

	/**
	 * Retrieves a <code>long</code> array value for a given option.
	 * 
	 * @param name
	 *            the name of the option.
	 * @return an array of <code>long</code> values.
	 */
	@Override
	public long[] getLongArray(String name) {
		return result.getLongArray(name);
	}

	/**
	 * Retrieves a <code>float</code> array value for a given option.
	 * 
	 * @param name
	 *            the name of the option.
	 * @return an array of <code>float</code> values.
	 */
	@Override
	public float[] getFloatArray(String name) {
		return result.getFloatArray(name);
	}

	/**
	 * Retrieves a <code>double</code> array value for a given option.
	 * 
	 * @param name
	 *            the name of the option.
	 * @return an array of <code>double</code> values.
	 */
	@Override
	public double[] getDoubleArray(String name) {
		return result.getDoubleArray(name);
	}

	/**
	 * Retrieves a <code>String</code> array value for a given option.
	 * 
	 * @param name
	 *            the name of the option.
	 * @return an array of <code>String</code> values.
	 */
	@Override
	public String[] getStringArray(String name) {
		return result.getStringArray(name);
	}

	/**
	 * Creates a new flagged option with all parameters defined.
	 * 
	 * @param name
	 *            the string used to access the value of the resulting property
	 *            requiring this option.
	 * @param type
	 *            the type of this option.
	 * @param def
	 *            the default value for this option, as a String.
	 * @param required
	 *            whether this option is required or not.
	 * @param list
	 *            whether to accept lists
	 * @param shortFlag
	 *            the short flag, or {@link JSAP#NO_SHORTFLAG}.
	 * @param longFlag
	 *            the long flag, or {@link JSAP#NO_LONGFLAG}.
	 * @param help
	 *            help message
	 */
	@Override
	public void addFlaggedOption(String name, ArgumentType type, String def,
	    Boolean required, Boolean list, Character shortFlag, String longFlag,
	    String help) throws GaiaException {
		// required, list and shortFlag are unboxed to primitives for JSAP, so passing null for any
		// of them throws NullPointerException here, before registration. The current listSeparator
		// is copied into the option even when list is false.
		FlaggedOption opt = new FlaggedOption(name, typeParser.get(type), def,
		    required, shortFlag, longFlag, help).setList(list)
		    .setListSeparator(listSeparator);
		try {
			// Registration fails when the id or a flag is already in use on this parser. Only the
			// JSAP message is kept in the GaiaException, not the original exception.
			jsap.registerParameter(opt);
		} catch (JSAPException e) {
			throw new GaiaException(
			    "Exception thrown when registering the new option : "
			        + e.getMessage());
		}
	}

	/**
	 * Sets the list separator to the given delimiter, then creates a new
	 * flagged option with all parameters defined.
	 */
	@Override
	public void addFlaggedOption(String name, ArgumentType type, String def,
	    Boolean required, Boolean list, Character delimiter,
	    Character shortFlag, String longFlag, String help)
	    throws GaiaException {
		// The delimiter stays set on this instance after the call. Every later flagged option uses
		// it too unless setSeparator is called again.
		setSeparator(delimiter);
		addFlaggedOption(name, type, def, required, list, shortFlag, longFlag, help);
	}

	/**
	 * Creates a new flagged option that does not accept lists.
	 * 
	 * @param name
	 *            the string used to access the value of the resulting property
	 *            requiring this option.
	 * @param type
	 *            the type of this option.
	 * @param def
	 *            the default value for this option, as a String.
	 * @param required
	 *            whether this option is required or not.
	 * @param shortFlag
	 *            the short flag, or {@link JSAP#NO_SHORTFLAG}.
	 * @param longFlag
	 *            the long flag, or {@link JSAP#NO_LONGFLAG}.
	 * @param help
	 *            help message
	 */
	@Override
	public void addFlaggedOption(String name, ArgumentType type, String def,
	    Boolean required, Character shortFlag, String longFlag, String help)
	    throws GaiaException {
		// Defaults to a single-value option, so the array getters are not the intended way to read
		// it.
		addFlaggedOption(name, type, def, required, false, shortFlag, longFlag,
		    help);
	}

	/**
	 * Creates a new flagged option with no help.
	 * 
	 * @param name
	 *            the string used to access the value of the resulting property
	 *            requiring this option.
	 * @param type
	 *            the type of this option.
	 * @param def
	 *            the default value for this option, as a String.
	 * @param required
	 *            whether this option is required or not.
	 * @param shortFlag
	 *            the short flag, or {@link JSAP#NO_SHORTFLAG}.
	 * @param longFlag
	 *            the long flag, or {@link JSAP#NO_LONGFLAG}.
	 */
	@Override
	public void addFlaggedOption(String name, ArgumentType type, String def,
	    Boolean required, Character shortFlag, String longFlag)
	    throws GaiaException {
		addFlaggedOption(name, type, def, required, shortFlag, longFlag,
		    JSAP.NO_HELP);
	}

	/**
	 * Creates a new flagged option with no help and no long flag.
	 * 
	 * @param name
	 *            the string used to access the value of the resulting property
	 *            requiring this option.
	 * @param type
	 *            the type of this option.
	 * @param def
	 *            the default value for this option, as a String.
	 * @param required
	 *            whether this option is required or not.
	 * @param shortFlag
	 *            the short flag, or {@link JSAP#NO_SHORTFLAG}.
	 */
	@Override
	public void addFlaggedOption(String name, ArgumentType type, String def,
	    Boolean required, Character shortFlag) throws GaiaException {
		// For example, a short flag 'v' with no long flag gives an option usable only as -v.
		addFlaggedOption(name, type, def, required, shortFlag, JSAP.NO_LONGFLAG);
	}

	/**
	 * Creates a new unflagged option with all options defined.
	 * 
	 * @param name
	 *            the string used to access the value of the resulting property
	 *            requiring this option.
	 * @param type
	 *            the type of this option.
	 * @param def
	 *            the default value for this option, as a String.
	 * @param required
	 *            whether this option is required or not.
	 * @param greedy
	 *            whether this option will 'soak up' all remaining command-line
	 *            arguments.
	 * @param help
	 *            help message
	 */
	@Override
	public void addUnflaggedOption(String name, ArgumentType type, String def,
	    Boolean required, Boolean greedy, String help) throws GaiaException {
		// No list separator is applied here, so setSeparator has no effect on unflagged options. A
		// greedy option takes all remaining arguments, so it only makes sense as the last one
		// registered.
		UnflaggedOption opt = new UnflaggedOption(name, typeParser.get(type), def,
		    required, greedy, help);
		try {
			jsap.registerParameter(opt);
		} catch (JSAPException e) {
			throw new GaiaException(
			    "Exception thrown when registering the new option : "
			        + e.getMessage());
		}
	}

	/**
	 * Creates a new unflagged option with no help.
	 * 
	 * @param name
	 *            the string used to access the value of the resulting property
	 *            requiring this option.
	 * @param type
	 *            the type of this option.
	 * @param def
	 *            the default value for this option, as a String.
	 * @param required
	 *            whether this option is required or not.
	 * @param greedy
	 *            whether this option will 'soak up' all remaining command-line
	 *            arguments.
	 */
	@Override
	public void addUnflaggedOption(String name, ArgumentType type, String def,
	    Boolean required, Boolean greedy) throws GaiaException {
		addUnflaggedOption(name, type, def, required, greedy, JSAP.NO_HELP);
	}

	/**
	 * Creates a new unflagged option with all options defined but a greedy flag.
	 * 
	 * @param name
	 *            the string used to access the value of the resulting property
	 *            requiring this option.
	 * @param type
	 *            the type of this option.
	 * @param def
	 *            the default value for this option, as a String.
	 * @param required
	 *            whether this option is required or not.
	 * @param help
	 *            help message
	 */
	@Override
	public void addUnflaggedOption(String name, ArgumentType type, String def,
	    Boolean required, String help) throws GaiaException {
		// Defaults to non-greedy, so the option takes exactly one positional argument.
		addUnflaggedOption(name, type, def, required, false, help);
	}

	/**
	 * Creates a new unflagged option with no help .
	 * 
	 * @param name
	 *            the string used to access the value of the resulting property
	 *            requiring this option.
	 * @param type
	 *            the type of this option.
	 * @param def
	 *            the default value for this option, as a String.
	 * @param required
	 *            whether this option is required or not.
	 */
	@Override
	public void addUnflaggedOption(String name, ArgumentType type, String def,
	    Boolean required) throws GaiaException {
		addUnflaggedOption(name, type, def, required, false, JSAP.NO_HELP);
	}

	/**
	 * Creates a new switch with all options defined.
	 * 
	 * @param name
	 *            the string uniquely identifying this switch.
	 * @param shortFlag
	 *            the short flag, or {@link JSAP#NO_SHORTFLAG}.
	 * @param longFlag
	 *            the long flag, or {@link JSAP#NO_LONGFLAG}.
	 * @param help
	 *            help message
	 */
	@Override
	public void addSwitch(String name, Character shortFlag, String longFlag,
	    String help) throws GaiaException {
		// A switch carries no type or default and is read back with getBoolean. The flags share
		// the same uniqueness rule as options, and shortFlag is unboxed, so null throws
		// NullPointerException.
		Switch swt = new Switch(name, shortFlag, longFlag, help);
		try {
			jsap.registerParameter(swt);
		} catch (JSAPException e) {
			throw new GaiaException(
			    "Exception thrown when registering the new switch : "
			        + e.getMessage());
		}
	}

	/**
	 * Creates a new switch with no help.
	 * 
	 * @param name
	 *            the string uniquely identifying this switch.
	 * @param shortFlag
	 *            the short flag, or {@link JSAP#NO_SHORTFLAG}.
	 * @param longFlag
	 *            the long flag, or {@link JSAP#NO_LONGFLAG}.
	 */
	@Override
	public void addSwitch(String name, Character shortFlag, String longFlag)
	    throws GaiaException {
		addSwitch(name, shortFlag, longFlag, JSAP.NO_HELP);
	}

	/**
	 * Creates a new switch with no help and no long flag.
	 * 
	 * @param name
	 *            the string uniquely identifying this switch.
	 * @param shortFlag
	 *            the short flag, or {@link JSAP#NO_SHORTFLAG}.
	 */
	@Override
	public void addSwitch(String name, Character shortFlag)
	    throws GaiaException {
		addSwitch(name, shortFlag, JSAP.NO_LONGFLAG, JSAP.NO_HELP);
	}

	/**
	 * Set the list separator
	 * 
	 * @param c
	 *            Character separator
	 */
	@Override
	public void setSeparator(Character c) {
		// A null separator is accepted here, but the next flagged option fails when it unboxes the
		// value.
		listSeparator = c;
	}

	/**
	 * getErrorMessageIterator returns an iterator over all error messages
	 */
	@Override
	public Iterator<String> getErrorMessageIterator() {
		// Like the getters, this needs a prior parse, or it throws NullPointerException on the
		// null result.
		return result.getErrorMessageIterator();
	}

	/**
	 * getUsageString return usage of a gaia executable
	 * 
	 * @param main
	 *            main class of the Gaia executable
	 */
	@Override
	public String getUsageString(Class<?> main) {

		// For a main class pkg.Main the text is "\n Usage: java pkg.Main " followed by the JSAP
		// usage line. Only the class name is printed, with no classpath.
		String usage = "\n" + " Usage: " + "java " + main.getName() + " "
		    + jsap.getUsage();
		return usage;
	}

	/**
	 * getUsageString return usage of a gaia executable
	 * 
	 * @param cl
	 *            name of the Gaia executable
	 */
	@Override
	public String getUsageString(String cl) {

		// The name is used verbatim with no "java " prefix. For example, "runTool" gives "\n
		// Usage: runTool " followed by the JSAP usage line.
		String usage = "\n" + " Usage: " + cl + " " + jsap.getUsage();
		return usage;
	}
	
	/**
	 * getUsage: Helper function to retrieve command line usage
	 * 
	 * @return usage string
	 */
	public String getUsage() {

		String usage = jsap.getUsage();
		return usage;
	}

	/**
	 * getHelpString return help of a gaia executable
	 * 
	 * @param main
	 *            main class of the Gaia executable
	 */
	@Override
	public String getHelpString(Class<?> main) {

		// The result is the usage text, a blank line, then the JSAP per-option help, which lists
		// only options registered before this call.
		String help = getUsageString(main) + "\n\n" + jsap.getHelp();
		return help;
	}

	/**
	 * getHelpString return help of a gaia executable
	 * 
	 * @param cl
	 *            name of the Gaia executable
	 */
	@Override
	public String getHelpString(String cl) {

		String help = getUsageString(cl) + "\n\n" + jsap.getHelp();
		return help;
	}
	
	/**
	 * getHelp: Helper function to get command line help
	 * 
	 * @return help string
	 */

	public String getHelp() {

		String help = jsap.getHelp();
		return help;
	}
}
