package gaia.cu1.params;

/**
 * Library of the basic constants: natural constants and unit conversions
 * ({@link Nature}), mission figures ({@link Mission}) and the nominal
 * satellite and focal-plane parameters ({@link Satellite}). Natural constants
 * take the IAU/CODATA values; satellite figures are the nominal Gaia values.
 */
public final class BasicParam {

	private BasicParam() {
	}

	/**
	 * Natural constants and unit conversions.
	 */
	public static final class Nature {
		/** pi */
		public static final double PI_CONSTANT = Math.PI;
		/** Degrees to radians [rad/deg] */
		public static final double DEGREE_RADIAN = PI_CONSTANT / 180.0;
		/** Radians to degrees [deg/rad] */
		public static final double RADIAN_DEGREE = 180.0 / PI_CONSTANT;
		/** Arcseconds to radians [rad/arcsec] */
		public static final double ARCSECOND_RADIAN = PI_CONSTANT / 648000.0;
		/** Radians to arcseconds [arcsec/rad] */
		public static final double RADIAN_ARCSECOND = 648000.0 / PI_CONSTANT;
		/** Radians to milliarcseconds [mas/rad] */
		public static final double RADIAN_MILLIARCSECOND = 648000000.0 / PI_CONSTANT;
		/** Seconds per day [s] */
		public static final double DAY_SECOND = 86400.0;
		/** Days per Julian year [d] */
		public static final double JULIANYEAR_DAY = 365.25;
		/** Julian date of the Gaia reference epoch J2010.0 (2010-01-01T00:00:00) [d] */
		public static final double JULIANDATE_J2010 = 2455197.5;
		/** Speed of light in vacuum [m/s] */
		public static final double VELOCITYOFLIGHT_CONSTANT_VACUUM = 299792458.0;
		/** Astronomical unit (IAU 2012) [m] */
		public static final double ASTRONOMICALUNIT_METER = 1.495978707E11;
		/** Heliocentric gravitational constant, TDB-compatible (IAU 2009) [m^3 s^-2] */
		public static final double SUN_GM = 1.32712440041E20;
		/** Geocentric gravitational constant (IAU 2009) [m^3 s^-2] */
		public static final double EARTH_GM = 3.986004418E14;
		/** Distance of L2 beyond the Earth in units of the Sun-Earth distance, ((M_E+M_M)/(3 M_S))^(1/3) */
		public static final double L2_RHO = 0.01004;
		/** L_B, the TCB-TDB rate constant (IAU 2006 B3) */
		public static final double LSUBB_CONSTANT = 1.550519768E-8;
		/** TT - TAI [s] */
		public static final double TTMINTAI_CONSTANT_NOMINAL = 32.184;
		/** Obliquity of the ecliptic at J2000 (IAU 1976) [arcsec] */
		public static final double OBLIQUITYOFECLIPTIC_J2000 = 84381.448;
		/** Planck constant (CODATA 2018, exact) [J s] */
		public static final double PLANCK_CONSTANT = 6.62607015E-34;
		/** PPN parameter gamma (general relativity) */
		public static final double PPN_GAMMA = 1.0;
		/** GPDB path of the Sun ephemeris FITS file */
		public static final String SUN_EPHEMERIS = "Nature/Sun_Ephemeris_004.fits";

		private Nature() {
		}

		/**
		 * Constants of the INPOP06 planetary ephemeris.
		 */
		public static final class INPOP06 {
			/** Astronomical unit of INPOP06 [m] */
			public static final double ASTRONOMICALUNIT_METER = 1.49597870691E11;
			/** Heliocentric gravitational constant of INPOP06 [m^3 s^-2] */
			public static final double SUN_GM = 1.3271244E20;

			private INPOP06() {
			}
		}
	}

