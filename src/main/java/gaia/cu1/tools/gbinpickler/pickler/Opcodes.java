package gaia.cu1.tools.gbinpickler.pickler;

/**
 * Selected pickle protocol 0 opcodes
 */
public class Opcodes {
  /**
   * Single-character protocol 0 opcodes. INST reads the module name and class name from the two
   * lines after it.
   */
  public static final String INST = "i";
  public static final String BUILD = "b";
  public static final String PUT = "p";
  public static final String DICT = "d";
  public static final String SETITEM = "s";
  public static final String LIST = "l";
  public static final String APPEND = "a";

  /**
   * INST, DICT and LIST collect everything on the stack back to the most recent MARK.
   */
  public static final String MARK = "(";

  // The string value is written quoted, and should be terminated
  // by a newline character.
  public static final String STRING = "S";

  // The text of the repr() of a float is written as a decimal
  // string, ending with a newline character.
  public static final String FLOAT = "F";

  // The integer value is written as a decimal
  // string, ending with a newline character.
  public static final String INT = "I";

  // Long
  public static final String LONG = "L";

  /**
   * Pushes None.
   */
  public static final String NONE = "N";

  /**
   * Stops processing, not a closing brace
   */
  public static final String STOP = ".";

}
