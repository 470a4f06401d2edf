package gaia.cu1.tools.satellite.attitude.impl;

import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.tools.data.DataReloadedEvent;
import gaia.cu1.tools.data.DataReloaderObservable;
import gaia.cu1.tools.data.DataReloaderObserver;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.GtiList;
import gaia.cu1.tools.time.PhysicalTime;
import gaia.cu1.tools.time.trafos.AbstractTimeTransformations;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common part of the attitude servers: conversion of the requested times to the native time
 * context of the server, which then only implements {@link #getAttitudeNative(long)}.
 *
 * @param <A> the attitude type served
 */
public abstract class BaseAttitudeDataServer<A extends Attitude> implements AttitudeDataServer<A> {

	protected Logger logger = LoggerFactory.getLogger(getClass());

	/** Time context in which the server computes its attitude */
	protected TimeContext nativeTimeContext = TimeContext.TCB;

	/** Time context of the long times passed to getAttitude(long); null means native */
	private TimeContext timeContext;

	protected boolean initialized;

	protected boolean withUncertaintiesCorrelations = true;

	private final DataReloaderObservable observable = new DataReloaderObservable();

	@Override
	public A getAttitude(final GaiaTime t) throws GaiaException {
		if (nativeTimeContext == TimeContext.OBMT) {
			return getAttitudeNative(t.toObmt());
		}
		return getAttitudeNative(t.getScale() == TimeScale.TCB ? t.getElapsedNanoSecs()
				: t.clone().toTcb().getElapsedNanoSecs());
	}

	@Override
	public A getAttitude(final long t) throws GaiaException {
		final TimeContext ctx = getTimeContext();
		if (ctx == nativeTimeContext) {
			return getAttitudeNative(t);
		}
		if (ctx == TimeContext.OBMT) {
			return getAttitudeNative(AbstractTimeTransformations.getTimeTrafo().obmtToTcb(t, PhysicalTime.JD_REF_EPOCH));
		}
		return getAttitudeNative(AbstractTimeTransformations.getTimeTrafo().tcbToObmt(t, PhysicalTime.JD_REF_EPOCH));
	}

	@Override
	public TimeContext getTimeContext() {
		return timeContext == null ? nativeTimeContext : timeContext;
	}

	@Override
	public void setTimeContext(final TimeContext timeContext) {
		this.timeContext = timeContext;
	}

	@Override
	public void setNativeTimeContext(final TimeContext timeContext) throws GaiaException {
		this.nativeTimeContext = timeContext;
	}

	@Override
	public void withUncertaintiesCorrelations(final boolean with) {
		this.withUncertaintiesCorrelations = with;
	}

	@Override
	public boolean registerObserver(final DataReloaderObserver obs) {
		return observable.registerObserver(obs);
	}

	@Override
	public boolean unregisterObserver(final DataReloaderObserver obs) {
		return observable.unregisterObserver(obs);
	}

	/** Holds no stored data: only tells the observers. */
	@Override
	public void reloadData() throws GaiaException {
		observable.dataReloaded(new DataReloadedEvent());
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(final boolean initialized) {
		this.initialized = initialized;
	}

	/** @return the intervals of valid attitude, null if unlimited */
	public GtiList<PhysicalTime> getGtis() {
		return null;
	}

	/** @return whether the attitude is valid at t */
	public boolean isValid(final GaiaTime t) {
		return true;
	}

	/** @return start of the valid attitude, null if unlimited */
	public GaiaTime getStartTime() {
		return null;
	}

	/** @return end of the valid attitude, null if unlimited */
	public GaiaTime getStopTime() {
		return null;
	}
}
