package gaia.cu1.tools.satellite.coordtrafo;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.tools.astro.refsystem.BarycentricReferenceFrame;
import gaia.cu1.tools.astro.refsystem.grem.FullGaiaRelativityModel;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer;
import gaia.cu1.tools.satellite.coordtrafo.impl.BcrsEventImpl;
import gaia.cu1.tools.satellite.coordtrafo.impl.ComrsEventImpl;
import gaia.cu1.tools.satellite.coordtrafo.impl.FieldAngleOffsetCalculatorImpl;
import gaia.cu1.tools.satellite.coordtrafo.impl.SrsEventImpl;
import gaia.cu1.tools.satellite.coordtrafo.impl.WrsEventImpl;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.util.GaiaFactory;

import java.lang.reflect.UndeclaredThrowableException;

/**
 * <p>
 * Central point to configure and access a given coordinate transformation system.
 * <p>
 * It constructs the instances of the following classes:
 * <p>
 * <ul>
 * <li><code>ComrsEvent</code> and <code>BcrsEvent</code>;</li>
 * <li><code>SrsEvent</code>;</li>
 * <li><code>WrsEvent</code>;</li>
 * <li><code>FieldAngleOffsetCalculator</code>;</li>
 * <li><code>BarycentricReferenceFrame</code>.</li>
 * </ul>
 * <p>
 * Different configurations are available via {@link #getConfig()}.<br> The individually configuration options are listed in the inner class {@link Configuration}.
 * 
 */
public class GaiaCoordinateCentral {

	/**
	 * Configuration settings of the coordinate transformations.
	 * <p>
	 * A configuration object is delivered per thread by the {@link #getConfig()} method, where it is
	 * initialized with default settings.
	 * 
	 */
	public class Configuration {

		//---------- GEM settings
		private boolean frozenTobs = false;
		/**
		 * Read only once per thread, when that thread's reference frame is first created (see
		 * bcrf). Changing it after that thread has used the frame does not reach the frame.
		 */
		private boolean frozenMu = false;
		private double maxRelAccuracy = 0.0;
		//---------- FAO settings
		private int maxIter = 20;
		/**
		 * Index 0 is the positive and index 1 the negative eta/zeta direction. Values are in
		 * radians: 1 µas is about 4.85e-12 rad, and 10 µas is about 4.85e-11 rad.
		 */
		private double[] maxEtaZetaRes = {GMath.microasToRad(1.0), GMath.microasToRad(10.0)};

		/**
		 * @return <code>true</code> if T_barycenterOfEarth is frozen, <code>false</code> otherwise
		 */
		public boolean isFrozenTobs() {
			return frozenTobs;
		}

		/**
		 * @return <code>true</code> if mu is frozen, <code>false</code> otherwise
		 */
		public boolean isFrozenMu() {
			return frozenMu;
		}

		/**
		 * Maximum number of iterations in the FAO solver.
		 * 
		 * @return Maximum number of iterations
		 */
		public int getMaxIter() {
			return maxIter;
		}

		/**
		 * Maximum residuals for positive and negative eta/zeta direction.
		 * 
		 * @return Maximum residuals for positive and negative eta/zeta direction, [rad]
		 */
		public double[] getMaxEtaZetaRes() {
			// Returns the stored array itself, so writing into it changes this thread's
			// configuration.
			return maxEtaZetaRes;
		}

		/**
		 * Set whether to freeze TBCRS when evaluating the BCRS model (only valid for specified BCRS times).
		 * 
		 * @param frozenTobs true if TBCRS is frozen, false otherwise (default)
		 */
		public void setFrozenTobs(boolean frozenTobs) {
			this.frozenTobs = frozenTobs;
		}

		/**
		 * Set whether to freeze mu in the BCRS the model (only valid for specified BCRS times).
		 * 
		 * @param frozenMu true if mu is frozen, false otherwise (default)
		 */
		public void setFrozenMu(boolean frozenMu) {
			this.frozenMu = frozenMu;
		}

		/**
		 * Set the maximum number of iterations in the FieldAngleOffsetCalculator.
		 * 
		 * @param maxIter Maximum number of iterations of the eta/zeta solver
		 */
		public void setMaxIter(int maxIter) {
			this.maxIter = maxIter;
		}

		/**
		 * Set the maximum allowed residuals for positive and negative eta/zeta direction.
		 * 
		 * @param maxEtaZetaRes Maximum residuals for positive and negative eta/zeta direction, [rad]
		 */
		public void setMaxEtaZetaRes(double[] maxEtaZetaRes) {
			// Keeps the caller's array without copying it, so later edits to that array take
			// effect here.
			this.maxEtaZetaRes = maxEtaZetaRes;
		}