	/**
	 * Mission figures.
	 */
	public static final class Mission {
		/** Launch date (UTC) */
		public static final String LAUNCHDATE = "2013-12-19T09:12:19";
		/** Mission reference epoch J2010.0 (TCB) */
		public static final String REFERENCEEPOCH_TCB = "2010-01-01T00:00:00 TCB";
		/** Nominal length of the operational phase [Julian years] */
		public static final double LIFETIME_OPERATIONALPHASE_NOMINAL = 5.0;
		/** Extension of the operational phase [Julian years] */
		public static final double LIFETIME_OPERATIONALPHASE_EXTENDED = 1.0;
		/** Attitude-modelling error sigma = A (tau/T)^alpha: amplitude A [micro-arcsec] */
		public static final double PERFORMANCE_ASTROMETRIC_ATTITUDEMODELLINGERRORA = 20.0;
		/** Attitude-modelling error: time scale T [s] */
		public static final double PERFORMANCE_ASTROMETRIC_ATTITUDEMODELLINGERRORT = 30.0;
		/** Attitude-modelling error: exponent alpha */
		public static final double PERFORMANCE_ASTROMETRIC_ATTITUDEMODELLINGERRORALPHA = 2.0;

		private Mission() {
		}
	}

	/**
	 * Nominal satellite, scanning-law and focal-plane parameters. Focal-plane
	 * positions are in mm, with X across scan and Y along scan.
	 */
	public static final class Satellite {
		/** Basic angle between the two fields of view [deg] */
		public static final double BASICANGLE_DEGREE = 106.5;
		/** Number of telescopes (fields of view) */
		public static final int TELESCOPE_NUMBER = 2;
		/** Focal length [m] */
		public static final double TELESCOPE_FOCALLENGTH = 35.0;
		/** Spin (scan) rate [arcsec/s] */
		public static final double SCANRATE = 59.9641857803;
		/** Nominal scan rate [arcsec/s] */
		public static final double SCANRATE_NOMINAL = 60.0;
		/** Nominal spin period [h] */
		public static final double SCANPERIOD_NOMINAL = 6.0;
		/** Nominal solar aspect angle [deg] */
		public static final double SOLARASPECTANGLE_NOMINAL = 45.0;
		/** Precession loops of the spin axis per year */
		public static final double SPINAXIS_NUMBEROFLOOPSPERYEAR = 5.8;
		/** Initial spin phase [rad] */
		public static final double SCANPHASE_INITIAL = 0.0;
		/** Initial precession phase [rad] */
		public static final double REVOLVINGPHASE_INITIAL = 0.0;
		/** G-band zero point: flux [e-/s] = 10^((ZP - G)/2.5) */
		public static final double MAGNITUDE_ZEROPOINT = 25.6196;
		/** Bright limit of the on-board selection [G mag] */
		public static final double SELECTION_MAGNITUDE_MINIMUM = 5.7;
		/** Faint limit of the on-board selection [G mag] */
		public static final double SELECTION_MAGNITUDE_MAXIMUM = 20.0;
		/** Faintest G of SM window class 0 [mag] */
		public static final double MAGNITUDE_MAXIMUMSP1CLASS0 = 13.0;
		/** CCD rows across scan */
		public static final int CCD_NUMBER_AC = 7;
		/** CCD columns (AC pixels) */
		public static final int CCD_NUMBEROFCOLUMNS = 1966;
		/** TDI lines along scan */
		public static final int CCD_NUMBEROFTDILINES = 4500;
		/** Light-sensitive AC width [pixels] */
		public static final int CCD_LIGHTSENSITIVEAREA_AC_PIXEL = 1966;
		/** AC column of the first light-sensitive pixel */
		public static final int CCD_LIGHTSENSITIVEAREA_AC_ZEROPOINT = 14;
		/** Light-sensitive AL length [TDI lines] */
		public static final int CCD_LIGHTSENSITIVEAREA_AL_PIXEL = 4500;
		/** Pixel size AL [micrometre] */
		public static final double CCD_PIXELAREA_AL = 10.0;
		/** Pixel size AC [micrometre] */
		public static final double CCD_PIXELAREA_AC = 30.0;
		/** AC pixel angular size [mas] (30 um at 35 m) */
		public static final double CCD_PIXELANGULARAREA_AC_MILLIARCSECOND = 176.8;
		/** TDI period [ms] */
		public static final double CCD_TDIPERIOD = 0.9828;
		/** TDI line duration [ms] */
		public static final double CCD_LINEDURATION = CCD_TDIPERIOD;
		/** Full (ungated) exposure time per CCD [s] */
		public static final double CCD_EXPOSURETIME = CCD_LIGHTSENSITIVEAREA_AL_PIXEL * CCD_TDIPERIOD * 1E-3;
		/** Pixel full-well capacity of the image section [e-] */
		public static final double CCD_PIXELFULLWELLCAPACITY_IMAGESECTION = 190000.0;
		/** Number of TDI gates */
		public static final int CCD_NUMBEROFTDIGATES = 12;
		/** Gate length [TDI lines] of gates 1 to 12, then of the ungated CCD (index 12) */
		public static final int[] CCD_TDIGATE_LENGTH = { 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 2900,
				CCD_LIGHTSENSITIVEAREA_AL_PIXEL };
		/** Nominal fiducial line [TDI lines from the readout], the middle of the integration, per gate as above */
		public static final double[] CCD_TDILINE_NOMINALFIDUCIAL = new double[CCD_TDIGATE_LENGTH.length];
		/** Effective exposure time [s] per gate as above */
		public static final double[] CCD_EXPOSURETIME_EFFECTIVE = new double[CCD_TDIGATE_LENGTH.length];
		static {
			for (int g = 0; g < CCD_TDIGATE_LENGTH.length; g++) {
				CCD_TDILINE_NOMINALFIDUCIAL[g] = 0.5 * CCD_TDIGATE_LENGTH[g];
				CCD_EXPOSURETIME_EFFECTIVE[g] = CCD_TDIGATE_LENGTH[g] * CCD_TDIPERIOD * 1E-3;
			}
		}
		/** AC focal-plane coordinate of the centre of each field of view [mm] */
		public static final double[] FOV_CENTRE_AC = { 0.0, 0.0 };
		/** AL focal-plane coordinate of the centre of each field of view (middle of AF5) [mm] */
		public static final double[] FOV_CENTRE_AL = { -261.5, -261.5 };

