package gaia.cu1.tools.satellite.calibration.bac;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Simple base class to handle break times. Both the breaks and the associated behaviour have to be implemented by subclasses.
 */
public class BasicAngleCorrectorNone implements BasicAngleCorrector {

  /**
   * TreeSet keeps the breaks sorted and unique; adding an existing time has no effect.
   */
  protected SortedSet<Long> breakTimes = new TreeSet<>();
  
  @Override
  public double getCorrection(long t) {
    // No correction at any time.
    return 0.0;
  }
  
	
	
	/**
	 * Obtains the time breaks used by bac solution
	 * 
	 * @return The time breaks used by the solution, if necessary sorted
	 */
	public long[] getBreakTimes() {
	  // Returns a new array in ascending order on each call.
	  long tArray[]=new long[breakTimes.size()];
	  Iterator<Long> it=breakTimes.iterator();
	  int i=0;
	  while(it.hasNext())
	    tArray[i++]=(long)it.next();
	  return tArray;
	}
	
	/**
	 * Sets all the time breaks used by the solution. 
	 * 
	 * @param tBreaks the break times
	 */
	public void setAllBreakTimes(long[] tBreaks) {
	  // Replaces every break. Duplicate inputs collapse, so fewer breaks than inputs may be kept.
	  removeAllBreakTimes();
	  for(int i=0;i<tBreaks.length; i++)
	    addOneBreakTime(tBreaks[i]);
	}
		
	/**
	 * Removes all time breaks 
	 */
	public void removeAllBreakTimes() {
	  breakTimes.clear();
	}
	
	/**
	 * Removes one time breaks 
	 * @param tBreak the time break
	 */
	public void removeOneBreakTime(long tBreak){
	  // Removing a time that is not present does nothing.
	  breakTimes.remove(tBreak);
	}
	
	/**
	 * Adds one time breaks 
	 * @param tBreak the time break
	 */
	public void addOneBreakTime(long tBreak){
	  breakTimes.add(tBreak);
	}

}
