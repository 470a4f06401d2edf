package gaia.cu1.tools.satellite.coordtrafo.impl;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.coordtrafo.BcrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.ComrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.FieldAngleOffsetCalculator;
import gaia.cu1.tools.satellite.coordtrafo.SrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.WrsEvent;
import gaia.cu1.tools.time.TimeFactory;

/**
 * Field-angle offsets between a computed (predicted) and an observed point: the computed
 * direction is taken to the SRS at the time of the observation.
 */
public class FieldAngleOffsetCalculatorImpl implements FieldAngleOffsetCalculator {

	private ComrsEvent calc;
	private WrsEvent obs;

	@Override
	public void setCalcReferencePoint(final BcrsEvent calcBcrsPoint) throws GaiaException {
		calc = calcBcrsPoint.toComrs();
	}

	@Override
	public void setCalcReferencePoint(final ComrsEvent calcComrsPoint) {
		calc = calcComrsPoint;
	}

	@Override
	public void setObsReferencePoint(final WrsEvent obsWrsPoint) {
		obs = obsWrsPoint;
	}

	/** @return computed minus observed eta and zeta [rad], at the observed time */
	@Override
	public double[] getOffsets() throws GaiaException {
		final SrsEvent obsSrs = obs.toSrs();
		calc.setTime(TimeFactory.newGaiaTimeTcbFromObmt(obsSrs.getObmt()));
		return getOffsets(calc.toSrs(), obsSrs);
	}

	/** @return computed minus observed eta and zeta [rad] */
	@Override
	public double[] getOffsets(final SrsEvent calcSrsPoint, final SrsEvent obsSrsPoint) {
		return new double[] { calcSrsPoint.getEta() - obsSrsPoint.getEta(),
				calcSrsPoint.getZeta() - obsSrsPoint.getZeta() };
	}
}