		/** AC pitch of the CCD rows [mm] */
		private static final double ROW_PITCH = 60.7;
		/** AL pitch of the CCD strips [mm] */
		private static final double STRIP_PITCH = 47.0;

		private Satellite() {
		}

		/**
		 * Nominal CCD positions of a block, row by row then strip by strip:
		 * AC of the first column (X) or AL of the centre (Y) [mm].
		 */
		private static double[] ccdPositions(int firstRow, int nRows, double firstStripY, int nStrips, boolean x) {
			double[] p = new double[nRows * nStrips];
			double halfWidth = (CCD_LIGHTSENSITIVEAREA_AC_ZEROPOINT + (CCD_NUMBEROFCOLUMNS - 1) / 2.0) * CCD_PIXELAREA_AC
					* 1E-3;
			for (int r = 0; r < nRows; r++)
				for (int s = 0; s < nStrips; s++)
					p[r * nStrips + s] = x ? (firstRow + r - 3) * ROW_PITCH - halfWidth : firstStripY + s * STRIP_PITCH;
			return p;
		}

		/**
		 * First-order (scale and offset) projection table in the row format
		 * {exponent of x1, exponent of x2, preceding coefficient, following
		 * coefficient}, through the design centre (xa, ca) and corner (xb, cb)
		 * of the field. <code>first</code> selects the variable the output
		 * depends on.
		 */
		private static double[][] projection(boolean first, double xa, double ca, double xb, double cb) {
			double slope = (cb - ca) / (xb - xa), c0 = ca - slope * xa;
			return new double[][] { { 0, 0, c0, c0 }, { first ? 1 : 0, first ? 0 : 1, slope, slope } };
		}

