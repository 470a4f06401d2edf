package gaia.cu1.tools.satellite.calibration.cdm.cdm03;

import static java.lang.Math.exp;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.pow;

import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.CcdParameters;
import gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.TrapParameters;
import gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.WindowParameters;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * High-level methods to interface between the user and the CDM03 software.
 * This class facilitates the introduction of damage into the input signal, using:
 * <ul>
 * <li> {@link CcdParameters}
 * <li> {@link TrapParameters}
 * <li> {@link WindowParameters}.
 * </ul>
 */
public abstract class CDM03 implements CDM {
	private static Logger logger = LoggerFactory.getLogger(CDM03.class);
	private int alDimension;
	private double[] acVariableFullWellCapacity;
	private int acDimension;
	private int parallelSpeciesDimension;
	private int serialSpeciesDimension;
	private double[] chargeInjectionArray;
	private double[][] signal;
	private double[][] imageAreaNumberOfOccupiedTraps;
	private double[][] imageAreaInitialStates;
	private double[][] imageAreaFinalStates;
	private double[][] serialRegisterNumberOfOccupiedTraps;
	private double[][] serialRegisterInitialStates;
	private double[][] serialRegisterFinalStates;
	private double[] acBinnedImage;
	private double[] tdiGateArray;
	private double[] alBinnedImage;
	private double[] signalBehindGate;
	private double imageAreaFullWellCapacity;
	private double electronThermalVelocity;
	private double serialRegisterFullWellCapacity;
	private double alTransitLength;
	private double acPositionOfWindow;
	private double parallelTransferPeriod;
	private double imageAreaBeta;
	private double serialRegisterBeta;
	private double imageAreaConfinementVolume;
	private double serialTransferPeriod;
	private double serialRegisterConfinementVolume;
	private double nCapturedElectrons;
	private double nReleasedElectrons;
	private double[] parallelAlpha;
	private double[] serialAlpha;
	private double[] parallelGamma;
	private double[] serialGamma;
	private double[] parallelNumberDensity;
	private double[] serialNumberDensity;
	private double[] parallelAbsorptionCrossSection;
	private double[] serialAbsorptionCrossSection;
	private double[] parallelReleaseTimeConstant;
	private double[] serialReleaseTimeConstant;
	private boolean isAcVariableFWC = false;
	private boolean isTdi = true;
	private boolean isGates = false;
	private boolean isImageSection = true;
	private boolean isSerialRegister = true;
	private boolean isFWC = true;
	private boolean isInitialised = false;
	private boolean isCcdParamsInitialised = false;
	private boolean isWindowParamsInitialised = false;
	private boolean isIATrapParamsInitialised = false;
	private boolean isSRTrapParamsInitialised = false;
	private boolean isInputSet = false;
	private int deltaNumberPrescanPix = 0;
	private int numberSerialTransfers;
	/**
	 * Upper bound on the per-row serial transfer count in srCti.
	 */
	private int maxNumberSerialTransfers = 1980;

	/**
	 * Add a constant offset to every sample of the signal.
	 * @param dob the offset level
	 * @throws IllegalStateException if the input signal not set
	 */
	public void addDob(final double dob) {
		// The offset goes into the stored copy of the input, so it must follow setInputSignal.
		if (!isInputSet) {
			throw new IllegalStateException("Input signal not set: cannot add dob");
		}

		for (int i = 0; i < acDimension; i++) {
			for (int j = 0; j < alDimension; j++) {
				signal[i][j] = signal[i][j] + dob;
			}
		}
	}

	/**
	 * Truncate the signal at the (AC variable) full well capacity.
	 * @throws IllegalStateException if the input signal not set or the model parameters not set
	 */
	public void applyFWC() {
		if (!isInputSet) {
			throw new IllegalStateException("Input signal not set: cannot apply FWC limitations");
		}
		if (!isInitialised) {
			throw new IllegalStateException("CDM not initialised.");
		}

		// Without an explicit AC array, every entry is overwritten with the single image area FWC
		// on each call.
		if (!isAcVariableFWC) {
			for (int i = 0; i < acVariableFullWellCapacity.length; i++) {
				acVariableFullWellCapacity[i] = imageAreaFullWellCapacity;
			}
		}

		for (int i = 0; i < acDimension; i++) {
			for (int j = 0; j < alDimension; j++) {
				// Row i of the signal is an AC row, so every sample in it is capped by the same
				// value.
				signal[i][j] = min(signal[i][j], acVariableFullWellCapacity[i]);
			}
		}
	}

	/**
	 * Computes the TDI vector binned across the AC direction.
	 */
	public void calcACBinnedImage() {
		// A new array on every call, so the sums always start at zero. For signal {{1,2},{3,4}}
		// this gives {4,6}, and calcALBinnedImage gives {3,7}.
		acBinnedImage = new double[alDimension];

		for (int j = 0; j < acDimension; j++) {
			for (int i = 0; i < alDimension; i++) {
				acBinnedImage[i] += signal[j][i];
			}
		}
	}

	/**
	 * Computes the TDI vector binned across the AL direction.
	 */
	public void calcALBinnedImage() {
		alBinnedImage = new double[acDimension];

		for (int i = 0; i < alDimension; i++) {
			for (int j = 0; j < acDimension; j++) {
				alBinnedImage[j] += signal[j][i];
			}
		}
	}

