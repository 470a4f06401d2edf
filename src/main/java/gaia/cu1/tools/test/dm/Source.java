package gaia.cu1.tools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dm.GaiaRootCacheable;

import java.io.Serializable;

/**
 * <p>
 * Title: GAIA DATA MODEL
 * </p>
 * 
 * <p>
 * Description: Interface for a Source element.
 * </p>
 */
public interface Source extends GaiaRoot, Serializable, GaiaRootCacheable {
  /**
   * Fully qualified persistent class name.
   */
  public static final String s_CLASS_NAME = "gaia.persistence.Source";
  
  /**
   * Unique id Field name.
   */
  public static final String s_UNIQUEID_NAME = "source";

  /**
   * Set the solutionId.
   * 
   * @param id long solutionId.
   */
  @Override
  public void setSolutionId(long id);

  /**
   * Get the solutionId.
   * 
   * @return long solutionId.
   */
  @Override
  public long getSolutionId();

  /**
   * Set the sourceId.
   * 
   * @param id long sourceId.
   */
  public void setId(long id);

  /**
   * Get the sourceId.
   * 
   * @return long sourceId.
   */
  @Override
  public long getId();

  /**
   * Set the Alpha position.
   * 
   * @param alpha double position.
   */
  public void setAlpha(double alpha);

  /**
   * Get alpha position.
   * 
   * @return double Alpha position.
   */
  public double getAlpha();

  /**
   * Set the Alpha position error.
   * 
   * @param alphaErr double error.
   */
  public void setAlphaErr(double alphaErr);

  /**
   * Get alpha error.
   * 
   * @return double Alpha error.
   */
  public double getAlphaErr();

  /**
   * Set the Delta position.
   * 
   * @param delta double delta.
   */
  public void setDelta(double delta);

  /**
   * Get delta postion.
   * 
   * @return double delta position.
   */
  public double getDelta();

  /**
   * Set the delta position error.
   * 
   * @param deltaErr double delta error.
   */
  public void setDeltaErr(double deltaErr);

  /**
   * Get delta error value.
   * 
   * @return double delta error.
   */
  public double getDeltaErr();

  /**
   * Set the var.
   * 
   * @param var double var.
   */
  public void setVarPi(double var);

  /**
   * Get var.
   * 
   * @return double var.
   */
  public double getVarPi();

  /**
   * Set the var error.
   * 
   * @param varErr double var error.
   */
  public void setVarPiErr(double varErr);

  /**
   * Get the var error.
   * 
   * @return double var error.
   */
  public double getVarPiErr();

  /**
   * Set the Mu Alpha position.
   * 
   * @param mua double position.
   */
  public void setMuAlpha(double mua);

  /**
   * Get Mu alpha position.
   * 
   * @return double mu alpha position.
   */
  public double getMuAlpha();

  /**
   * Set the Mu Alpha position error.
   * 
   * @param muaErr double error.
   */
  public void setMuAlphaErr(double muaErr);

  /**
   * Get Mu Alpha error.
   * 
   * @return double Mu Alpha error.
   */
  public double getMuAlphaErr();
  /**
   * Set the Mu Delta position.
   * 
   * @param muD double position.
   */
  public void setMuDelta(double muD);

  /**
   * Get Mu Delta position.
   * 
   * @return double mu Delta position.
   */
  public double getMuDelta();

  /**
   * Set the Mu delta position error.
   * 
   * @param muDErr double error.
   */
  public void setMuDeltaErr(double muDErr);

  /**
   * Get Mu Delta error.
   * 
   * @return double Mu Delta error.
   */
  public double getMuDeltaErr();

  /**
   * Set the radial velocity.
   * 
   * @param radVel double radial velocity.
   */
  public void setRadVel(double radVel);

  /**
   * Get radial velocity.
   * 
   * @return double radial velocity.
   */
  public double getRadVel();

  /**
   * Set the radial velocity error.
   * 
   * @param radVelErr double error.
   */
  public void setRadVelErr(double radVelErr);

  /**
   * Get radial velocity error.
   * 
   * @return double radial velocity error.
   */
  public double getRadVelErr();

	/**
	 * @return the astroParam
	 */
	public double[] getAstroParam();

	/**
	 * @param astroParam the astroParam to set
	 */
	public void setAstroParam(double[] astroParam);

	/**
	 * @return the astroParamError
	 */
	public double[] getAstroParamError();

	/**
	 * @param astroParamError the astroParamError to set
	 */
	public void setAstroParamError(double[] astroParamError);
}
