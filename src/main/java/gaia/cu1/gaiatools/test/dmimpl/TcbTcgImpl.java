/*
 * Holds an interval number, a polynomial order, a solution id and a two-dimensional coefficient
 * table, and can fill them randomly for tests. The accessors pass values through unchecked, and
 * the table by reference.
 */
package gaia.cu1.gaiatools.test.dmimpl;

import gaia.cu1.gaiatools.test.dm.TcbTcg;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

import java.util.Random;

/**
 * Implementation of {@link TcbTcg}.
 */
public class TcbTcgImpl extends GaiaRootImpl implements TcbTcg {

	private static final long serialVersionUID = 1L;

	/** version of the data model the class belongs to */
	public static final String dmVersion = "SB-19.0-TR-r102310";

	private int nInt;
	private int nOrder;
	private long solutionId;
	private double[][] t;

	/**
	 * No-arg constructor.
	 */
	public TcbTcgImpl() {
	}

	@Override
	public int getNInt() {
		return nInt;
	}

	@Override
	public void setNInt(int nInt) {
		this.nInt = nInt;
	}

	@Override
	public int getNOrder() {
		return nOrder;
	}

	@Override
	public void setNOrder(int nOrder) {
		this.nOrder = nOrder;
	}

	@Override
	public long getSolutionId() {
		return solutionId;
	}

	@Override
	public void setSolutionId(long solutionId) {
		this.solutionId = solutionId;
	}

	@Override
	public double[][] getT() {
		return t;
	}

	@Override
	public void setT(double[][] t) {
		this.t = t;
	}

	@Override
	public void fillWithRandomValues() {
		Random rnd = new Random();
		nInt = rnd.nextInt();
		// nInt and nOrder can be any int, negatives included, and are unrelated to the 2 by 2
		// shape of t; an order of -7 with two columns is a possible result.
		nOrder = rnd.nextInt();
		solutionId = rnd.nextLong();
		t = new double[][] { { rnd.nextDouble(), rnd.nextDouble() }, { rnd.nextDouble(), rnd.nextDouble() } };
	}
}
