/*
 * Implements mcf as a mutable holder of eight private fields: a long solutionId and seven Strings.
 * Each setter replaces one field and its getter returns it as stored, with no validation or
 * copying. A new record holds solutionId 0 and null in every String, and the setters may run in
 * any order.
 */
package gaia.cu1.mdb.cdb.odb.dmimpl;

import gaia.cu1.mdb.cdb.odb.dm.mcf;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link mcf}.
 */
public class mcfImpl extends GaiaRootImpl implements mcf {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private String mcfIdent;
	/**
	 * The five mcfPol fields are independent slots; nothing here requires them to be filled in
	 * sequence or together, so any of them may stay null while later ones are set.
	 */
	private String mcfPol1;
	private String mcfPol2;
	private String mcfPol3;
	private String mcfPol4;
	private String mcfPol5;
	private String mcfDescr;

	/**
	 * Creates an empty record.
	 */
	public mcfImpl() {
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
	public String getMcfIdent() {
		return mcfIdent;
	}

	@Override
	public void setMcfIdent(String mcfIdent) {
		this.mcfIdent = mcfIdent;
	}

	@Override
	public String getMcfPol1() {
		return mcfPol1;
	}

	@Override
	public void setMcfPol1(String mcfPol1) {
		// Plain assignment: null is accepted, and a second call discards the earlier value.
		this.mcfPol1 = mcfPol1;
	}

	@Override
	public String getMcfPol2() {
		return mcfPol2;
	}

	@Override
	public void setMcfPol2(String mcfPol2) {
		this.mcfPol2 = mcfPol2;
	}

	@Override
	public String getMcfPol3() {
		return mcfPol3;
	}

	@Override
	public void setMcfPol3(String mcfPol3) {
		this.mcfPol3 = mcfPol3;
	}

	@Override
	public String getMcfPol4() {
		return mcfPol4;
	}

	@Override
	public void setMcfPol4(String mcfPol4) {
		this.mcfPol4 = mcfPol4;
	}

	@Override
	public String getMcfPol5() {
		return mcfPol5;
	}

	@Override
	public void setMcfPol5(String mcfPol5) {
		this.mcfPol5 = mcfPol5;
	}

	@Override
	public String getMcfDescr() {
		return mcfDescr;
	}

	@Override
	public void setMcfDescr(String mcfDescr) {
		// No length or content rule is applied to the description.
		this.mcfDescr = mcfDescr;
	}
}
