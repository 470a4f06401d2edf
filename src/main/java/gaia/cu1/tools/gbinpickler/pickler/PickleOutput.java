/*
 * Emits protocol 0 pickle text to a Writer, one opcode group per method, while numbering memo
 * slots and recording the classes passed to writeInst. Containers, instances and strings get a PUT
 * with the next index from stackCount; numbers, booleans and None do not. Callers must follow the
 * pickle stack order: open a container, push values, then SETITEM, APPEND or BUILD, and finish
 * with writeStop. An IOException from the writer is rethrown as UndeclaredThrowableException.
 */
package gaia.cu1.tools.gbinpickler.pickler;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * A simple implementation of a Java version of the Python Pickler
 * limited to protocol 0
 */
public class PickleOutput {
  
  public static final String NL = "\n";

  private Writer writer = null;

  /**
   * Next memo index; each PUT advances it and nothing resets it.
   */
  private int stackCount = 0;

  /**
   * Classes named in writeInst; being a set, each is recorded once.
   */
  private Set<Class<?>> classes = new HashSet<Class<?>>();
  
  public final static String pythonMainModuleName = "__main__";

  /**
   * Create a pickle output
   */
  public PickleOutput (Writer bw) {
    writer = bw;
  }
  
  /**
   * With nothing between MARK and INST the instance gets no constructor arguments; for a first
   * instance of class Foo this writes "(i__main__", "Foo", "p0" on successive lines.
   */
  public void writeInst(String moduleName, Class<?> clazz) {
    classes.add(clazz);
    try {
      writer.append(Opcodes.MARK);
      writer.append(Opcodes.INST);
      writer.append(moduleName);
      writer.append(NL);
      writer.append(clazz.getSimpleName());
      writer.append(NL);
      putObject();
    } catch (IOException ex) {
      throw new UndeclaredThrowableException(ex);
    }
  }
  
  /**
   * BUILD pops the dictionary and applies it as state to the instance under it.
   */
  public void writeBuildObjectWithDictionary() {
    try {
      writer.append(Opcodes.BUILD);
    } catch (IOException ex) {
      throw new UndeclaredThrowableException(ex);
    }
  }
  
  /**
   * "(d" builds an empty dictionary from an empty mark, then memoizes it.
   */
  public void writeEmptyDictionary() {
    try {
      writer.append(Opcodes.MARK);
      writer.append(Opcodes.DICT);
      putObject();
    } catch (IOException ex) {
      throw new UndeclaredThrowableException(ex);
    }
  }
  
  public void addPreviousPairToDictionary() {
    try {
      writer.append(Opcodes.SETITEM);
    } catch (IOException ex) {
      throw new UndeclaredThrowableException(ex);
    }
  }
  
  public void writeEmptyList() {
    try {
      writer.append(Opcodes.MARK);
      writer.append(Opcodes.LIST);
      putObject();
    } catch (IOException ex) {
      throw new UndeclaredThrowableException(ex);
    }
  }
  
  public void appendPreviousToList() {
    try {
      writer.append(Opcodes.APPEND);
    } catch (IOException ex) {
      throw new UndeclaredThrowableException(ex);
    }
  }

  public void writeFloat(double doubleVal) {
    try {
      writer.append(Opcodes.FLOAT);
      writer.append(Double.toString(doubleVal));
      writer.append(NL);
    } catch (IOException ex) {
      throw new UndeclaredThrowableException(ex);
    }
  }

  public void writeInt(int intValue) {
    try {
      writer.append(Opcodes.INT);
      writer.append(Integer.toString(intValue));
      writer.append(NL);
    } catch (IOException ex) {
      throw new UndeclaredThrowableException(ex);
    }
  }
  
  /**
   * 42 becomes "L42L" followed by a newline.
   */
  public void writeLong(long longValue) {
    try {
      writer.append(Opcodes.LONG);
      writer.append(Long.toString(longValue));
      writer.append('L');
      writer.append(NL);
    } catch (IOException ex) {
      throw new UndeclaredThrowableException(ex);
    }
  }

  /**
   * Booleans are written as the protocol 0 integers 01 and 00
   */
  public void writeBoolean(boolean boolValue) {
    // Pickle loaders read I01 and I00 as True and False, not as 1 and 0.
    try {
      writer.append(Opcodes.INT);
      if (boolValue)
        writer.append("01");
      else
        writer.append("00");
      writer.append(NL);
    } catch (IOException ex) {
      throw new UndeclaredThrowableException(ex);
    }
  }

  public void writeStringAndPut(String string) {
    try {
      writer.append(Opcodes.STRING);
      writer.append('\'');
      writer.append(StringEscapeUtils.escapeJava(string));
      writer.append('\'');
      writer.append(NL);
      
      putObject();
    } catch (IOException ex) {
      throw new UndeclaredThrowableException(ex);
    }

  }
  
  private void putObject(){
    try {
      writer.append(Opcodes.PUT);
      // The first call writes "p0", the next "p1".
      writer.append(nextStackIndex());
      writer.append(NL);
    } catch (IOException ex) {
      throw new UndeclaredThrowableException(ex);
    }
  }
  
  public String nextStackIndex() {
    // Post-increment returns the current value and then advances it.
    return Integer.toString(stackCount++);
  }

  /**
   * Writes None
   */
  public void writeNone() {
    try {
      writer.append(Opcodes.NONE);
    } catch (IOException ex) {
      throw new UndeclaredThrowableException(ex);
    }
    // None is not put into the memo
  }
  
  /**
   * Close the underlying writer
   * @throws IOException if cannot close
   */
  public void close() throws IOException {
    // Closing does not write STOP; pickleObject writes it before this should be called.
    writer.close();
  }

  /**
   * Returns the live set, not a copy.
   */
  public Collection<Class<?>> getUsedClasses() {
    return classes;
  }
  
  /**
   * STOP ends loading; the loader returns the item on top of the stack.
   */
  public void writeStop(){
    try {
      writer.append(Opcodes.STOP);
    } catch (IOException ex) {
      throw new UndeclaredThrowableException(ex);
    }
  }
  
}