		/** Sky mapper */
		public static final class SM {
			public static final int CCD_NUMBER = 14;
			public static final int CCD_NUMBER_AL = 2;
			public static final double[] CCD_POSITION_NOMINALX = ccdPositions(0, 7, 0, 2, true);
			public static final double[] CCD_POSITION_NOMINALY = ccdPositions(0, 7, -543.5, 2, false);
			public static final double VIDEOCHAIN_GAIN_LSBPERELECTRON = 0.2551;
			/**
			 * Location-estimation precision: log10(sigma [mas]) as a cubic in G, AL/AC, for G up to
			 * MAGNITUDE_MAXIMUMSP1CLASS0 (0) and fainter (1)
			 */
			public static final double[] LOCATIONESTIMATION_PRECISION_AL_0 = { 0.425320, 0.247951, -0.024833, 0.001301 };
			public static final double[] LOCATIONESTIMATION_PRECISION_AC_0 = { 0.611459, 0.165731, -0.004050, 0.000306 };
			public static final double[] LOCATIONESTIMATION_PRECISION_AL_1 = { 8.255198, -1.252796, 0.079734, -0.001307 };
			public static final double[] LOCATIONESTIMATION_PRECISION_AC_1 = { 14.655263, -2.323908, 0.143581, -0.002572 };
			/** SWS definitions: name!AL x AC HW samples!HW sample size[!SW samples!SW sample size] */
			public static final String SWS_WINDOWCLASS_0 = "SM_0!40x6!2x2";
			public static final String SWS_WINDOWCLASS_1 = "SM_1!20x3!4x4";

			private SM() {
			}
		}

		/** Astrometric field */
		public static final class AF {
			public static final int CCD_NUMBER = 62;
			/** AF strips per CCD row (AF9 of row 4 is a wave-front sensor) */
			public static final int[] CCD_NUMBER_AL = { 9, 9, 9, 8, 9, 9, 9 };
			public static final double[] CCD_POSITION_NOMINALX = ccdPositions(0, 7, 0, 9, true);
			public static final double[] CCD_POSITION_NOMINALY = ccdPositions(0, 7, -449.5, 9, false);
			public static final double VIDEOCHAIN_GAIN_LSBPERELECTRON = 0.2551;
			/** G-magnitude range [min, max) that activates each gate 1 to 12 */
			public static final double[][] CCD_TDIGATE_MAGNITUDERANGE = { { 0, 0 }, { 0, 0 }, { 0, 0 }, { -99.0, 8.5 },
					{ 0, 0 }, { 0, 0 }, { 0, 0 }, { 8.5, 9.5 }, { 9.5, 10.5 }, { 10.5, 11.25 }, { 11.25, 11.5 },
					{ 11.5, 11.99 } };
			/** Projections focal plane -> field angles [deg] and back [mm] at 600 nm */
			public static final double[][] FPRSTOFOVRS_AL_600NM = projection(false, -5.598769894266553,
					0.009167343691935984, -431.9051061291323, 0.7072005002351377);
			public static final double[][] FPRSTOFOVRS_AC_600NM = projection(true, 0, 0.061398513023668486, 210.94365356987416,
					-0.28395775043575017);
			public static final double[][] FOVRSTOFPRS_AL_600NM = invert(FPRSTOFOVRS_AL_600NM);
			public static final double[][] FOVRSTOFPRS_AC_600NM = invert(FPRSTOFOVRS_AC_600NM);

			private AF() {
			}

			public static final class S1 {
				/** Location-estimation precision: sigma [mas] = 1000 sqrt(c0 + c1/N + c2/N^2), N electrons */
				public static final double[] LOCATIONESTIMATION_PRECISION_AL = { 0, 5314, 24108122 };
				public static final double[] LOCATIONESTIMATION_PRECISION_AC = { 0, 138244, 824891717 };
				public static final String SWS_WINDOWCLASS_0 = "AF1_0!18x6!1x2";
				public static final String SWS_WINDOWCLASS_1 = "AF1_1!18x6!1x2!18x1!1x6";
				public static final String SWS_WINDOWCLASS_2 = "AF1_2!12x6!1x2!12x1!1x6";
				private S1() {
				}
			}

			public static final class S2 {
				/** AF2 to AF9, as S1 */
				public static final double[] LOCATIONESTIMATION_PRECISION_AL = { 0, 4325, 1910267 };
				public static final double[] LOCATIONESTIMATION_PRECISION_AC = { 0, 116745, 472086702 };
				public static final String SWS_WINDOWCLASS_0 = AF29_0;
				public static final String SWS_WINDOWCLASS_1 = AF29_1;
				public static final String SWS_WINDOWCLASS_2 = AF29_2;
				private S2() {
				}
			}

