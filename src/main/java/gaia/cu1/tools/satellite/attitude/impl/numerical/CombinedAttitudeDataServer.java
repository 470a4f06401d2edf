package gaia.cu1.tools.satellite.attitude.impl.numerical;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.tools.data.DataReloadedEvent;
import gaia.cu1.tools.data.DataReloaderObservable;
import gaia.cu1.tools.data.DataReloaderObserver;
import gaia.cu1.tools.data.GBinStoreDataProvider;
import gaia.cu1.tools.data.GenericDataProvider;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.BSplineAttitude;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.fitting.TimeInterval;
import gaia.cu1.tools.satellite.attitude.utils.AttitudeSplineFitGenerator;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.PhysicalTime;
import gaia.cu1.tools.time.trafos.AbstractTimeTransformations;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.lang3.Range;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Combines several fitted attitude solutions (OGA1, OGA2, OGA3 ...) of different priority: at a
 * given OBMT the solution of the highest priority class that covers the time outside a gap is
 * used. The classes are read from the property {@value #PROP}, a space-separated list of DM class
 * names, highest priority first. The native time context is OBMT.
 */
public class CombinedAttitudeDataServer implements AttitudeDataServer<BSplineAttitude> {

	/** Property naming the attitude DM classes */
	public static final String PROP = CombinedAttitudeDataServer.class.getName() + ".attitude";

	/** Converts a GaiaTime to the native time (OBMT) */
	public interface TimeMediator {
		long convert(GaiaTime t) throws GaiaException;
	}

	protected Logger logger = LoggerFactory.getLogger(getClass());

	protected List<Class<? extends BSplineFittedAttitudeData>> dmAttitudeClassList = new ArrayList<Class<? extends BSplineFittedAttitudeData>>();

	protected Map<Class<? extends BSplineFittedAttitudeData>, OverlappingAdsProvider> overlappingAdsProviderList = new LinkedHashMap<Class<? extends BSplineFittedAttitudeData>, OverlappingAdsProvider>();

	protected ReentrantReadWriteLock attServerLock = new ReentrantReadWriteLock();

	protected ThreadLocal<TimeMediator> timeMediator = new ThreadLocal<TimeMediator>() {
		@Override
		protected TimeMediator initialValue() {
			return new TimeMediator() {
				@Override
				public long convert(final GaiaTime t) throws GaiaException {
					return t.toObmt();
				}
			};
		}
	};

	private GenericDataProvider provider;
	private TimeContext timeContext = TimeContext.OBMT;
	private boolean withUncertainties = true;
	private final boolean loadNow;
	private final DataReloaderObservable observable = new DataReloaderObservable();

	public CombinedAttitudeDataServer() throws GaiaException {
		this(true);
	}

	/**
	 * @param loadNow whether all attitude data are loaded at once
	 */
	public CombinedAttitudeDataServer(final boolean loadNow) throws GaiaException {
		this.loadNow = loadNow;
		final String classes = PropertyLoader.getProperty(PROP);
		if (classes == null || classes.trim().isEmpty()) {
			throw new GaiaException(PROP + " is undefined");
		}
		for (final String name : classes.trim().split("\\s+")) {
			try {
				final Class<? extends BSplineFittedAttitudeData> cls = Class.forName(name).asSubclass(
						BSplineFittedAttitudeData.class);
				dmAttitudeClassList.add(cls);
				overlappingAdsProviderList.put(cls, new OverlappingAdsProvider());
			} catch (final Exception e) {
				throw new GaiaException("Unknown attitude class " + name, e);
			}
		}
		if (loadNow) {
			initialise();
		}
	}

	/** @param provider the provider to load the attitude data from (default: GaiaFactory's) */
	public void setProvider(final GBinStoreDataProvider provider) {
		this.provider = provider;
	}

	/** Loads all attitude data of the configured classes. */
	public void initialise() throws GaiaException {
		final GenericDataProvider p = provider != null ? provider : GaiaFactory.getGenericDataProvider();
		attServerLock.writeLock().lock();
		try {
			for (final Class<? extends BSplineFittedAttitudeData> cls : dmAttitudeClassList) {
				for (final BSplineFittedAttitudeData d : p.loadData(cls)) {
					final OgaAttitudeDataServer ads = new OgaAttitudeDataServer(d);
					// only a switch-off is passed on: a server keeps uncertainties off where its data have none
					if (!withUncertainties) {
						ads.withUncertaintiesCorrelations(false);
					}
					overlappingAdsProviderList.get(cls).add(d.getSolutionId(),
							Range.between(d.getStartTime(), d.getEndTime()), ads);
				}
			}
		} finally {
			attServerLock.writeLock().unlock();
		}
	}

	/**
	 * @return the server of the highest priority covering the OBMT outside a gap
	 * @throws GaiaInvalidDataException if there is none
	 */
	protected OgaAttitudeDataServer getOgaAttitudeDataServer(final long obmt) throws GaiaInvalidDataException {
		attServerLock.readLock().lock();
		try {
			for (final Class<? extends BSplineFittedAttitudeData> cls : dmAttitudeClassList) {
				final OgaAttitudeDataServer ads = (OgaAttitudeDataServer) overlappingAdsProviderList.get(cls).get(obmt);
				if (ads != null && obmt >= ads.getTbeg() && obmt <= ads.getTend() && !ads.inGap(obmt)) {
					return ads;
				}
			}
		} finally {
			attServerLock.readLock().unlock();
		}
		throw new GaiaInvalidDataException("No attitude available for OBMT " + obmt);
	}

	private long toObmt(final long t) throws GaiaException {
		return timeContext == TimeContext.OBMT ? t : AbstractTimeTransformations.getTimeTrafo().tcbToObmt(t,
				PhysicalTime.JD_REF_EPOCH);
	}

	@Override
	public BSplineAttitude getAttitude(final long t) throws GaiaException {
		return getAttitudeNative(toObmt(t));
	}

	@Override
	public BSplineAttitude getAttitude(final GaiaTime t) throws GaiaException {
		return getAttitudeNative(timeMediator.get().convert(t));
	}

	@Override
	public BSplineAttitude getAttitudeNative(final long obmt) throws GaiaException {
		return getOgaAttitudeDataServer(obmt).getAttitudeNative(obmt);
	}

	/** @return the DM class of the attitude used at the OBMT */
	public Class<? extends BSplineFittedAttitudeData> getAttitudeType(final long obmt) throws GaiaException {
		return getOgaAttitudeDataServer(obmt).getDmAttitudeType();
	}

	/** @return all loaded servers */
	public List<OgaAttitudeDataServer> getOgaAttitudeDataServerList() {
		final List<OgaAttitudeDataServer> l = new ArrayList<OgaAttitudeDataServer>();
		attServerLock.readLock().lock();
		try {
			for (final OverlappingAdsProvider p : overlappingAdsProviderList.values()) {
				for (final AttitudeDataServer<?> a : p.getServers()) {
					l.add((OgaAttitudeDataServer) a);
				}
			}
		} finally {
			attServerLock.readLock().unlock();
		}
		return l;
	}

	/** @return the earliest OBMT with attitude */
	public long getStartTime() {
		long t = Long.MAX_VALUE;
		for (final OgaAttitudeDataServer s : getOgaAttitudeDataServerList()) {
			t = Math.min(t, s.getTbeg());
		}
		return t;
	}

	/** @return the latest OBMT with attitude */
	public long getStopTime() {
		long t = Long.MIN_VALUE;
		for (final OgaAttitudeDataServer s : getOgaAttitudeDataServerList()) {
			t = Math.max(t, s.getTend());
		}
		return t;
	}

	/** @return whether no attitude is available at the OBMT */
	@Override
	public boolean inGap(final long obmt) {
		try {
			getOgaAttitudeDataServer(obmt);
			return false;
		} catch (final GaiaInvalidDataException e) {
			return true;
		}
	}

	/**
	 * Scans [tBeg, tEnd] in steps for times without attitude.
	 *
	 * @return the gaps, each from the last time with attitude before it to the first after it
	 */
	public TimeInterval[] generateGaps(final long tBeg, final long tEnd, final long step) {
		final List<TimeInterval> gaps = new ArrayList<TimeInterval>();
		long gapStart = -1;
		boolean inGap = false;
		for (long t = tBeg; t <= tEnd; t += step) {
			final boolean g = inGap(t);
			if (g && !inGap) {
				gapStart = t == tBeg ? t : t - step;
			} else if (!g && inGap) {
				gaps.add(new TimeInterval(gapStart, t));
			}
			inGap = g;
		}
		if (inGap) {
			gaps.add(new TimeInterval(gapStart, tEnd));
		}
		return gaps.toArray(new TimeInterval[gaps.size()]);
	}

	/**
	 * Fits a new spline of the given class to the combined attitude over [tBeg, tEnd] and puts it in
	 * place of the data of the same solution over that span.
	 *
	 * @param cls the attitude DM class of the new spline
	 * @param tBeg start OBMT
	 * @param tEnd end OBMT
	 * @param sampleStep step between the samples fitted [ns]
	 * @param knotInterval knot interval [ns]
	 * @param splineOrder spline order
	 * @param endKnotMult end knot multiplicities and positions
	 * @param gapStep resolution of the gap search [ns]
	 * @param importantGaps whether the gaps found always get knots of full multiplicity
	 */
	public void refitAndReplace(final Class<? extends BSplineFittedAttitudeData> cls, final long tBeg, final long tEnd,
			final long sampleStep, final long knotInterval, final int splineOrder, final int[] endKnotMult,
			final long gapStep, final boolean importantGaps) throws GaiaException {
		final TimeInterval[] found = generateGaps(tBeg, tEnd, gapStep);
		final TimeInterval[] gaps = new TimeInterval[found.length];
		for (int i = 0; i < gaps.length; i++) {
			gaps[i] = new TimeInterval(found[i].getStartTime(), found[i].getEndTime(), importantGaps);
		}
		long solutionId = 0L;
		for (final OgaAttitudeDataServer s : getOgaAttitudeDataServerList()) {
			if (s.getDmAttitudeType() == cls && s.getTbeg() <= tEnd && s.getTend() >= tBeg) {
				solutionId = s.getAttitudeData().getSolutionId();
			}
		}
		final BSplineFittedAttitudeData dm = new AttitudeSplineFitGenerator().fittAttitude(this, cls, tBeg, tEnd,
				sampleStep, knotInterval, splineOrder, endKnotMult, gaps, gaps);
		dm.setSolutionId(solutionId);
		final OgaAttitudeDataServer ads = new OgaAttitudeDataServer(dm);
		if (!withUncertainties) {
			ads.withUncertaintiesCorrelations(false);
		}
		attServerLock.writeLock().lock();
		try {
			overlappingAdsProviderList.get(cls).replace(solutionId, Range.between(dm.getStartTime(), dm.getEndTime()),
					ads);
		} finally {
			attServerLock.writeLock().unlock();
		}
	}

	/** Drops the loaded attitude, loads it again where it was loaded at once, and tells the observers. */
	@Override
	public void reloadData() throws GaiaException {
		attServerLock.writeLock().lock();
		try {
			for (final Class<? extends BSplineFittedAttitudeData> cls : dmAttitudeClassList) {
				overlappingAdsProviderList.put(cls, new OverlappingAdsProvider());
			}
		} finally {
			attServerLock.writeLock().unlock();
		}
		if (loadNow) {
			initialise();
		}
		observable.dataReloaded(new DataReloadedEvent());
	}

	@Override
	public boolean registerObserver(final DataReloaderObserver obs) {
		return observable.registerObserver(obs);
	}

	@Override
	public boolean unregisterObserver(final DataReloaderObserver obs) {
		return observable.unregisterObserver(obs);
	}

	@Override
	public TimeContext getTimeContext() {
		return timeContext;
	}

	@Override
	public void setTimeContext(final TimeContext timeContext) {
		this.timeContext = timeContext;
	}

	@Override
	public void setNativeTimeContext(final TimeContext timeContext) throws GaiaException {
		if (timeContext != TimeContext.OBMT) {
			throw new GaiaException(getClass().getSimpleName() + " works in OBMT only");
		}
	}

	@Override
	public void withUncertaintiesCorrelations(final boolean with) {
		withUncertainties = with;
		for (final OgaAttitudeDataServer s : getOgaAttitudeDataServerList()) {
			s.withUncertaintiesCorrelations(with);
		}
	}
}
