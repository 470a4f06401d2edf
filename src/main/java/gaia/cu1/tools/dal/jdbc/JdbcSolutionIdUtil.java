package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.exception.GaiaConfigurationException;

/**
 * JDBC specific code giving some utility methods for solutionIds in lookups
 *
 */
public class JdbcSolutionIdUtil {

	/**
	 * Checks if the provided statement includes solutionId as a predicate. Throws exception if it doesn't.
	 *
	 * @throws GaiaConfigurationException
	 */
	public static void checkSolutionIdPresence(String stmnt) throws GaiaConfigurationException
	{
		// The statement must contain "where", in any case. Otherwise indexOf returns -1 and substring
		// throws StringIndexOutOfBoundsException.
		String stmnt2 = stmnt.substring(stmnt.toLowerCase().indexOf("where"), stmnt.length()).toLowerCase();
		if (! stmnt2.contains("solutionid")){
			throw new GaiaConfigurationException("You are doing a lookup using the solutionId but the where doesn't include solutionId=?\n" +
					"Statement: " + stmnt);
		}
	}

	/**
	 * Locates the position of the substring 'solutionId' and returns
	 * the index where it appears as a parameter to be used in the PreparedStatement
	 * format. (i.e. you can use the return in pstmtn.setString(x, "value"); call)
	 *
	 * @return int position of solutionId. returns -1 if solutionId is not a parameter
	 */
	public static int locateSolutionId(String stmnt)
	{
		// Uses the first "where", in any case. Removing spaces and splitting on '?' maps piece i to
		// parameter i+1. For "... where id = ? and solutionId = ?" the pieces are "id=" and
		// "andsolutionid=", so this returns 2.
		String wherePart = stmnt.substring(stmnt.toLowerCase().indexOf("where") + new String("where").length(), stmnt.length());
		wherePart = wherePart.toLowerCase().replaceAll(" ", "");
		String[] whereComp = wherePart.split("\\?");
		int solutionIdIndex = -1;
		for (int i = 0; i < whereComp.length; i++) {
			if (whereComp[i].contains("solutionid")) {
				solutionIdIndex = i + 1;
				break;
			}
		}
		return solutionIdIndex;
	}

	/**
	 * Reassigns the parameters to be used in a PreparedStatement so that the solutionId
	 * is placed at its position in the statement.
	 *
	 * @return returns the new array of arguments for use with PreparedStatement parameters
	 */
	public static Object[] setArgumentsWithSolutionId(String stmnt, long solutionId, long... otherArgs)
	{
		int numOriginal = otherArgs.length;
		int loc = locateSolutionId(stmnt);
		Object[] argArray;
		// If solutionId is not a parameter, it is dropped and otherArgs are copied unchanged.
		if (loc != -1) {
			argArray = new Object[numOriginal + 1];
		} else {
			argArray = new Object[numOriginal];
		}

		int oIndex = 0;
		// For example, loc 2 with otherArgs [10, 20] gives [10, solutionId, 20].
		for (int paramIndex = 1; paramIndex < argArray.length + 1; paramIndex++) {
			if (paramIndex == loc) {
				argArray[paramIndex - 1] = solutionId;
			} else {
				argArray[paramIndex - 1] = otherArgs[oIndex];
				oIndex ++;
			}
		}
		return argArray;
	}


}