			public static final class S3 {
				public static final String SWS_WINDOWCLASS_0 = AF29_0;
				public static final String SWS_WINDOWCLASS_1 = AF29_1;
				public static final String SWS_WINDOWCLASS_2 = AF29_2;
				private S3() {
				}
			}

			public static final class S4 {
				public static final String SWS_WINDOWCLASS_0 = AF29_0;
				public static final String SWS_WINDOWCLASS_1 = AF29_1;
				public static final String SWS_WINDOWCLASS_2 = AF29_2;
				private S4() {
				}
			}

			public static final class S5 {
				public static final String SWS_WINDOWCLASS_0 = AF29_0;
				public static final String SWS_WINDOWCLASS_1 = AF29_1;
				public static final String SWS_WINDOWCLASS_2 = AF29_2;
				private S5() {
				}
			}

			public static final class S6 {
				public static final String SWS_WINDOWCLASS_0 = AF29_0;
				public static final String SWS_WINDOWCLASS_1 = AF29_1;
				public static final String SWS_WINDOWCLASS_2 = AF29_2;
				private S6() {
				}
			}

			public static final class S7 {
				public static final String SWS_WINDOWCLASS_0 = AF29_0;
				public static final String SWS_WINDOWCLASS_1 = AF29_1;
				public static final String SWS_WINDOWCLASS_2 = AF29_2;
				private S7() {
				}
			}

			public static final class S8 {
				public static final String SWS_WINDOWCLASS_0 = AF29_0;
				public static final String SWS_WINDOWCLASS_1 = AF29_1;
				public static final String SWS_WINDOWCLASS_2 = AF29_2;
				private S8() {
				}
			}

			public static final class S9 {
				public static final String SWS_WINDOWCLASS_0 = AF29_0;
				public static final String SWS_WINDOWCLASS_1 = AF29_1;
				public static final String SWS_WINDOWCLASS_2 = AF29_2;
				private S9() {
				}
			}
		}

		/** SWS definitions shared by AF2 to AF9 */
		private static final String AF29_0 = "AF_0!18x12!1x1";
		private static final String AF29_1 = "AF_1!18x1!1x12";
		private static final String AF29_2 = "AF_2!12x1!1x12";

		/** Blue photometer */
		public static final class BP {
			public static final int CCD_NUMBER_AL = 1;
			public static final double[] CCD_POSITION_NOMINALX = ccdPositions(0, 7, 0, 1, true);
			public static final double[] CCD_POSITION_NOMINALY = ccdPositions(0, 7, -23.5, 1, false);
			public static final double VIDEOCHAIN_GAIN_LSBPERELECTRON = 0.2551;
			public static final double WAVELENGTHRANGE_MINIMUM = 330.0;
			public static final double WAVELENGTHRANGE_MAXIMUM = 680.0;
			public static final String SPECTRUM_DISPERSIONORIENTATION = "Red edge leading";
			/** Dispersion function: AL position [mm] = c0 + c1/lambda[nm], per FOV and CCD row */
			public static final double[][][] SPECTRUM_DISPERSIONFUNCTION_FITTED = dispersion(256.5, 450.0);
			public static final int SWS_MACROSAMPLE = 4;
			public static final String SWS_WINDOWCLASS_0 = "XP_0!60x12!1x1";
			public static final String SWS_WINDOWCLASS_1 = "XP_1!60x1!1x12";
			public static final String SWS_WINDOWCLASS_2 = "XP_2!60x1!1x12";
			/** Projections focal plane -> field angles [deg] and back [mm]; first order, equal at all wavelengths */
			public static final double[][] FPRSTOFOVRS_AL_440NM = projection(false, 0, -0.2578217369832377, -22.49505,
					-0.2216591751273538);
			public static final double[][] FPRSTOFOVRS_AC_440NM = projection(true, 0, -0.06139277459379065, -210.9435822,
					0.2839541943540898);
			public static final double[][] FOVRSTOFPRS_AL_440NM = invert(FPRSTOFOVRS_AL_440NM);
			public static final double[][] FOVRSTOFPRS_AC_440NM = invert(FPRSTOFOVRS_AC_440NM);
			public static final double[][] FPRSTOFOVRS_AL_330NM = FPRSTOFOVRS_AL_440NM;
			public static final double[][] FPRSTOFOVRS_AC_330NM = FPRSTOFOVRS_AC_440NM;
			public static final double[][] FOVRSTOFPRS_AL_330NM = FOVRSTOFPRS_AL_440NM;
			public static final double[][] FOVRSTOFPRS_AC_330NM = FOVRSTOFPRS_AC_440NM;
			public static final double[][] FPRSTOFOVRS_AL_680NM = FPRSTOFOVRS_AL_440NM;
			public static final double[][] FPRSTOFOVRS_AC_680NM = FPRSTOFOVRS_AC_440NM;
			public static final double[][] FOVRSTOFPRS_AL_680NM = FOVRSTOFPRS_AL_440NM;
			public static final double[][] FOVRSTOFPRS_AC_680NM = FOVRSTOFPRS_AC_440NM;

