/*
 * Mutable bean for ASD4DataVar0 built on GaiaRootImpl, holding eighteen int arrays, each with one
 * get/set pair. Setters keep the array they are given and getters return that same array, with no
 * copying, null checks or length checks, so callers share the contents and can change them in
 * place. Every array is null on a new instance, so a reader must test for null or make sure all
 * eighteen have been set first.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dmimpl;

import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD4DataVar0;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link ASD4DataVar0}.
 */
public class ASD4DataVar0Impl extends GaiaRootImpl implements ASD4DataVar0 {

	/**
	 * Serialization compares this number with the stream's, so changing it makes earlier
	 * serialized counters unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Nothing requires the arrays to share a length, so code that indexes several of them with one
	 * index must check each length itself.
	 */
	private int[] saturated;

	private int[] faint;

	private int[] rejectedRipple;

	private int[] rejectedPpe;

	/**
	 * The detected, allocated and allocated-RVS counters each come as three arrays, one for each
	 * of classes 0 to 2.
	 */
	private int[] detectedClass0;

	private int[] detectedClass1;

	private int[] detectedClass2;

	private int[] allocatedClass0;

	private int[] allocatedClass1;

	private int[] allocatedClass2;

	private int[] confirmedClass1;

	private int[] confirmedClass2;

	/**
	 * smo is an array like its neighbours, not a single count.
	 */
	private int[] smo;

	private int[] allocatedXpClass0;

	/**
	 * Classes 1 and 2 share this one array, unlike the RVS group below, which has one array per
	 * class.
	 */
	private int[] allocatedXpClass12;

	private int[] allocatedRvsClass0;

	private int[] allocatedRvsClass1;

	private int[] allocatedRvsClass2;

	public ASD4DataVar0Impl() {
	}

	/**
	 * Returns the live array, so a write such as getSaturated()[0] = 5 changes this object's
	 * stored counter.
	 */
	@Override
	public int[] getSaturated() {
		return saturated;
	}

	/**
	 * Replaces the reference only; an array still held by another caller keeps its values and is
	 * no longer seen through this object.
	 */
	@Override
	public void setSaturated(int[] saturated) {
		this.saturated = saturated;
	}

	@Override
	public int[] getFaint() {
		return faint;
	}

	@Override
	public void setFaint(int[] faint) {
		this.faint = faint;
	}

	@Override
	public int[] getRejectedRipple() {
		return rejectedRipple;
	}

	@Override
	public void setRejectedRipple(int[] rejectedRipple) {
		this.rejectedRipple = rejectedRipple;
	}

	@Override
	public int[] getRejectedPpe() {
		return rejectedPpe;
	}

	@Override
	public void setRejectedPpe(int[] rejectedPpe) {
		this.rejectedPpe = rejectedPpe;
	}

	@Override
	public int[] getDetectedClass0() {
		return detectedClass0;
	}

	@Override
	public void setDetectedClass0(int[] detectedClass0) {
		this.detectedClass0 = detectedClass0;
	}

	@Override
	public int[] getDetectedClass1() {
		return detectedClass1;
	}

	@Override
	public void setDetectedClass1(int[] detectedClass1) {
		this.detectedClass1 = detectedClass1;
	}

	@Override
	public int[] getDetectedClass2() {
		return detectedClass2;
	}

	@Override
	public void setDetectedClass2(int[] detectedClass2) {
		this.detectedClass2 = detectedClass2;
	}

	@Override
	public int[] getAllocatedClass0() {
		return allocatedClass0;
	}

	@Override
	public void setAllocatedClass0(int[] allocatedClass0) {
		this.allocatedClass0 = allocatedClass0;
	}

	@Override
	public int[] getAllocatedClass1() {
		return allocatedClass1;
	}

	@Override
	public void setAllocatedClass1(int[] allocatedClass1) {
		this.allocatedClass1 = allocatedClass1;
	}

	@Override
	public int[] getAllocatedClass2() {
		return allocatedClass2;
	}

	@Override
	public void setAllocatedClass2(int[] allocatedClass2) {
		this.allocatedClass2 = allocatedClass2;
	}

	@Override
	public int[] getConfirmedClass1() {
		return confirmedClass1;
	}

	@Override
	public void setConfirmedClass1(int[] confirmedClass1) {
		this.confirmedClass1 = confirmedClass1;
	}

	@Override
	public int[] getConfirmedClass2() {
		return confirmedClass2;
	}

	@Override
	public void setConfirmedClass2(int[] confirmedClass2) {
		this.confirmedClass2 = confirmedClass2;
	}

	@Override
	public int[] getSmo() {
		return smo;
	}

	@Override
	public void setSmo(int[] smo) {
		this.smo = smo;
	}

	@Override
	public int[] getAllocatedXpClass0() {
		return allocatedXpClass0;
	}

	@Override
	public void setAllocatedXpClass0(int[] allocatedXpClass0) {
		this.allocatedXpClass0 = allocatedXpClass0;
	}

	@Override
	public int[] getAllocatedXpClass12() {
		return allocatedXpClass12;
	}

	@Override
	public void setAllocatedXpClass12(int[] allocatedXpClass12) {
		this.allocatedXpClass12 = allocatedXpClass12;
	}

	@Override
	public int[] getAllocatedRvsClass0() {
		return allocatedRvsClass0;
	}

	@Override
	public void setAllocatedRvsClass0(int[] allocatedRvsClass0) {
		this.allocatedRvsClass0 = allocatedRvsClass0;
	}

	@Override
	public int[] getAllocatedRvsClass1() {
		return allocatedRvsClass1;
	}

	@Override
	public void setAllocatedRvsClass1(int[] allocatedRvsClass1) {
		this.allocatedRvsClass1 = allocatedRvsClass1;
	}

	@Override
	public int[] getAllocatedRvsClass2() {
		return allocatedRvsClass2;
	}

	@Override
	public void setAllocatedRvsClass2(int[] allocatedRvsClass2) {
		this.allocatedRvsClass2 = allocatedRvsClass2;
	}
}
