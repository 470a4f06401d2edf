package gaia.cu1.tools.infra.exceptions;

/**
 * This failure is thrown in case of data access problems.
 */
public class DataAccessFailure extends GaiaFailure
{	
	private static final long serialVersionUID = 1L;

	public DataAccessFailure ()
	{
		super();
	}

	public DataAccessFailure (String s, Throwable t)
	{
		super (s, t);
	}

	public DataAccessFailure (String s)
	{
		super (s);
	}

	public DataAccessFailure (Throwable t)
	{
		super (t);
	}
}