	/**
	 * {@inheritDoc}
	 * @throws IllegalStateException if CDM is not initialised or not in TDI mode
	 */
	@Override
	public double[][] calcIAStatesAfterBkg(final double optBkg) throws IllegalStateException {
		imageAreaNumberOfOccupiedTraps = new double[acDimension][parallelSpeciesDimension];

		if (!isInitialised) {
			throw new IllegalStateException(ErrorMessageFormat.format("CDM not initialised, cannot calculate states"));
		}
		if (!isTdi) {
			throw new IllegalStateException("Does not make sense to initialise trap occupancies in imaging mode. See AS-018.");
		}

		double [] A  = new double[parallelSpeciesDimension];
		double [] B  = new double[parallelSpeciesDimension];
		double [] C  = new double[parallelSpeciesDimension];

		// Balancing capture A·(B − N) against release C·N gives the fixed point N = A·B/(A + C),
		// used as the occupancy reached under a constant background. For example A = 0.5, B = 10
		// and C = 0.5 give N = 5. Halving optBkg in A mirrors div = 2 in the TDI branch of iaCti.
		for (int k = 0; k < parallelSpeciesDimension; k++) {
			parallelGamma[k] = parallelNumberDensity[k] * 2 * imageAreaConfinementVolume * alTransitLength / 
					pow(imageAreaFullWellCapacity, imageAreaBeta / (1 + imageAreaBeta));
			A[k] = (1 - exp( -parallelAlpha[k] * pow((optBkg) / 2, 1 - imageAreaBeta))) / (parallelGamma[k] * pow(optBkg, imageAreaBeta - 1) + 1);
			B[k] = parallelGamma[k] * pow(optBkg,imageAreaBeta) ;
			C[k] = 1 - exp(( - parallelTransferPeriod) / parallelReleaseTimeConstant[k]);
			// The background is uniform across the window, so every AC row starts from the same
			// occupancy.
			for (int i = 0 ; i < acDimension; i++) {				
				imageAreaNumberOfOccupiedTraps[i][k] = A[k] * B[k] / (A[k] + C[k]);	
			}
		}

		// This is also left in imageAreaNumberOfOccupiedTraps as the starting occupancy for iaCti.
		// The target array must already have been allocated by init.
		for (int i = 0; i < imageAreaNumberOfOccupiedTraps.length; i++) { 
			for (int j = 0; j < imageAreaNumberOfOccupiedTraps[0].length; j++) {
				imageAreaInitialStates[i][j] = imageAreaNumberOfOccupiedTraps[i][j];
			}
		}

		// Returning a copy keeps callers from changing the internal state. Reading row 0 needs at
		// least one AC row.
		double [][] deepCopyInitialIAStates = new double [imageAreaNumberOfOccupiedTraps.length][imageAreaNumberOfOccupiedTraps[0].length];						
		for (int i = 0; i < imageAreaNumberOfOccupiedTraps.length; i++) {
			for (int j = 0; j < imageAreaNumberOfOccupiedTraps[0].length; j++) {
				deepCopyInitialIAStates[i][j] = imageAreaInitialStates[i][j];
			}
		}

		return deepCopyInitialIAStates;
	}

	/**
	 * {@inheritDoc}
	 * @throws IllegalStateException if CDM is not initialised or not in TDI mode
	 */
	@Override
	public double[][] calcIAStatesAfterCI(final double tCI, final double iDur, final double iLevel, final double optBkg) 
			throws IllegalStateException {
		imageAreaNumberOfOccupiedTraps = new double[acDimension][parallelSpeciesDimension];

		if (!isInitialised) {
			throw new IllegalStateException("CDM not initialised, cannot calculate states");
		}
		if (!isTdi) {
			throw new IllegalStateException("Does not make sense to initialise trap occupancies in imaging mode. See AS-018.");
		}

		for (int i = 0; i < parallelNumberDensity.length; i++) {
			parallelGamma[i] = parallelNumberDensity[i] * 2 * imageAreaConfinementVolume * alTransitLength / 
					pow(imageAreaFullWellCapacity, imageAreaBeta);
		}


		for (int k = 0; k < parallelSpeciesDimension; k++) {
			// iDur is a double, so a fractional duration rounds up. For example, iDur = 2.5 runs 3
			// fill steps. Only row 0 is filled here and then copied to all rows.
			for (int i = 0; i < iDur;i++) {
				// Clamped at 0, so traps above the target level never return charge through this
				// term, only through release.
				nCapturedElectrons = max ((parallelGamma[k] *pow(iLevel,imageAreaBeta)-imageAreaNumberOfOccupiedTraps[0][k]) / 
						(parallelGamma[k] * pow(iLevel,imageAreaBeta-1) + 1) *
						(1 - exp(( - parallelAlpha[k]) * pow(iLevel, 1 - imageAreaBeta))),0);
				imageAreaNumberOfOccupiedTraps[0][k] = imageAreaNumberOfOccupiedTraps[0][k] + nCapturedElectrons;
			}

			// The fraction released over tCI transfer periods is 1 − exp(−tCI·T/τ). For tCI·T/τ =
			// 1 about 63% of the trapped charge is released.
			nReleasedElectrons = imageAreaNumberOfOccupiedTraps[0][k] * 
					(1 - exp(( - tCI * parallelTransferPeriod) / parallelReleaseTimeConstant[k]));

			double temp = imageAreaNumberOfOccupiedTraps[0][k] - nReleasedElectrons;
			for (int i = 0 ; i < acDimension; i++) {				
				imageAreaNumberOfOccupiedTraps[i][k] = temp;
			}
		}


		double [] A  = new double[parallelSpeciesDimension];
		double [] B  = new double[parallelSpeciesDimension];
		double [] C  = new double[parallelSpeciesDimension];

		for (int k = 0; k < parallelSpeciesDimension; k++) {
			parallelGamma[k] = parallelNumberDensity[k] * 2 * imageAreaConfinementVolume * alTransitLength / 
					pow(imageAreaFullWellCapacity, imageAreaBeta / (1 + imageAreaBeta));
			A[k] = (1 - exp( -parallelAlpha[k] * pow((optBkg) / 2, 1 - imageAreaBeta))) / (parallelGamma[k] * pow(optBkg, imageAreaBeta - 1) + 1);
			B[k] = parallelGamma[k] * pow(optBkg,imageAreaBeta) ;
			C[k] = 1 - exp(( - parallelTransferPeriod) / parallelReleaseTimeConstant[k]);
			for (int i = 0 ; i < acDimension; i++) {				
				// Occupancy is never allowed to fall below the background fixed point.
				imageAreaNumberOfOccupiedTraps[i][k] = max(imageAreaNumberOfOccupiedTraps[0][k],A[k] * B[k] / (A[k] + C[k]));
			}
		}			

		for (int i = 0; i < imageAreaNumberOfOccupiedTraps.length; i++) { 
			for (int j = 0; j < imageAreaNumberOfOccupiedTraps[0].length; j++) {
				imageAreaInitialStates[i][j] = imageAreaNumberOfOccupiedTraps[i][j];
			}
		}

		double [][] deepCopyInitialIAStates = new double [imageAreaNumberOfOccupiedTraps.length][imageAreaNumberOfOccupiedTraps[0].length];						
		for (int i = 0; i < imageAreaNumberOfOccupiedTraps.length; i++) {
			for (int j = 0; j < imageAreaNumberOfOccupiedTraps[0].length; j++) {
				deepCopyInitialIAStates[i][j] = imageAreaInitialStates[i][j];
			}
		}

		return deepCopyInitialIAStates;
	}

