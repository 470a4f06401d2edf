/*
 * Declares eighteen int-array counters as get/set pairs, and ASD4DataVar0Impl keeps each array in
 * its own field. Neither this type nor that class fixes or checks the array lengths.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Counters of variant 0 of an ASD4 packet, one per FOV.
 */
public interface ASD4DataVar0 extends GaiaRoot {

	int[] getSaturated();

	void setSaturated(int[] saturated);

	int[] getFaint();

	void setFaint(int[] faint);

	int[] getRejectedRipple();

	void setRejectedRipple(int[] rejectedRipple);

	int[] getRejectedPpe();

	void setRejectedPpe(int[] rejectedPpe);

	int[] getDetectedClass0();

	void setDetectedClass0(int[] detectedClass0);

	int[] getDetectedClass1();

	void setDetectedClass1(int[] detectedClass1);

	int[] getDetectedClass2();

	void setDetectedClass2(int[] detectedClass2);

	int[] getAllocatedClass0();

	void setAllocatedClass0(int[] allocatedClass0);

	int[] getAllocatedClass1();

	void setAllocatedClass1(int[] allocatedClass1);

	int[] getAllocatedClass2();

	void setAllocatedClass2(int[] allocatedClass2);

	/**
	 * Only classes 1 and 2 have confirmed counters, whereas the detected and allocated groups run
	 * from class 0 to class 2.
	 */
	int[] getConfirmedClass1();

	void setConfirmedClass1(int[] confirmedClass1);

	int[] getConfirmedClass2();

	void setConfirmedClass2(int[] confirmedClass2);

	int[] getSmo();

	void setSmo(int[] smo);

	int[] getAllocatedXpClass0();

	void setAllocatedXpClass0(int[] allocatedXpClass0);

	/**
	 * A single array covers classes 1 and 2 together in the XP group, while class 0 has an array
	 * of its own.
	 */
	int[] getAllocatedXpClass12();

	void setAllocatedXpClass12(int[] allocatedXpClass12);

	int[] getAllocatedRvsClass0();

	void setAllocatedRvsClass0(int[] allocatedRvsClass0);

	int[] getAllocatedRvsClass1();

	void setAllocatedRvsClass1(int[] allocatedRvsClass1);

	int[] getAllocatedRvsClass2();

	void setAllocatedRvsClass2(int[] allocatedRvsClass2);
}
