/*
 * Builds one Performance record for every combination of CCD row, CCD strip and PEM mode, each
 * valid between times built from 2011.0 and 2017.0. The gain comes from the BasicParam constant of
 * the strip's family. All records share one solution id and are written to the file named by the
 * first argument.
 */
package gaia.cu1.tools.satellite.calibration.data.dummy;

import gaia.cu1.mdb.cdb.fpa.dm.PemMode;
import gaia.cu1.mdb.cdb.fpa.dm.Performance;
import gaia.cu1.mdb.cdb.fpa.dmimpl.PerformanceImpl;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.ArrayList;

public class GenerateDummyGpdbGain {

	public static void main(String[] args) throws GaiaException {
		PropertyLoader.load();
		PropertyLoader.load("gaiatest.properties", true);
		ArrayList<GaiaRoot> fpaList = new ArrayList<GaiaRoot>();
		// The record count is the product of the three enum sizes, and PEM mode varies fastest,
		// then strip, then row.
		for (CCD_ROW row : CCD_ROW.values()) {
			for (CCD_STRIP strip : CCD_STRIP.values()) {
				for (PemMode pemMode : PemMode.values()) {
					Performance fpa = new PerformanceImpl();
					fpa.setCcdRow(row.getCcdRowNumber());
					fpa.setCcdStrip(strip.getCcdStripNumber());
					fpa.setPemMode(pemMode);
					fpa.setStartTime(TimeFactory.newGaiaTimeFromJyTg(2011.0).toObmt());
					fpa.setEndTime(TimeFactory.newGaiaTimeFromJyTg(2017.0).toObmt());
					// The first matching family test wins. A strip that matches none is reported
					// on standard output and is still added, without setGain being called.
					if (strip.isSm()) {
						// The double constant is narrowed to float for the gain field.
						fpa.setGain((float) BasicParam.Satellite.SM.VIDEOCHAIN_GAIN_LSBPERELECTRON);
					} else if (strip.isAf()) {
						fpa.setGain((float) BasicParam.Satellite.AF.VIDEOCHAIN_GAIN_LSBPERELECTRON);
					} else if (strip.isBp()) {
						fpa.setGain((float) BasicParam.Satellite.BP.VIDEOCHAIN_GAIN_LSBPERELECTRON);
					} else if (strip.isRp()) {
						fpa.setGain((float) BasicParam.Satellite.RP.VIDEOCHAIN_GAIN_LSBPERELECTRON);
					} else if (strip.isRvs()) {
						fpa.setGain((float) BasicParam.Satellite.RVS.VIDEOCHAIN_GAIN_LSBPERELECTRON);
					} else {
						System.out.println("No Gain for " + strip);
					}
					fpa.setSolutionId(994169617742037000L);
					fpaList.add(fpa);
				}
			}
		}
		GbinWriter writer = GbinFactory.getGbinWriter();
		writer.writeToFile(new File(args[0]), fpaList, false);
	}

}