			private BP() {
			}
		}

		/** Red photometer */
		public static final class RP {
			public static final int CCD_NUMBER_AL = 1;
			public static final double[] CCD_POSITION_NOMINALX = ccdPositions(0, 7, 0, 1, true);
			public static final double[] CCD_POSITION_NOMINALY = ccdPositions(0, 7, 23.5, 1, false);
			public static final double VIDEOCHAIN_GAIN_LSBPERELECTRON = 0.2551;
			public static final double WAVELENGTHRANGE_MINIMUM = 640.0;
			public static final double WAVELENGTHRANGE_MAXIMUM = 1050.0;
			public static final String SPECTRUM_DISPERSIONORIENTATION = "Red edge leading";
			/** Dispersion function: AL position [mm] = c0 + c1/lambda[nm], per FOV and CCD row */
			public static final double[][][] SPECTRUM_DISPERSIONFUNCTION_FITTED = dispersion(491.7, 800.0);
			public static final int SWS_MACROSAMPLE = 4;
			public static final String SWS_WINDOWCLASS_0 = "XP_0!60x12!1x1";
			public static final String SWS_WINDOWCLASS_1 = "XP_1!60x1!1x12";
			public static final String SWS_WINDOWCLASS_2 = "XP_2!60x1!1x12";
			/** Projections focal plane -> field angles [deg] and back [mm]; first order, equal at all wavelengths */
			public static final double[][] FPRSTOFOVRS_AL_1050NM = projection(false, 0, -0.38419197365839763, 22.49505,
					-0.42313392184292997);
			public static final double[][] FPRSTOFOVRS_AC_1050NM = projection(true, 0, 0.061388583618849996, 210.9435822,
					-0.28791857983833025);
			public static final double[][] FOVRSTOFPRS_AL_1050NM = invert(FPRSTOFOVRS_AL_1050NM);
			public static final double[][] FOVRSTOFPRS_AC_1050NM = invert(FPRSTOFOVRS_AC_1050NM);
			public static final double[][] FPRSTOFOVRS_AL_640NM = FPRSTOFOVRS_AL_1050NM;
			public static final double[][] FPRSTOFOVRS_AC_640NM = FPRSTOFOVRS_AC_1050NM;
			public static final double[][] FOVRSTOFPRS_AL_640NM = FOVRSTOFPRS_AL_1050NM;
			public static final double[][] FOVRSTOFPRS_AC_640NM = FOVRSTOFPRS_AC_1050NM;
			public static final double[][] FPRSTOFOVRS_AL_800NM = FPRSTOFOVRS_AL_1050NM;
			public static final double[][] FPRSTOFOVRS_AC_800NM = FPRSTOFOVRS_AC_1050NM;
			public static final double[][] FOVRSTOFPRS_AL_800NM = FOVRSTOFPRS_AL_1050NM;
			public static final double[][] FOVRSTOFPRS_AC_800NM = FOVRSTOFPRS_AC_1050NM;

			private RP() {
			}
		}

