/*
 * Declares get/set pairs for seventeen int-array counters and one plain int; ASD4DataVar1Impl
 * keeps each value in its own field with no checks on length or range.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Counters of variant 1 of an ASD4 packet, one per FOV (pdhuPktSif: a single count).
 */
public interface ASD4DataVar1 extends GaiaRoot {

	int[] getFcMultipleMatchingMaxima();

	void setFcMultipleMatchingMaxima(int[] fcMultipleMatchingMaxima);

	int[] getFcNegFlux();

	void setFcNegFlux(int[] fcNegFlux);

	int[] getFcNoMaxima();

	void setFcNoMaxima(int[] fcNoMaxima);

	int[] getFcLowHighMaxima();

	void setFcLowHighMaxima(int[] fcLowHighMaxima);

	int[] getFcLowMaxima();

	void setFcLowMaxima(int[] fcLowMaxima);

	int[] getFcHighMaxima();

	void setFcHighMaxima(int[] fcHighMaxima);

	int[] getFcErrorMaxima();

	void setFcErrorMaxima(int[] fcErrorMaxima);

	/**
	 * The AL and AC error counters come in positive and negative pairs, and each one is a separate
	 * array.
	 */
	int[] getAocsAlErrorPos();

	void setAocsAlErrorPos(int[] aocsAlErrorPos);

	int[] getAocsAlErrorNeg();

	void setAocsAlErrorNeg(int[] aocsAlErrorNeg);

	int[] getAocsAcErrorPos();

	void setAocsAcErrorPos(int[] aocsAcErrorPos);

	int[] getAocsAcErrorNeg();

	void setAocsAcErrorNeg(int[] aocsAcErrorNeg);

	int[] getAocsInvalidated();

	void setAocsInvalidated(int[] aocsInvalidated);

	int[] getAocsConfirmed();

	void setAocsConfirmed(int[] aocsConfirmed);

	/**
	 * This is a scalar, so code that walks this type's counters as arrays has to handle it
	 * separately.
	 */
	int getPdhuPktSif();

	void setPdhuPktSif(int pdhuPktSif);

	int[] getPdhuPktSp();

	void setPdhuPktSp(int[] pdhuPktSp);

	int[] getPdhuPktAsd();

	void setPdhuPktAsd(int[] pdhuPktAsd);

	int[] getDiscardedFaint();

	void setDiscardedFaint(int[] discardedFaint);

	int[] getDiscardedSaturated();

	void setDiscardedSaturated(int[] discardedSaturated);
}
