package gaia.cu1.tools.coreselect;

/**
 * General purpose utilities
 * 
 */

public class Util {

	/**
	 * A negative tol gives a strict absolute test. Otherwise the test is relative to |v1| and
	 * inclusive; e.g. tol=0.1, v1=10 and v2=10.5 give 0.05, which is close.
	 */
	public static boolean isClose(double v1, double v2, double tol) {
		if (tol < 0) return Math.abs(v1 - v2) < -tol; // negative tolerance: absolute difference

		if (v1 == 0) v1 = .1 * tol; // avoid dividing by zero in the relative check
		return Math.abs(v1 - v2) / Math.abs(v1) <= tol;
	}

	/**
	 * Factory creator of object. Capitalizes 1st letter and lowercases the rest
	 * of characters
	 * 
	 * @param packName
	 *            Prefix prepended to the class name
	 * @param func
	 *            Object class name
	 * @return New object (null if not found) 
	 */

	public static OpNode getObject(String packName, String func) {

		// E.g. "circle" and "CIRCLE" both become "Circle". An empty name throws here before any
		// lookup.
		func = Character.toUpperCase(func.charAt(0))
				+ func.toLowerCase().substring(1);
		String cName = packName + func;
		OpNode op = null;

		try {
			@SuppressWarnings("rawtypes")
			Class c = Class.forName(cName);

			op = (OpNode) c.newInstance();

		} catch (Exception e) {
			System.err.println("No such function: " + cName);
		}
		return op;
	}
}