		/**
		 * Get maximum allowed relative accuracy of the GEM.
		 * 
		 * @return Maximum relative accuracy used in all GEM computations for iterative solvers
		 */
		public double getMaxRelAccuracy() {
			return maxRelAccuracy;
		}

		/**
		 * Set maximum allowed relative accuracy of the GEM to be used in iterative converters/solvers.
		 * 
		 * @param maxRelAccuracy Maximum allowed relative accuracy of the conversion
		 */
		public void setMaxRelAccuracy(double maxRelAccuracy) {
			this.maxRelAccuracy = maxRelAccuracy;
		}

	}

	/**
	 * Single instance of class to be used by the application clients.
	 */
	private static GaiaCoordinateCentral instance = null;

	/**
	 * Holds reference to the eventually created attitude data server instance.
	 */
	private AttitudeDataServer<? extends Attitude> attServer = null;

	/**
	 * Holds reference to the eventually created astrometric calibrations implementation instance.
	 */
	private AstroCalDataServer astroCalDataServer = null;

//----------

	private ThreadLocal<Configuration> config = new ThreadLocal<Configuration>() {

		// Runs once per thread, on that thread's first get(). Each thread starts from the
		// defaults, and setters affect only the calling thread.
		@Override
		protected synchronized Configuration initialValue() {
			return new Configuration();
		}

	};

	/**
	 * @return Configuration linked to the current thread
	 */
	public Configuration getConfig() {
		return config.get();
	}

	/**
	 * Request construction of an instance to be returned to the client.
	 * 
	 * @param t Obs time
	 * @param src Astrometric source
	 * 
	 * @return A non fixed barycentric event
	 */
	public BcrsEvent getBcrsEvent(GaiaTime t, AstrometricSource src) {
		return new BcrsEventImpl(t, src, this);
	}

	/**
	 * Request construction of an instance to be returned to the client.
	 * 
	 * @param t Obs time
	 * @param k Unit vector towards source (either k or l in BCRS!)
	 * 
	 * @return A non fixed barycentric event
	 */
	public BcrsEvent getBcrsEvent(GaiaTime t, GVector3d k) {
		return new BcrsEventImpl(t, k, false, this);
	}

	/**
	 * Request construction of an instance to be returned to the client.
	 * 
	 * @param t Obs time
	 * @param k Unit vector towards source (either k or l in CoMRS)
	 * 
	 * @return A non fixed event in CoMRS
	 */
	public ComrsEvent getComrsEvent(GaiaTime t, GVector3d k) {
		// A null kDot marks the time derivative as unknown.
		return new ComrsEventImpl(t, k, null, this);
	}

	/**
	 * Request construction of an instance to be returned to the client.
	 * 
	 * @param t Obs time
	 * @param k Unit vector towards source (either k or l in CoMRS)
	 * @param kDot Time derivative of k. Set to null if not known.
	 * 
	 * @return A non fixed event in CoMRS
	 */
	public ComrsEvent getComrsEvent(GaiaTime t, GVector3d k, GVector3d kDot) {
		return new ComrsEventImpl(t, k, kDot, this);
	}

	/**
	 * Request construction of an instance to be returned to the client.
	 * 
	 * @param obmt On-board mission time
	 * @param u Unit vector in SRS
	 * 
	 * @return a non fixed event
	 * @throws GaiaException if the event cannot be constructed
	 */
	public SrsEvent getSrsEvent(long obmt, GVector3d u) throws GaiaException {
		// u is taken as a unit vector. atan2 gives phi in (-π, π] and asin gives zeta in [-π/2,
		// π/2]; asin returns NaN if |z| > 1. For example, u = (0, 1, 0) gives phi = π/2 and zeta =
		// 0.
		return this.getSrsEvent(obmt, Math.atan2(u.getY(), u.getX()), Math.asin(u.getZ()));
	}

	/**
	 * Request construction of an instance to be returned to the client.
	 * 
	 * @param obmt On-board mission time
	 * @param phi Phi angle
	 * @param zeta Zeta angle
	 * 
	 * @return a non fixed event
	 * @throws GaiaException if the event cannot be constructed
	 */
	public SrsEvent getSrsEvent(long obmt, double phi, double zeta) throws GaiaException {
		return new SrsEventImpl(obmt, phi, zeta, this);
	}

	/**
	 * Request construction of an instance to be returned to the client.
	 * 
	 * @param obmt On-board mission time
	 * @param fov Field of view
	 * @param eta Eta angle
	 * @param zeta Zeta angle
	 * 
	 * @return a non fixed event
	 * 
	 * @throws GaiaException if the event cannot be constructed
	 */
	public SrsEvent getSrsEvent(long obmt, FOV fov, double eta, double zeta) throws GaiaException {
		return new SrsEventImpl(obmt, fov, eta, zeta, this);
	}