	/**
	 * {@inheritDoc}
	 * @throws IllegalStateException if CDM is not initialised or not in TDI mode
	 */
	@Override
	public double[][] calcIAStatesAfterCI(final double[][] postCIStates, final double tCI, final double optBkg) 
			throws IllegalStateException {
		imageAreaNumberOfOccupiedTraps = new double[acDimension][parallelSpeciesDimension];

		if (!isInitialised) {
			throw new IllegalStateException("CDM not initialised, cannot calculate states");
		}
		if (!isTdi) {
			throw new IllegalStateException("Does not make sense to initialise trap occupancies in imaging mode. See AS-018.");
		}

		// The caller's array is used directly, so the decay and background steps below write into
		// postCIStates itself. It needs at least acDimension rows.
		imageAreaNumberOfOccupiedTraps = postCIStates;

		for (int i = 0; i < parallelNumberDensity.length; i++) {
			parallelGamma[i] = parallelNumberDensity[i] * 2 * imageAreaConfinementVolume * alTransitLength / 
					pow(imageAreaFullWellCapacity, imageAreaBeta);
		}

		for (int k = 0; k < parallelSpeciesDimension; k++) {
			nReleasedElectrons = imageAreaNumberOfOccupiedTraps[0][k] * 
					(1 - exp(( - tCI * parallelTransferPeriod) / parallelReleaseTimeConstant[k]));
			double temp = imageAreaNumberOfOccupiedTraps[0][k] - nReleasedElectrons;
			for (int i = 0 ; i < acDimension; i++) {
				imageAreaNumberOfOccupiedTraps[i][k] = temp;
			}
		}

		double [] A  = new double[parallelSpeciesDimension];
		double [] B  = new double[parallelSpeciesDimension];
		double [] C  = new double[parallelSpeciesDimension];

		for (int k = 0; k < parallelSpeciesDimension; k++) {
			parallelGamma[k] = parallelNumberDensity[k] * 2 * imageAreaConfinementVolume * alTransitLength / 
					pow(imageAreaFullWellCapacity, imageAreaBeta / (1 + imageAreaBeta));
			A[k] = (1 - exp( -parallelAlpha[k] * pow((optBkg) / 2, 1 - imageAreaBeta))) / (parallelGamma[k] * pow(optBkg, imageAreaBeta - 1) + 1);
			B[k] = parallelGamma[k] * pow(optBkg, imageAreaBeta) ;
			C[k] = 1 - exp((-parallelTransferPeriod) / parallelReleaseTimeConstant[k]);
			for (int i = 0 ; i < acDimension; i++) {				
				imageAreaNumberOfOccupiedTraps[i][k] = max(imageAreaNumberOfOccupiedTraps[0][k], A[k] * B[k] / (A[k] + C[k]));
			}
		}

		for (int i = 0; i < imageAreaNumberOfOccupiedTraps.length; i++) {
			for (int j = 0; j < imageAreaNumberOfOccupiedTraps[0].length; j++) {
				imageAreaInitialStates[i][j] = imageAreaNumberOfOccupiedTraps[i][j];
			}
		}

		double[][] deepCopyInitialIAStates = new double[imageAreaNumberOfOccupiedTraps.length][imageAreaNumberOfOccupiedTraps[0].length];
		for (int i = 0; i < imageAreaNumberOfOccupiedTraps.length; i++) {
			for (int j = 0; j < imageAreaNumberOfOccupiedTraps[0].length; j++) {
				deepCopyInitialIAStates[i][j] = imageAreaInitialStates[i][j];
			}
		}

		return  deepCopyInitialIAStates;
	}

	/**
	 * Check whether the necessary Parameters have been initialised correctly.
	 * @return whether the necessary Parameters have been initialised correctly.
	 */
	private boolean checkIsParamsInitialised() {
		// Either the image area or the serial register trap set is enough here. init then checks
		// whether the set needed by the enabled sections is present.
		if (isCcdParamsInitialised && isIATrapParamsInitialised && isWindowParamsInitialised) {
			isInitialised = true;
		} else if (isCcdParamsInitialised && isSRTrapParamsInitialised && isWindowParamsInitialised) {
			isInitialised = true;
		} else {
			isInitialised = false;
		}
		return isInitialised;
	}

	/**
	 * Get the AC binned signal.
	 * @return the AC binned signal.
	 */
	public double[] getACBinnedImage() {
		return acBinnedImage;
	}
	
	/**
	 * Get the dimension of the AC direction of the input signal.
	 * @return the dimension of the AC direction of the input signal.
	 */
	public int getAcDimension() {
		return acDimension;
	}
	
	/**
	 * Get an array of the full well capacities along the window.
	 * @return an array of the full well capacities along the window.
	 */
	public double[] getAcVariableFullWellCapacity() {
		return acVariableFullWellCapacity;
	}

	/**
	 * Get the AL binned signal.
	 * @return the AL binned signal.
	 */
	public double[] getALBinnedImage() {
		return alBinnedImage;
	}

	/**
	 * Get the dimension of the AL direction of the input signal.
	 * @return the dimension of the AL direction of the input signal.
	 */
	public int getAlDimension() {
		return alDimension;
	}

