package gaia.cu1.tools.time;

import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.time.trafos.AbstractTimeTransformations;
import gaia.cu1.tools.time.trafos.BasicTimeTransformer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The {@link GaiaTime} class provides a domain specific {@link PhysicalTime}
 * specialization w.r.t. to the time scales which are required to express an instant 
 * in terms of measurements carried out by the Gaia spacecraft.
 * 
 * As such the only time scales which can be used to represent a {@link GaiaTime} are the
 * following:
 * <ul>
 * <li>TCB
 * <li>TG
 * </ul>
 * 
 * The first one being the prime or barycentric coordinate time and the second one being 
 * the geocentric one. Transformation routines between these two time scales and from 
 * these coordinate time systems to Obmt ticks are provided.
 * <p>
 * TCB is the default time scale; any other unsupported scale passed in falls back to TCB.
 */
public class GaiaTime extends PhysicalTime implements Serializable, TcbAbleTime<GaiaTime> {
	
   private static final long serialVersionUID = 1L;
   
   /**
    * Nanoseconds per day kept as a double, so the products with day counts in the Julian Day
    * constructor stay in floating point until they are split into whole and leftover parts.
    */
   private static final double NS_PER_DAY = BasicParam.Nature.DAY_SECOND * 1e9;
	private static final Logger logger = LoggerFactory.getLogger(GaiaTime.class);

	// the scale this instance represents     
	private TimeScale actScale = TimeScale.TCB;

	/**
	 * Instantiate internal clock to MissionRefEpoch in {@link TimeScale#TCB}.
	 */
	public GaiaTime() {
	   super();
		setElapsedNs(TimeScale.TCB, 0);
	}
	
   /**
    * Instantiate internal clock to MissionRefEpoch in form of elapsed nanoseconds
    * @param scale   scale of the elapsed nanoseconds
    * @param ns      elapsed nanoseconds (since MissionRefEpoch in any scale)
    */
	public GaiaTime(TimeScale scale, long ns) {
		super();
		setElapsedNs(scale, ns);
	}

	/**
	 * Instantiate internal clock from a Julian Day Number given in two parts
	 * @param scale             scale in which the Julian Day Number is defined
	 * @param julianDayNumber   Julian Day Number, split into two parts which are summed
	 */
    public GaiaTime(final TimeScale scale, final double[] julianDayNumber) {
   	super();
      // Only the first part is shifted by JD_REF_EPOCH; the second part is added as plain days.
      // The array needs at least two elements.
      final double days = julianDayNumber[0] - JD_REF_EPOCH;
      final double daysInNsFull = days * NS_PER_DAY;
      // Each part is split into a whole-nanosecond long (floor) and a leftover. Only the summed
      // leftovers are rounded, and only once: leftovers 0.6 and 0.7 give round(1.3) = 1, where
      // rounding each alone would give 2.
      final long daysInNs = (long) Math.floor(daysInNsFull);
      final double daysInNsFrac = GMath.fp(daysInNsFull);
      final double fracJdNsFull = julianDayNumber[1] * NS_PER_DAY;
      final long fracJdNs = (long) Math.floor(fracJdNsFull);
      final double fracJdNsFrac = GMath.fp(fracJdNsFull);
      setElapsedNs(scale, daysInNs + fracJdNs + Math.round(daysInNsFrac + fracJdNsFrac));
    }
	
	/**
	 * Instantiate internal clock to MissionRefEpoch in form of Julian Years. 
	 * Note: assumes MissionRefEpoch=2010.0
	 * @param scale         Scale in which elapsed nanoseconds are defined
	 * @param yearNumber    Julian year (i.e. fractional years with years=365.25 days)
    */
	public GaiaTime(TimeScale scale, double yearNumber) {
      super();
		// The year 2010 is fixed here and JD_REF_EPOCH is not used: 2011.5 gives 1.5 *
		// JULIANYEAR_DAY days.
		double days = (yearNumber - 2010.) * BasicParam.Nature.JULIANYEAR_DAY; 
		setElapsedNs(scale, new Days(days).asNanoSecs());
	}
	
	/**
	 * Modify elapsed nanoseconds since MissionRefEpoch in specified time scale
	 * @param scale      scale in which elapsed nanoseconds are defined
	 * @param ns         elapsed nanoseconds
	 * @return           this GaiaTime instance
	 */
   public GaiaTime setElapsedNs(TimeScale scale, long ns) {
		// Only TCB and TG are kept. For any other scale the same count is taken as TCB, not
		// converted. A null scale fails on scale.toString() in the warning.
		if (scale != TimeScale.TCB && scale != TimeScale.TG) {
			logger.warn(getClass().getName() + " does not support " + scale.toString() + " - will instantiate as " + TimeScale.TCB.toString());
			return setElapsedNs(TimeScale.TCB, ns);
		}
		timeCoord = ns;
		actScale = scale;
		return this;
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
	}

   @Override
   public GaiaTime toTcb() {
      // This changes the instance in place. GaiaException is wrapped in a RuntimeException because
      // this method declares no checked exception.
      if (actScale != TimeScale.TCB) {
         try {
            final long tcb = AbstractTimeTransformations.getTimeTrafo().tgToTcb(timeCoord, JD_REF_EPOCH);
            setElapsedNs(TimeScale.TCB, tcb);
         } catch (final GaiaException e) {
            throw new RuntimeException(e);
         }
      }
      return this;
   }