	/**
	 * Request construction of an instance to be returned to the client.
	 * 
	 * @param obmt On-board mission time
	 * @param fov Field of view
	 * @param ccdRowNum CCD row number
	 * @param ccdStripNum CCD strip number
	 * @param gateNum Gate number
	 * @param mu Mu coordinate
	 * 
	 * @return a non fixed event
	 */
	public WrsEvent getWrsEvent(long obmt, FOV fov, byte ccdRowNum, byte ccdStripNum, byte gateNum, double mu) {
		return new WrsEventImpl(obmt, fov, ccdRowNum, ccdStripNum, gateNum, mu, this);
	}

	/**
	 * Request construction of an instance to be returned to the client.
	 * 
	 * @return a non fixed coefficients calculator
	 */
	public FieldAngleOffsetCalculator getFaoCalculator() {
		// Each call returns a fresh calculator that holds no reference to this instance.
		return new FieldAngleOffsetCalculatorImpl();
	}

	/**
	 * Thread-local holder of reference frame instances. Use this variable to retrieve the reference frame for the current thread.
	 */
	protected ThreadLocal<FullGaiaRelativityModel> bcrf = new ThreadLocal<FullGaiaRelativityModel>() {

		// One frame per thread, because callers set its time before each use and one shared frame
		// would mix times between threads. Accuracy comes from the creating thread's configuration
		// at this moment only.
		@Override
		protected synchronized FullGaiaRelativityModel initialValue() {
			FullGaiaRelativityModel bcrf = null;
			try {
				bcrf = (FullGaiaRelativityModel) GaiaFactory.getInstance(false, BarycentricReferenceFrame.class);
				bcrf.setAccuracy(getConfig().getMaxRelAccuracy());
				return bcrf;
			} catch (Exception e) {
				// initialValue cannot throw checked exceptions, so any failure, including a failed
				// cast, reaches callers of getBarycentricReferenceFrame as this unchecked wrapper.
				throw new UndeclaredThrowableException(e);
			}
		}

	};

	/**
	 * Request the reference frame instance of the current thread.
	 * 
	 * @return a <code>BarycentricReferenceFrame</code> instance
	 */
	public BarycentricReferenceFrame getBarycentricReferenceFrame() {
		return this.bcrf.get();
	}

	/**
	 * Request access to the astrometric calibration data server instance.
	 * 
	 * @return astrometric calibration data server instance
	 */
	public synchronized AstroCalDataServer getAstroCalDataServer() throws GaiaException {

		// Created on first use. Unlike the configuration and the frame, this server is shared by
		// all threads.
		if (astroCalDataServer == null) {
			astroCalDataServer = GaiaFactory.getAstroCalDataServer();
		}

		return astroCalDataServer;
	}

	/**
	 * Set the astrometric calibration data server instance.
	 * 
	 * @param server astrometric calibration data server instance
	 */
	public void setAstroCalDataServer(AstroCalDataServer server) {
		this.astroCalDataServer = server;
	}

	/**
	 * Request access to the attitude data server instance.
	 * 
	 * @return attitude data server instance
	 */
	public synchronized AttitudeDataServer<? extends Attitude> getAttitudeDataServer() throws GaiaException {

		if (attServer == null) {
			AttitudeDataServer<? extends Attitude> server = GaiaFactory.getAttitudeDataServer();
			// Every attitude server used here runs in OBMT.
			server.setTimeContext(TimeContext.OBMT);
			attServer = server;
		}

		return attServer;
	}

	/**
	 * Set the attitude data server instance.
	 * 
	 * @param attServer attitude data server instance
	 */
	public void setAttitudeDataServer(AttitudeDataServer<? extends Attitude> attServer) {
		this.attServer = attServer;
		// A server passed in has its time context overwritten with OBMT. A null argument is stored
		// first and then throws NullPointerException here.
		attServer.setTimeContext(TimeContext.OBMT);
	}

	/**
	 * Reset the configuration of the current thread and drop the data server instances.
	 */
	public void clear() {
		// Resets only the calling thread's configuration; other threads and already created frames
		// keep their settings. The servers are dropped for all threads and recreated lazily on
		// next access.
		config.remove();
		attServer = null;
		astroCalDataServer = null;
	}

	/**
	 * Request <code>GCC</code> instance to clients.
	 */
	public static synchronized GaiaCoordinateCentral get() {

		// Creates the instance on the first call; later calls return the same object.
		if (instance == null) {
			instance = new GaiaCoordinateCentral();
		}

		return instance;
	}

}
