package gaia.cu1.tools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

import java.io.Serializable;

/**
 * <p>
 * Title: GAIA DATA MODEL
 * </p>
 * 
 * <p>
 * Description: Interface for an ParametersList element.
 * </p>
 */
public interface ParameterEntry extends GaiaRoot, Serializable {
  /**
   * Label for the sequence-number column: a hash followed by four spaces, and the padding is part
   * of the value. getFieldNames and getTableFieldNames name the same fields, and the table order
   * is fixed. setSolutionId takes an int while getSolutionId returns a long, so a solution id
   * outside the int range cannot be set through this interface. getMultiplicity puts the resolved
   * count first and the declaration multiplicities after it in brackets: ten arrays of length 3
   * give "10[3]", and a single value gives "1[]". getDifferences returns an empty string when all
   * compared fields match. Otherwise it returns a comma-separated list. codedValueShort covers
   * only the basic fields, so two entries can share a short code while their full codes differ.
   */
  String SEQ_LABEL = "#    ";

  /**
   * Get the sequence number of the parameter within the parameter list that it
   * belongs to.
   * 
   * @return int sequence number.
   */
  public int getSeqNumber();

  /**
   * Set the sequence number of the parameter within the parameter list that it
   * belongs to.
   * 
   * @param seq int sequence number.
   */
  public void setSeqNumber(int seq);

  /**
   * Get the id.
   * 
   * @return int id.
   */
  public int getId();

  /**
   * Set the id.
   * 
   * @param id int id.
   */
  public void setId(int id);

  /**
   * Get the name.
   * 
   * @return String name.
   */
  public String getName();

  /**
   * Set the name.
   * 
   * @param name String name.
   */
  public void setName(String name);

  /**
   * Get the type.
   * 
   * @return String type.
   */
  public String getType();

  /**
   * Set the type.
   * 
   * @param type String type.
   */
  public void setType(String type);

  /**
   * Get the multiplicities string.
   * The resolved (actual) multiplicity is printed first,
   * if the item is an array, the declaration multiplicities follows in square brackets, separated by comma's.
   * For example: an array of 10 elements of array lenght 3:
   * 10[3]
   * Single values don't output the multiplicity itself.
   * example: 1[]
   * 
   * @return String multiplicities.
   */
  public String getMultiplicity();

  /**
   * Return the actual multiplicity resolved (<code>count</code> 
   * field).
   * @return String resolved multiplicities.
   */
  public String getResolvedMultiplicity();
  
  /**
   * Return the full multiplicity (resolved for 'declaration' 'count').
   * @return String full multiplicity.
   */
  public String getFullMultiplicity();
  
  /**
   * Return the multiplicity (for 'declaration') of the parameter between [].
   * @return String multiplicities for the parameter declaration.
   */
  public String getDeclarationMultiplicity();
  
  /**
   * Set the multiplicity.
   * 
   * @param multi String multiplicity.
   */
  public void setMultiplicity(String multi);

  /**
   * Get the minimum value.
   * 
   * @return String minimum value.
   */
  public String getMinValue();

  /**
   * Set the minimum value.
   * 
   * @param min String minimum value.
   */
  public void setMinValue(String min);

  /**
   * Get the maximum value.
   * 
   * @return String maximum value.
   */
  public String getMaxValue();

  /**
   * Set the maximum value.
   * 
   * @param max String maximum value.
   */
  public void setMaxValue(String max);

  /**
   * Get the units of the measure.
   * 
   * @return String units.
   */
  public String getUnits();

  /**
   * Get the consumers of this parameter.
   * 
   * @return String consumers.
   */
  public String getConsumers();

  /**
   * Set the consumers.
   * 
   * @param cons String consumers.
   */
  public void setConsumers(String cons);

  /**
   * Set the units.
   * 
   * @param units String units.
   */
  public void setUnits(String units);

  /**
   * Get the parameter description.
   * 
   * @return String description.
   */
  public String getDescription();

  /**
   * Set the parameter description.
   * 
   * @param desc String description.
   */
  public void setDescription(String desc);

  /**
   * Get the <i>detailed</i> parameter description.
   * 
   * @return String detailed description.
   */
  public String getDetailedDescription();

  /**
   * Set the <i>detailed</i> parameter description.
   * 
   * @param desc String detailed description.
   */
  public void setDetailedDescription(String desc);

  /**
   * Get the solutionId of the parameter.
   * 
   * @return long solution Id.
   */
  @Override
  public long getSolutionId();

  /**
   * Set the solutionId of the parameter.
   * 
   * @param id int solution Id.
   */
  public void setSolutionId(int id);

  /**
   * Get the name of the fields.
   * 
   * @return String[] array with order of field names.
   */
  public String[] getFieldNames();

  /**
   * Get the names of the same fields which are used in the DB table.
   * <b>Do not alter the order!!!.</b>
   * @return String[] array
   */
  public String[] getTableFieldNames();

  /**
   * Return an identical clone of the component (IMPORTANT: <code>copy()</code> could be a viable alternative).
   * @return ParameterEntry clone.
   */
  public ParameterEntry clone();
  
  /**
   * Calculates an integer summarizing the fields of the parameter.
   * @return int coded value.
   */
  public int codedValue();
  
  /**
   * Calculates an integer summarizing the basic fields of the parameter.
   * @return int coded value.
   */
  public int codedValueShort();
  
  /**
   * Compares this parameter with another instance. Returns an empty string if 
   * the two parameters have the fields equal, a comma separated list of differences
   * otherwise.
   * @param pe ParameterEntry to compare.
   * @return String differences.
   */
  public String getDifferences(ParameterEntry pe);
  
  /**
   * Boolean which signals that a copy() was invoked.
   * @return boolean is copy invoked.
   */
  public boolean getCopyInvoked();
}