	/**
	 * Transforms this {@link GaiaTime} to {@link TimeScale#TG}.
	 * @return The actual instance.
	 */
	public GaiaTime toTg() {
		if (actScale != TimeScale.TG) {
			try {
				final long tg = AbstractTimeTransformations.getTimeTrafo().tcbToTg(timeCoord, JD_REF_EPOCH);
				setElapsedNs(TimeScale.TG, tg);
			} catch (final GaiaException e) {
				throw new RuntimeException(e);
			}
		}
		return this;
	}

	/**
	 * Transforms this {@link GaiaTime} to a desired time scale.
	 * 
	 * @param scale The desired time scale.
	 * @return The actual instance.
    * @throws GaiaTimeException If a transformation to the given time scale is not possible.
	 */
	public GaiaTime toScale(TimeScale scale) throws GaiaTimeException {
		if (scale == TimeScale.TCB) {
			return toTcb();
		}
		else if (scale == TimeScale.TG) {
		   return toTg();
		}
		else {
		   throw new GaiaTimeException("GaiaTime (" + this.toString() +
                   ") cannot be meaningfully converted to " + scale.toString()); 
		}
	}
	
	/**
	 * Transforms this {@link GaiaTime} to {@link TimeScale#OBMT}.
	 * 
	 * @return The corresponding on board mission time.
	 * @throws GaiaException If the supplied time can not be transformed.
	 */
	public long toObmt() throws GaiaException {
		final BasicTimeTransformer trafo = AbstractTimeTransformations.getTimeTrafo();
		// Any scale other than TCB can only be TG here, since setElapsedNs stores no other scale.
		if (actScale == TimeScale.TCB) { 
			return trafo.tcbToObmt(timeCoord, JD_REF_EPOCH);
		}
		else {
			return trafo.tgToObmt(timeCoord, JD_REF_EPOCH);
		}
	}

	
	/**
	 * Provide scale this derivative of {@link PhysicalTime} represents, 
	 * i.e. implement {@link PhysicalTime#getScale()}.
    * 
    * @return Time scale represented by this derivative of {@link PhysicalTime}.
	 */
	@Override
	public TimeScale getScale() {
		return actScale;
	}
	
	/**
	 * Creation of a deep copy.
	 * @return Clone of the current object.
	 */
	@Override
	public GaiaTime clone() {
	   // Copies the raw count and scale as they are, with no conversion.
	   final GaiaTime gt = new GaiaTime().setElapsedNs(actScale, timeCoord); 
      return gt; 
	}

	/**
	 * Retrieve timestamp of this GaiaTime as iso String 
	 * presenting also the time scale represented by this element.
	 * @param subs_sec_prec number of decimal digits for fraction of seconds
	 * @return iso string describing the instant represented by this element
	 */
    @Override
	public String asIsoDate(int subs_sec_prec) {
    	return super.asIsoDate(subs_sec_prec) + " (" + actScale.toString() + ")"; 
	}

	@Override
	public String getObserverPositionName() {
		return "Gaia"; 
	}

	@Override 
	public boolean isEarlierThan(PhysicalTime pt) throws GaiaTimeException {
		// A null argument also ends here, and pt.getClass() then throws NullPointerException.
		if (!(pt instanceof GaiaTime)) {
			throw new GaiaTimeException("Cannot compare " + this.getClass().getCanonicalName() + 
					" to "+pt.getClass().getCanonicalName());
		}
		final GaiaTime teCmp = (GaiaTime)pt;
		// toScale converts the argument in place, so after the comparison the caller's object is
		// in this instance's scale.
		return (getElapsedNanoSecs() < teCmp.toScale(actScale).getElapsedNanoSecs()); 
	}
	
	@Override 
	public boolean isSameInstantAs(PhysicalTime pt) {
		if (!(pt instanceof GaiaTime)) {
			throw new GaiaTimeException("Cannot compare " + this.getClass().getCanonicalName() + 
					" to "+pt.getClass().getCanonicalName());
		}
		final GaiaTime te = (GaiaTime)pt;
		// Same side effect as isEarlierThan: the argument is left converted to this instance's
		// scale.
		return  (getElapsedNanoSecs() == te.toScale(actScale).getElapsedNanoSecs());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GaiaTime plus(Duration offset) throws GaiaTimeException {
      checkScales(offset);
      // Changes this instance. Long addition wraps silently if the sum overflows.
      setElapsedNs(actScale, timeCoord + offset.asNanoSecs());
		return this;
	}

	@Override
	public GaiaTime minus(Duration offset) throws GaiaTimeException {
      checkScales(offset);
		   setElapsedNs(actScale, timeCoord - offset
					.asNanoSecs());
			return this;
	}
	
	@Override
	public GaiaTime minusNew(Duration offset) throws GaiaTimeException {
      checkScales(offset);
         // Unlike minus, this leaves the instance unchanged and returns a new object in the same
         // scale.
         GaiaTime gt = new GaiaTime(actScale,timeCoord - offset
				.asNanoSecs());
		return gt;
	}
	
	@Override
	public GaiaTime plusNew(Duration offset) throws GaiaTimeException {
      checkScales(offset);
         GaiaTime gt = new GaiaTime(actScale,timeCoord + offset.asNanoSecs());
		return gt;
	}
	
   @Override
   public String toString() {
      // Three digits means the seconds are shown to the millisecond, followed by the scale.
      return asIsoDate(3);
   }

}
