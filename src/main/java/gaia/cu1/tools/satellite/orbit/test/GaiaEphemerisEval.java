/*
 * Steps a Gaia ephemeris from a fixed start epoch, Julian year 2012.0 TCB, up to that epoch plus a
 * chosen duration, logging one line per step with elapsed days, position and velocity. main loads
 * properties, registers and parses options, points the ephemeris format and source properties at
 * the given file, then builds an evaluator and calls eval. If Earth-relative output is asked for,
 * each Gaia state has the Earth state subtracted and is then rotated about Z before logging.
 */
package gaia.cu1.tools.satellite.orbit.test;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.tools.astro.ephemeris.Ephemeris;
import gaia.cu1.tools.astro.ephemeris.StandardGaiaEphemeris;
import gaia.cu1.tools.astro.ephemeris.StandardSolarSystemObjectEphemeris;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.DirectionCosineMatrix;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Exercise a GaiaEphemeris. It runs from startTime to startTime plus toT.
 * 
 */
public class GaiaEphemerisEval {

	private static Logger logger = LoggerFactory
			.getLogger(GaiaEphemerisEval.class);
	/**
	 * Shared by every instance and by the option help text, so eval works on a clone rather than
	 * on this object.
	 */
	private static GaiaTime startTime = TimeFactory
			.newGaiaTimeFromJyTcb(2012.0);
	private GaiaTime endTime = null;

	private Duration deltaT = null;
	Ephemeris gaiaEphem = null;
	Ephemeris earthEphemeris = null;

	/**
	 * Create (setup) an object to do the work.
	 * 
	 * @param toT
	 *            Run from startTime to startTime plus this duration
	 * @param deltaT
	 *            Time step size.
	 * @param earthZero
	 *            Whether to output positions and velocities relative to the
	 *            Earth.
	 * @throws GaiaException
	 */
	public GaiaEphemerisEval(Duration toT, Duration deltaT, boolean earthZero)
			throws GaiaException {

		gaiaEphem = new StandardGaiaEphemeris();
		// End bound is exclusive: the loop stops at the first step not earlier than this time.
		endTime = startTime.plusNew(toT);
		this.deltaT = deltaT;
		if (earthZero) {
			earthEphemeris = new StandardSolarSystemObjectEphemeris();
			earthEphemeris.setBody(Body.EARTH);
		}

	}

	/**
	 * Evaluate the ephemeris.
	 * 
	 * @throws GaiaException
	 */
	public void eval() throws GaiaException {

		// time.plus below advances the clone in place, leaving the shared startTime unchanged for
		// the elapsed-day figure.
		GaiaTime time = startTime.clone();
		// deltaT must be positive for time to reach endTime and end the loop.
		while (time.isEarlierThan(endTime)) {
			GVector3d pos = gaiaEphem.getPosition(time);
			GVector3d vel = gaiaEphem.getVelocity(time);

			// Non-null only when the constructor was given earthZero true.
			if (earthEphemeris != null) {
				// make a geocentric frame for the Gaia positions

				GVector3d pe = earthEphemeris.getPosition(time);
				GVector3d ve = earthEphemeris.getVelocity(time);

				// angle between the Earth position and the Y axis, used as a
				// rotation about Z
				double phi = pe.angleTo(GVector3d.getUnitY());
				DirectionCosineMatrix dcm = new DirectionCosineMatrix(
						GVector3d.getUnitZ(), phi);

				// Translation to Earth-centred vectors comes before the rotation, so the rotation
				// acts on geocentric position and velocity.
				pos.add(pe.negate());
				vel.add(ve.negate());

				dcm.times(pos);
				dcm.times(vel);
			}

			// metres to kilometres
			pos.scale(0.001);
			vel.scale(0.001);

			// Elapsed days from the start epoch; with the default 1d step the third logged line
			// starts with 2.0.
			double d = time.getElapsedDurationSince(startTime).asDays();
			// Seven space-separated columns: days, then X, Y, Z of position and X, Y, Z of
			// velocity.
			logger.info(d + " " + 
                    pos.getX() + " " + pos.getY() + " " + pos.getZ() + " " + 
                    vel.getX() + " " + vel.getY() + " " + vel.getZ());
			time.plus(deltaT);
		}
	}

	/**
	 * Defaults are a 5yr run and a 1d step; the runto help text shows the start epoch as an ISO
	 * date.
	 */
	static void addOptions(ArgumentParser parser) throws GaiaException {

		parser.addSwitch("help", Character.valueOf('h'), "help",
				"Print this message");

		parser.addFlaggedOption("runto", ArgumentParser.ArgumentType.STRING,
				"5yr", false, Character.valueOf('r'), "runto",
				"Evaluate ephemeris from " + startTime.asIsoDate(0)
						+ " plus this duration [duration]");

		parser.addFlaggedOption("deltat", ArgumentParser.ArgumentType.STRING,
				"1d", false, Character.valueOf('d'), "deltat",
				"Step size [duration]");

		parser.addFlaggedOption("file", ArgumentParser.ArgumentType.STRING, "",
				false, Character.valueOf('f'), "file", "Gaia ephemeris file");

		parser.addFlaggedOption("earthzero", ArgumentParser.ArgumentType.BOOL,
				"false", false, Character.valueOf('e'));
	}

	public static void main(String[] argv) {

		try {
			PropertyLoader.load(); // always do this
			ArgumentParser parser = GaiaFactory.getArgumentParser();
			addOptions(parser);
			parser.parse(argv);

			// Help exits before any ephemeris is built.
			if (parser.getBoolean("help")) {
				logger.info(parser.getHelpString(GaiaEphemerisEval.class));
				System.exit(0);
			}

			String ephemFile = parser.getString("file");
			// Both properties are set before the evaluator, and so its StandardGaiaEphemeris, is
			// constructed.
			PropertyLoader.setProperty(
					"gaia.cu1.tools.satellite.orbit.GaiaEphemeris.format",
					"file");
			PropertyLoader
					.setProperty(
							"gaia.cu1.tools.satellite.orbit.GaiaEphemeris.source",
							ephemFile);

			Duration toT = TimeFactory.newDuration(parser
					.getString("runto"));
			Duration deltaT = TimeFactory.newDuration(parser
					.getString("deltat"));

			GaiaEphemerisEval gev = new GaiaEphemerisEval(toT, deltaT,
					parser.getBoolean("earthzero"));
			gev.eval();

		} catch (GaiaException e) {
			// Only GaiaException is caught: it is logged and main returns without evaluating
			// further.
			logger.error("Caught exception " + e.getMessage());
		}
	}
}