		/** Radial-velocity spectrometer */
		public static final class RVS {
			public static final int CCD_NUMBER_AC = 4;
			public static final int CCD_NUMBER_AL = 3;
			public static final double[] CCD_POSITION_NOMINALX = ccdPositions(3, 4, 0, 3, true);
			public static final double[] CCD_POSITION_NOMINALY = ccdPositions(3, 4, 83.5, 3, false);
			public static final double VIDEOCHAIN_GAIN_LSBPERELECTRON = 0.2551;
			/** G_RVS zero point */
			public static final double MAGNITUDE_ZEROPOINT = 21.2474;
			/** Macro-sample size before and since VPU 2.8 [samples] */
			public static final int[] SWS_MACROSAMPLE_WITHHISTORY = { 10, 30 };
			/** Macro-samples per window before and since VPU 2.8 */
			public static final int[] WINDOW_NUMBEROFMACROSAMPLES_WITHHISTORY = { 126, 42 };
			public static final String SWS_WINDOWCLASS_0 = "RVS_0!1260x10!1x1";
			public static final String SWS_WINDOWCLASS_1 = "RVS_1!1260x1!1x10";
			public static final String SWS_WINDOWCLASS_2 = "RVS_2!420x1!3x10";
			/** Projections focal plane -> field angles [deg] and back [mm]; first order, equal at all wavelengths */
			public static final double[][] FPRSTOFOVRS_AL_847NM = projection(false, 0, -0.7668307287275127, 71.884182,
					-0.8834155501980249);
			public static final double[][] FPRSTOFOVRS_AC_847NM = projection(true, 0, -0.20990018911966332, -120.2135472,
					-0.011398539971723359);
			public static final double[][] FOVRSTOFPRS_AL_847NM = invert(FPRSTOFOVRS_AL_847NM);
			public static final double[][] FOVRSTOFPRS_AC_847NM = invert(FPRSTOFOVRS_AC_847NM);
			public static final double[][] FPRSTOFOVRS_AL_860P5NM = FPRSTOFOVRS_AL_847NM;
			public static final double[][] FPRSTOFOVRS_AC_860P5NM = FPRSTOFOVRS_AC_847NM;
			public static final double[][] FOVRSTOFPRS_AL_860P5NM = FOVRSTOFPRS_AL_847NM;
			public static final double[][] FOVRSTOFPRS_AC_860P5NM = FOVRSTOFPRS_AC_847NM;
			public static final double[][] FPRSTOFOVRS_AL_874NM = FPRSTOFOVRS_AL_847NM;
			public static final double[][] FPRSTOFOVRS_AC_874NM = FPRSTOFOVRS_AC_847NM;
			public static final double[][] FOVRSTOFPRS_AL_874NM = FOVRSTOFPRS_AL_847NM;
			public static final double[][] FOVRSTOFPRS_AC_874NM = FOVRSTOFPRS_AC_847NM;

			private RVS() {
			}
		}

		/** Basic-angle monitor */
		public static final class BAM {
			/** Window width AC [samples] */
			public static final int WINDOW_WIDTH = 80;

			private BAM() {
			}
		}

		/** Video processing unit parameters [TDI lines or samples] */
		public static final class VPU {
			public static final int CMAXDETECTEDOBJECTLATENCY = 54;
			public static final int AFWINMINALLEN = 12;
			public static final int AFWINMAXALLEN = 18;
			public static final int CR2LEN = 18;
			/** Macro-samples in a BP/RP window */
			public static final int BPRPWINAL4LEN = 15;

			private VPU() {
			}
		}

		/**
		 * Inverse of a first-order projection table.
		 */
		private static double[][] invert(double[][] t) {
			double slope = t[1][2], c0 = t[0][2];
			double[] lin = t[1][0] == 1 ? new double[] { 0, 1, 1 / slope, 1 / slope } : new double[] { 1, 0, 1 / slope, 1 / slope };
			return new double[][] { { 0, 0, -c0 / slope, -c0 / slope }, lin };
		}

		/**
		 * Dispersion-function coefficients {c0, c1} of AL position [mm] in wave
		 * number [1/nm], zero at <code>lambda0</code>, for 2 FOVs and all rows.
		 */
		private static double[][][] dispersion(double c1, double lambda0) {
			double[][][] d = new double[2][CCD_NUMBER_AC][];
			for (double[][] f : d)
				for (int r = 0; r < CCD_NUMBER_AC; r++)
					f[r] = new double[] { -c1 / lambda0, c1 };
			return d;
		}
	}
}