	/**
	 * Get a copy of the current signal.
	 * @return a double[][] representing the 2D image data.
	 * @throws IllegalStateException if input signal not set
	 */
	public double[][] getCurrentSignal() {
		if (!isInputSet) {
			throw new IllegalStateException("Input signal not set");
		}

		double[][] deepCopySignal = new double [signal.length][signal[0].length];						
		for (int i = 0; i < signal.length; i++) {
			for (int j = 0; j < signal[0].length; j++) {
				deepCopySignal[i][j] = signal[i][j];
			}
		}

		return deepCopySignal;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double[][] getFinalIAStates() {
		if (!isInitialised) {
			throw new IllegalStateException("CDM not initialised, cannot get states");
		}

		// The shape is taken from the occupancy array, and init allocates the final states with
		// the same shape.
		double [][] deepCopyFinalIAStates = new double [imageAreaNumberOfOccupiedTraps.length][imageAreaNumberOfOccupiedTraps[0].length];						
		for (int i = 0; i < imageAreaNumberOfOccupiedTraps.length; i++) {
			for (int j = 0; j < imageAreaNumberOfOccupiedTraps[0].length; j++) {
				deepCopyFinalIAStates[i][j] = imageAreaFinalStates[i][j];
			}
		}

		return deepCopyFinalIAStates;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double[][] getFinalSRStates() {
		if (!isInitialised) {
			throw new IllegalStateException("CDM not initialised, cannot get states");
		}

		double [][] deepCopyFinalSRStates = new double [serialRegisterNumberOfOccupiedTraps.length][serialRegisterNumberOfOccupiedTraps[0].length];						
		for (int i = 0; i < serialRegisterNumberOfOccupiedTraps.length; i++) {
			for (int j = 0; j < serialRegisterNumberOfOccupiedTraps[0].length; j++) {
				deepCopyFinalSRStates[i][j] = serialRegisterFinalStates[i][j];
			}
		}

		return deepCopyFinalSRStates;
	}

	/**
	 * {@inheritDoc}
	 * @throws IllegalStateException if CDM is not initialised
	 */
	@Override
	public double[][] getInitialIAStates() {
		if (!isInitialised) {
			throw new IllegalStateException("CDM not initialised, cannot get states");
		}

		double [][] deepCopyInitialIAStates = new double [imageAreaNumberOfOccupiedTraps.length][imageAreaNumberOfOccupiedTraps[0].length];						
		for (int i = 0; i < imageAreaNumberOfOccupiedTraps.length; i++) {
			for (int j = 0; j < imageAreaNumberOfOccupiedTraps[0].length; j++) {
				deepCopyInitialIAStates[i][j] = imageAreaInitialStates[i][j];
			}
		}

		return deepCopyInitialIAStates;
	}

	/**
	 * {@inheritDoc}
	 * @throws IllegalStateException if CDM is not initialised
	 */
	@Override
	public double[][] getInitialSRStates() {
		if (!isInitialised) {
			throw new IllegalStateException("CDM not initialised, cannot get states");
		}

		double [][] deepCopyInitialSRStates = new double [serialRegisterNumberOfOccupiedTraps.length][serialRegisterNumberOfOccupiedTraps[0].length];						
		for (int i = 0; i < serialRegisterNumberOfOccupiedTraps.length; i++) {
			for (int j = 0; j < serialRegisterNumberOfOccupiedTraps[0].length; j++) {
				deepCopyInitialSRStates[i][j] = serialRegisterInitialStates[i][j];
			}
		}

		return deepCopyInitialSRStates;
	}

	/**
	 * Get whether FWC is set to true or false.
	 * @return true or false for fwc truncation.
	 * Also for switching between FW and VAFWC.
	 */
	public boolean getIsFWC() {
		return isFWC;
	}

	/**
	 * Get whether TDI modelling is in gated or standard mode.
	 * @return true or false (gated or standard respectively)
	 */
	public boolean getIsGates() {
		return isGates;
	}

	/**
	 * Get whether Image Area CTI is being modelled.
	 * @return true or false
	 */
	public boolean getIsIA() {
		return isImageSection;
	}

	/**
	 * Get whether Serial Register CTI is being modelled.
	 * @return true or false
	 */
	public boolean getIsSR() {
		return isSerialRegister;
	}

	/**
	 * Get whether TDI mode (rather than imaging mode) is modelled.
	 * @return true or false
	 */
	public boolean getIsTdi() {
		return isTdi;
	}

	/**
	 * Get the number of IA trap species.
	 * @return the number of IA species being simulated
	 */
	public int getNumberofIASpecies() {
		return parallelSpeciesDimension;
	}

	/**
	 * Get the number of SR trap species.
	 * @return the number of SR species being simulated
	 */
	public int getNumberofSRSpecies() {
		return serialSpeciesDimension;
	}

	/**
	 * Get the currently simulated signal.
	 * @return the currently simulated signal.
	 */
	@Override
	public double[][] getOutputSignal() {
		// Returns the internal array, unlike getCurrentSignal, so changes by the caller reach the
		// model.
		return signal;
	}

	/**
	 * Get the position of the window measured in number of serial register transfers.
	 * @return the position of the window measured in number of serial register transfers.
	 */
	public double getAcPositionOfWindow() {
		return acPositionOfWindow;
	}

	/**
	 * Simulate Image Area CTI for TDI and imaging modes. Assumes use of constant beta model, i.e. beta is constant 
	 * along the full-well capacity range specified. Modified and vectorised Euler solution.
	 */
	protected final void iaCti() {
		double[] g = new double[parallelSpeciesDimension];
		double div = 0.0;

		// In TDI mode the density is divided by (1 + beta). A charge injection line multiplies
		// gamma by (1 + beta) below, which cancels this division.
		if (isTdi) {
			for (int k = 0; k < parallelSpeciesDimension; k++) {
				g[k] = parallelNumberDensity[k] * 2.0 * imageAreaConfinementVolume / 
						pow(imageAreaFullWellCapacity, imageAreaBeta) / (1 + imageAreaBeta);
			}
		} else {
			for (int k = 0; k < parallelSpeciesDimension; k++) {
				g[k] = parallelNumberDensity[k] * 2.0 * imageAreaConfinementVolume / 
						pow(imageAreaFullWellCapacity, imageAreaBeta);
			}
		}

		for (int i = 0; i < alDimension; i++) {
			if (!isTdi) {
				for (int k = 0; k < parallelSpeciesDimension; k++) {
					// In imaging mode the charge in AL sample i crosses alTransitLength + i
					// pixels. For example, alTransitLength = 10 and i = 3 give gamma = 13·g.
					parallelGamma[k] = g[k] * (alTransitLength + i);
				}
				//no initialisation case
				div = 1.0;
			} else {
				for (int k = 0; k < parallelSpeciesDimension; k++) {
					if (isGates) {
						parallelGamma[k] = g[k] * tdiGateArray[i];		
					} else {
						parallelGamma[k] = g[k] * alTransitLength;	
					}
				}
				// new initialisation
				div = 2.0;
				// if in a charge injection line, reduce density to account for multiple filling
				if (chargeInjectionArray[i] == 1.0) {
					for (int k = 0; k < parallelSpeciesDimension; k++) {
						parallelGamma[k] = parallelGamma[k] * (1.0 + imageAreaBeta);
					}
					div = 1.0; // cancel out new initialisation for all components when filled by charge injection
				}
			}

			// Species are applied one after another to the same signal, so species k sees the
			// packet already reduced by species 0 to k-1. Each AC row keeps its own trap state,
			// which is carried forward along AL.
			for (int k = 0; k < parallelSpeciesDimension; k++) {
				for (int j = 0; j < acDimension; j++) {
					nCapturedElectrons = 0.0;
					// Below 0.01 electrons capture is skipped, but release from already filled
					// traps still applies.
					if (signal[j][i] > 0.01) { // calculate captured charge (only use parts of charge packet that are larger than 0.01 electrons) slightly faster to not model very small changes
						nCapturedElectrons = max((parallelGamma[k] * pow(signal[j][i], imageAreaBeta) - imageAreaNumberOfOccupiedTraps[j][k]) / 
								(parallelGamma[k] * pow(signal[j][i], imageAreaBeta - 1) + 1) * 
								(1 - exp(( - parallelAlpha[k]) * pow((signal[j][i] / div), 1 - imageAreaBeta ))),0);
					}
					// Release is computed on the occupancy after this step's capture, so charge
					// captured here can partly come back out in the same step. The signal loses
					// exactly what the traps gain, so total charge is conserved.
					imageAreaNumberOfOccupiedTraps[j][k] = imageAreaNumberOfOccupiedTraps[j][k] + nCapturedElectrons; // update traps
					nReleasedElectrons = imageAreaNumberOfOccupiedTraps[j][k] * (1 - exp(( - parallelTransferPeriod) / parallelReleaseTimeConstant[k]));
					signal[j][i] = signal[j][i] - nCapturedElectrons + nReleasedElectrons; //update signal
					imageAreaNumberOfOccupiedTraps[j][k] = imageAreaNumberOfOccupiedTraps[j][k] - nReleasedElectrons; //electrons are removed from traps
					// Overwritten at every AL sample, so it ends holding the state after the last
					// sample.
					imageAreaFinalStates[j][k] = imageAreaNumberOfOccupiedTraps[j][k];
				}
			}
		}
	}

	/**
	 * Initialise the CDM software.
	 * Calculates cached constants for speed.
	 * @throws IllegalStateException    when CCD and/or Window and/or Trap Parameter objects
	 * have not been set;  when CCD and Window Parameter objects have been set but IA trap parameters have not been set while requiring IA CTI to be modelled;
	 * when CCD and Window Parameter objects have been set but SR trap parameters have not been set while requiring SR CTI to be modelled 
	 */
	public void init() {
		// Input must come first, because its dimensions size the arrays allocated below.
		if (!isInputSet) {
			throw new IllegalStateException("Input signal not set: cannot initialise");
		}

		if (!checkIsParamsInitialised()) {
			throw new IllegalStateException("CCD and/or Window and/or Trap Parameters not set.");
		}			
		// Image area CTI is on by default, so its traps are required unless setIsIA(false) was
		// called.
		if (!isIATrapParamsInitialised && isImageSection) {
			throw new IllegalStateException("Image Area trap parameters must be set if Image Area CTI is to be modelled.");
		}
		if (!isSRTrapParamsInitialised && isSerialRegister) {
			throw new IllegalStateException("Serial Register trap parameters must be set if Serial Register CTI is to be modelled.");
		}

		// Serial states are indexed [AL sample][species], image area states [AC row][species].
		serialRegisterNumberOfOccupiedTraps = new double[alDimension][serialSpeciesDimension];
		serialRegisterInitialStates = new double[alDimension][serialSpeciesDimension];
		serialRegisterFinalStates = new double[alDimension][serialSpeciesDimension];			
		signalBehindGate = new double[acDimension];
		parallelAlpha = new double[parallelSpeciesDimension];			
		serialAlpha = new double[serialSpeciesDimension];
		parallelGamma = new double[parallelSpeciesDimension];
		serialGamma = new double[serialSpeciesDimension];
		// These start at zero, so setIAStates and the calc methods take effect only after init.
		imageAreaNumberOfOccupiedTraps = new double[acDimension][parallelSpeciesDimension];
		imageAreaInitialStates = new double[acDimension][parallelSpeciesDimension];
		imageAreaFinalStates = new double [acDimension][parallelSpeciesDimension];		

		// parallelAlpha is cached here; a later change of CCD parameters needs another init.
		for (int k = 0; k < parallelSpeciesDimension; k++) {
			parallelAlpha[k] = parallelTransferPeriod * parallelAbsorptionCrossSection[k] * electronThermalVelocity * 
					pow(imageAreaFullWellCapacity, imageAreaBeta) / (2 * imageAreaConfinementVolume);
		}
		isInitialised = true;
	}

	/**
	 * Insert charge injection lines and modify the {@code chargeInjectionArray} array.
	 * The implementation assumes that the charge injection number of electrons is injected into
	 * each pixel for a duration of iDur samples in AL direction.
	 * @param tCI offset in AL samples applied to the charge injection period
	 * @param iLevel electron injection level below the barrier (electrons / pixel)
	 * @param iDur duration of each charge injection measured in number of AL samples
	 * @param iPer period between charge injections measured in number of AL samples
	 * @throws IllegalStateException if input signal not set
	 */
	public void insertCi(final double tCI, final double iLevel, final double iDur, final double iPer) {
		if (!isInputSet) {
			throw new IllegalStateException("Input signal not set: cannot insert charge injection lines");
		}

		for (int i = 0; i < alDimension; i++) {
			// Starts an injection where (i + 1 + tCI) is a multiple of iPer, truncated towards
			// zero. With tCI = 0 and iPer = 100, injections start at i = 99, 199 and so on.
			if ((int) ((i + 1 + tCI) % iPer) == 0) {
				// Injections are clipped at the end of the AL axis. If iDur exceeds iPer,
				// consecutive injections overlap and iLevel is added twice to the shared samples.
				for (int ii = i; ii < i + iDur; ii++) {
					for (int j = 0; j < acDimension && ii < alDimension; j++) {
						signal[j][ii] = signal[j][ii] + iLevel;
					}
					if (ii < alDimension) {
						//item is a boolean to show where charge injection lines have been placed 
						chargeInjectionArray[ii] = 1.0;
					} else {
						break;
					}
				}
			}
		}
	}

	/**
	 * Returns whether the CDM parameters were set correctly.
	 * @return whether CCD and Window Parameter objects have been set
	 */
	public boolean isInitialised() {
		return isInitialised;
	}

	/**
	 * Resets all initialisation.
	 * Essential step if new conditions are to be applied to a signal that has already been propagated
	 * through {@link CDM03}. It is important to reinitialise all variables to start from a blank state.
	 * This will free any reference to objects holding the input signal and permit re-initialisation of the
	 * {@link CDM03}.
	 */
	public void reset() {
		// deltaNumberPrescanPix, maxNumberSerialTransfers, isAcVariableFWC, tdiGateArray and
		// acVariableFullWellCapacity are not touched here.
		chargeInjectionArray = null;
		
		serialRegisterNumberOfOccupiedTraps = null;
		acBinnedImage = null;
		alBinnedImage = null;	
		signalBehindGate = null;	
		parallelAlpha = null;
		parallelGamma = null;
		imageAreaNumberOfOccupiedTraps = null;
		alDimension = 0;		
		acDimension = 0;
		signal = null;
		parallelSpeciesDimension = 0;
		serialSpeciesDimension = 0;
		imageAreaInitialStates = null;

		// NaN makes any use of a parameter before it is set again show up in the results.
		imageAreaBeta = Double.NaN;
		serialRegisterBeta = Double.NaN;
		electronThermalVelocity = Double.NaN;
		imageAreaFullWellCapacity = Double.NaN;
		serialRegisterFullWellCapacity = Double.NaN;
		alTransitLength = Double.NaN;
		acPositionOfWindow = Double.NaN;
		parallelTransferPeriod = Double.NaN;
		imageAreaConfinementVolume = Double.NaN;
		serialTransferPeriod = Double.NaN;
		serialRegisterConfinementVolume = Double.NaN;

		isTdi = true;
		parallelAlpha = null;
		parallelGamma = null;

		isGates = false;
		isInitialised = false;
		isInputSet = false;
		isImageSection = true;
		isSerialRegister = true;
		isCcdParamsInitialised = false;
		isWindowParamsInitialised = false;
		isIATrapParamsInitialised = false;
		isSRTrapParamsInitialised = false;
		isFWC = true;
	}

	/**
	 * Method to set the {@link CcdParameters} to be used in the simulation.
	 * @param ccdParameters an instance of {@link CcdParameters} containing all the
	 * parameters for both the IA and SR, e.g. beta.
	 */
	public void setCCDParameters(final CcdParameters ccdParameters) {
		electronThermalVelocity = ccdParameters.getElectronThermalVelocity();
		imageAreaFullWellCapacity = ccdParameters.getImageAreaFwc();
		serialRegisterFullWellCapacity = ccdParameters.getSerialRegisterFwc();

		parallelTransferPeriod = ccdParameters.getParallelTransferPeriod();
		imageAreaConfinementVolume = ccdParameters.getImageAreaConfinementVolume();
		serialTransferPeriod = ccdParameters.getSerialTransferPeriod();
		serialRegisterConfinementVolume = ccdParameters.getSerialRegisterConfinementVolume();

		imageAreaBeta = ccdParameters.getImageAreaBeta();
		serialRegisterBeta = ccdParameters.getSerialRegisterBeta();
		isCcdParamsInitialised = true;
	}

	/**
	 * Allow the user to pass in a 1D array denoting the position of the Charge Injection lines.
	 * @param cIArray charge injection location array
	 */
	public void setCIArray(final double[] cIArray) {
		// Must follow setInputSignal, which sets alDimension. The array is kept by reference, so
		// later writes by insertCi and transitLength reach the caller's array.
		if (cIArray.length != alDimension) {
			throw new IllegalStateException("CI array must be of same length as " +
					"alDim (1 value per AL sample)");
		} else {
			chargeInjectionArray = cIArray;
		}
	}

	/**
	 * Setter for the TDI Gate array.
	 * @param gateArray is linearised array that describes which pixels have rolling gates
	 */
	public void setGateArray(final double[] gateArray) {
		if (gateArray.length != alDimension) {
			throw new IllegalStateException("Gate array must be of same length as " +
					"alDim (1 value per AL sample)");
		} else {
			// Copied, so later changes to gateArray by the caller have no effect.
			tdiGateArray = new double[alDimension];
			for (int i = 0; i < gateArray.length; i++) {
				tdiGateArray[i] = gateArray[i];
			}
		}
	}

	/**
	 * {@inheritDoc}
	 * @throws IllegalStateException if CDM is not initialised
	 */
	@Override
	public void setIAStates(final double[][] initialStates) throws IllegalStateException {
		if (!isInitialised) {
			throw new IllegalStateException("CDM not initialised");
		}		

		if (initialStates.length != acDimension || initialStates[0].length != parallelSpeciesDimension) {
			throw new IllegalStateException("Array of initialStates should be of dimension [acDim][numSpecies]");
		}

		for (int j = 0; j < acDimension; j++) {
			for (int k = 0; k < parallelSpeciesDimension; k++) {
				// Writes into the array allocated by init, so this must follow init and precede
				// iaCti.
				imageAreaNumberOfOccupiedTraps[j][k] = initialStates[j][k];
			}
		}
	}

	/**
	 * {@inheritDoc}
	 * @param imageAreaTraps an instance of {@link TrapParameters} to be used in the simulation
	 */
	@Override
	public void setIATrapParameters(final TrapParameters imageAreaTraps) {
		parallelNumberDensity = imageAreaTraps.getTrapNumberDensities();
		parallelAbsorptionCrossSection = imageAreaTraps.getCaptureCrossSections();
		parallelReleaseTimeConstant = imageAreaTraps.getReleaseTimeConstants();
		// The species count comes from the densities; cross sections and release time constants
		// are indexed with it too.
		parallelSpeciesDimension = parallelNumberDensity.length;
		isIATrapParamsInitialised = true;
	}

	/**
	 * Set an array of the full well capacity along the AC axis.
	 * @param acFWCArray an array of the full well capacity along the AC axis
	 */
	public void setAcVariableFullWellCapacity(final double[] acFWCArray) {
		// Must follow setInputSignal, which allocates the target array and sets acDimension.
		if (acFWCArray.length != acDimension) {
			throw new IllegalStateException("AC variable FWC array must be of same length as " +
					"acDim (1 value per AC sample in the window)");
		}

		// Copied, and the flag stops applyFWC from overwriting these values with the single FWC.
		for (int i = 0; i < acVariableFullWellCapacity.length; i++) {
			acVariableFullWellCapacity[i] = acFWCArray[i];
		}
		isAcVariableFWC = true;
	}

	/**
	 * {@inheritDoc}
	 * @param undamagedS a double [][] to be used as the input signal
	 */
	@Override
	public final void setInputSignal(final double[][] undamagedS) {		
		// The input is taken as rectangular with at least one row; the row count is the AC size.
		acDimension = undamagedS.length;		
		alDimension = undamagedS[0].length;
		signal = new double [acDimension][alDimension];
		for (int i = 0; i < acDimension; i++) {
			for (int j = 0; j < alDimension; j++) {
				signal[i][j] = undamagedS[i][j];
			}
		}
		// Both arrays are replaced with zeros, so CI lines and AC-variable FWC must be set after
		// the input.
		chargeInjectionArray = new double[alDimension];		
		acVariableFullWellCapacity = new double[acDimension];
		isAcVariableFWC = false;
		isInputSet = true;
	}
	/**
	 * Set FWC truncation to true or false.
	 * Also for switching between FW and VAFWC.
	 * @param isFWC true or false
	 */
	public void setIsFWC(final boolean isFWC) {
		if (isFWC) {
			this.isFWC = true;
		} else {
			this.isFWC = false;
		}	
	}

	/**
	 * Switches between standard and gated TDI modelling.
	 * @param isTdiGates true or false (gated or standard TDI respectively)
	 */
	public void setIsGates(final boolean isTdiGates) {
		if (isTdiGates) {
			isGates = true;
		} else {
			isGates = false;
		}
	}

	/**
	 * Switch Image Area CTI modelling.
	 * @param isIA true or false
	 */
	public void setIsIA(final boolean isIA) {
		isImageSection = isIA;
	}

	/**
	 * Switch between TDI and Imaging mode.
	 * @param isImaging set to TDI by default and unless explicitly set to true
	 */
	public void setIsImaging(final boolean isImaging) {
		if (isImaging) {
			isTdi = false;
		} else {
			isTdi = true;
		}
	}

	/**
	 * Switch Serial Register CTI modelling.
	 * @param isSR true or false
	 */
	public void setIsSR(final boolean isSR) {
		isSerialRegister = isSR;
	}

	/**
	 * Switch between TDI and Imaging mode.
	 * @param isTdi set to TDI by default and unless explicitly set to false
	 */
	public void setIsTdi(final boolean isTdi) {
		this.isTdi = isTdi;
	}

	/**
	 * Method to set the maximum number of serial transfers the CCD can apply. This maximum differs from the 
	 * number of serial transfers, which is also set, when windowing or undersampling is applied.
	 * @param maxNumberSerialTransfers maximum number of allowed serial transfers
	 */
	public void setMaxNumberSerialTransfers(final int maxNumberSerialTransfers) {
		this.maxNumberSerialTransfers = maxNumberSerialTransfers;
	}

	/**
	 * Set the number of serial transfers that are applied before the signal arrives into the AC&lt;=0 sample.
	 * This value accounts for cases where the window is positioned further away from the physical serial register,
	 * so the signal still suffers CTI during its travel up until it enters the window (and continues 
	 * suffering during the windowing).
	 * @param numberPrescanPix number of prescan pixels
	 */
	public void setDeltaNumberPrescanPix(final int numberPrescanPix) {
		deltaNumberPrescanPix = numberPrescanPix;
	}

	/**
	 * {@inheritDoc}
	 * @throws IllegalStateException if CDM is not initialised
	 */
	@Override
	public void setSRStates(final double[][] initialStates)throws IllegalStateException {
		if (!isInitialised) {
			throw new IllegalStateException(ErrorMessageFormat.format("Failed to initialize {0}", "CDM not initialised"));
		}

		if (initialStates.length != alDimension || initialStates[0].length != serialSpeciesDimension) {
			throw new IllegalStateException("Array of initialStates should be of dimension [alDim][numSpecies]");
		}

		for (int i = 0; i < alDimension; i++) {
			for (int k = 0; k < serialSpeciesDimension; k++) {
				serialRegisterNumberOfOccupiedTraps[i][k] = initialStates[i][k];
			}
		}
	}

	/**
	 * {@inheritDoc}
	 * @param serialRegisterTraps an instance of {@link TrapParameters} to be used in the simulation
	 */
	@Override
	public void setSRTrapParameters(final TrapParameters serialRegisterTraps) {
		serialNumberDensity = serialRegisterTraps.getTrapNumberDensities();
		serialAbsorptionCrossSection =  serialRegisterTraps.getCaptureCrossSections();
		serialReleaseTimeConstant = serialRegisterTraps.getReleaseTimeConstants();
		serialSpeciesDimension = serialNumberDensity.length;
		isSRTrapParamsInitialised = true;
	}

	/**
	 * Method to set the {@link WindowParameters} to be used in the simulation.
	 * @param windowParameters an instance of {@link WindowParameters} containing the 
	 * AL transit length and the position of the window (in number of transfers after the serial register).
	 */
	public void setWindowParameters(final WindowParameters windowParameters) {
		alTransitLength = windowParameters.getAlTransitLength();
		acPositionOfWindow = windowParameters.getAcPositionOfWindow();
		isWindowParamsInitialised = true;
	}

	/**
	 * Simulate Serial Register CTI. Assumes use of constant beta model.
	 */
	protected final void srCti() {
		double[] sg = new double[serialSpeciesDimension];

		for (int k = 0; k < serialSpeciesDimension; k++) {
			// Recomputed on every call, unlike parallelAlpha, which init computes once.
			serialAlpha[k] = serialTransferPeriod * serialAbsorptionCrossSection[k] * electronThermalVelocity *
					pow(serialRegisterFullWellCapacity, serialRegisterBeta) / 2 / serialRegisterConfinementVolume;
			sg[k] = serialNumberDensity[k] * 2 * serialRegisterConfinementVolume / 
					pow(serialRegisterFullWellCapacity, serialRegisterBeta);
		}

		for (int j = 0; j < acDimension; j++) {			
			for (int k = 0; k < serialSpeciesDimension; k++) {
				// j = 0 handles the last AC row, taken as the one nearest the register, so it gets
				// the fewest transfers. For example, acPositionOfWindow = 10,
				// deltaNumberPrescanPix = 2 and j = 0 give 13 transfers. The count is capped at
				// maxNumberSerialTransfers.
				numberSerialTransfers = (int) min(acPositionOfWindow + j + 1 + deltaNumberPrescanPix, maxNumberSerialTransfers);
				serialGamma[k] = sg[k] * numberSerialTransfers;				
			}

			// the inner loop is over the AL pixels
			for (int k = 0; k < serialSpeciesDimension; k++) {
				for (int i = 0; i < alDimension; i++) {
					nCapturedElectrons = 0.0;
					if (signal[acDimension-1-j][i] > 0.01) { // use parts of the signal larger than 0.01 electrons
						nCapturedElectrons = max((serialGamma[k] * pow(signal[acDimension - 1 - j][i], serialRegisterBeta) - serialRegisterNumberOfOccupiedTraps[i][k]) / 
								(serialGamma[k] * pow(signal[acDimension-1-j][i],serialRegisterBeta-1) + 1) * 
								(1 - exp(( - serialAlpha[k])*pow(signal[acDimension-1-j][i], 1 - serialRegisterBeta))), 0);
					}
					serialRegisterNumberOfOccupiedTraps[i][k] = serialRegisterNumberOfOccupiedTraps[i][k] + nCapturedElectrons; // update traps
					nReleasedElectrons = serialRegisterNumberOfOccupiedTraps[i][k] * (1 - exp(( - serialTransferPeriod) / serialReleaseTimeConstant[k]));
					signal[acDimension - 1 - j][i] = signal[acDimension - 1 - j][i] + nReleasedElectrons - nCapturedElectrons; //update signal
					serialRegisterNumberOfOccupiedTraps[i][k] = serialRegisterNumberOfOccupiedTraps[i][k] - nReleasedElectrons; //electrons are removed from traps		
					serialRegisterFinalStates[i][k] = serialRegisterNumberOfOccupiedTraps[i][k];
				}
			}
		}
	}

	/**
	 * Emulate the effect of TDI gates across the AL axis.
	 * @throws IllegalStateException if the {@code tdiGateArray} is not set or has not the AL dimension
	 */
	public void transitLength() throws IllegalStateException {
		// signalBehindGate is allocated by init, so init must run before this.
		if (tdiGateArray == null) {
			throw new IllegalStateException(ErrorMessageFormat.format("Failed to initialize {0}", "Gate array (x[]) not set"));
		}

		if (tdiGateArray.length != alDimension) {
			throw new IllegalStateException(ErrorMessageFormat.format("The input array has an invalid size",
					"x[] array describing gate information must be of dimension alDim"));
		}

		for (int i = 0; i < tdiGateArray.length; i++) {
			// Compared after truncation to int, so a fractional gate value that truncates to the
			// transit length counts as no gate.
			int tmp = (int) tdiGateArray[i];
			if (tmp != (int) alTransitLength) {
				// apply the change of gate
				for (int j = 0; j < acDimension; j++) {
					// keep the charge held back by the gate for later release
					signalBehindGate[j] = signalBehindGate[j] + signal[j][i] * 
							((alTransitLength - tdiGateArray[i]) / alTransitLength);
					signal[j][i] = signal[j][i] * tdiGateArray[i] / alTransitLength;
				}
			} else {
				double sumStot = 0.0;
				// calculate signal behind gate
				for (int ii = 0; ii < signalBehindGate.length; ii++) {
					sumStot = sumStot + signalBehindGate[ii];
				}
				// if we need to add signal
				if (sumStot != 0.0) {
					// Held charge is released at the next ungated sample, which is then marked as
					// filled. iaCti reads that mark only if this method has run first.
					chargeInjectionArray[i] = 1.0;
					for (int j = 0; j < acDimension; j++) {
						signal[j][i] = signal[j][i] + signalBehindGate[j];
						signalBehindGate[j] = 0.0;
					}
				}
			}
		}
	}
}
