package gaia.cu1.tools.satellite.calibration.cdm.cdm03;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.CcdParameters;
import gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.TrapParameters;
import gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.TrapSpecies;

import java.util.Arrays;

/**
 * Builds {@link CDM03Basic} models with preset CCD and trap parameters.
 */
public final class CDM03BasicFactory {

	private CDM03BasicFactory() {
	}

	/**
	 * @return a CDM03Basic model with the AS-018 CCD parameters and image area / serial register trap species; the
	 *         caller still sets the input signal, window and trap-filling parameters (and gates)
	 */
	public static CDM03Basic getAs018Cdm03Model() {
		CDM03Basic cdm = new CDM03Basic();
		cdm.setCCDParameters(new CcdParameters.Builder()
				.imageAreaFwc(BasicParam.Satellite.CCD_PIXELFULLWELLCAPACITY_IMAGESECTION)
				.serialRegisterFwc(400000)
				.parallelTransferPeriod(BasicParam.Satellite.CCD_LINEDURATION * 0.001)
				.serialTransferPeriod(1.e-7)
				.electronThermalVelocity(1.2175e7)
				.imageAreaBeta(0)
				.serialRegisterBeta(0)
				.imageAreaConfinementVolume(1.4e-10)
				.serialRegisterConfinementVolume(2.25e-10)
				.build());
		cdm.setIATrapParameters(new TrapParameters(Arrays.asList(new TrapSpecies(5.e9, 5.e-16, 60.0),
				new TrapSpecies(5.e8, 5.e-16, 4.5), new TrapSpecies(7.e8, 5.e-16, 0.5),
				new TrapSpecies(1.7e8, 5.e-16, 0.03), new TrapSpecies(6.e7, 5.e-16, 0.002),
				new TrapSpecies(5.e8, 5.e-16, 0.0004), new TrapSpecies(4.e10, 1.0, 3.5e-7))));
		cdm.setSRTrapParameters(new TrapParameters(Arrays.asList(new TrapSpecies(5.e8, 5.e-16, 0.0004),
				new TrapSpecies(4.e10, 1.0, 3.5e-7))));
		return cdm;
	}
}
