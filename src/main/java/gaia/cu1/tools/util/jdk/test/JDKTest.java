package gaia.cu1.tools.util.jdk.test;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Assert;
import org.junit.Test;

/**
 * Checks Math trig results for a large angle. Runs under JUnit or through main.
 */
public class JDKTest {
	
	/**
	 * Invokes every declared method whose name starts with "test". Order follows
	 * getDeclaredMethods, which is unspecified.
	 */
	public static void main(String[] args) throws Exception {
		JDKTest t = new JDKTest();
		boolean ok = true;

		Method[] methods = t.getClass().getDeclaredMethods();
		for (int i = 0 ; i < methods.length ; i++) {
			Method m = methods[i];
			String mName = m.getName();
			if (mName.startsWith("test")) {
				try {
					System.out.println("Invoking: " + mName);
					m.invoke(t);
				} catch (InvocationTargetException e) {
					System.out.println("  Failed: " + mName + ": " + e.getCause().getMessage());
					ok = false;
				}
			}
		}

		if (!ok) {
			System.out.println("Some tests failed.");
		}
		else {
			System.out.println("All tests were successful.");
		}
	}
	
	/**
	 * Checks the sin function for a large angle against a reference value.
	 */
	@Test
	public void testSinLargeArgument() {
		// The tolerance is near double precision, so any error in reducing 1e7 radians into range
		// shows up.
		double tol = 1.e-15;
		double large = 1.e7;
		Assert.assertEquals("Math.sin(1.0E7)", 0.4205477931907825, Math.sin(large), tol);
	}

	/**
	 * Checks the cos function for a large angle against a reference value.
	 */
	@Test
	public void testCosLargeArgument() {
		double tol = 1.e-15;
		double large = 1.e7;
		Assert.assertEquals("Math.cos(1.0E7)", -0.9072703861817396, Math.cos(large), tol);
	}

	/**
	 * Checks the tan function for a large angle against a reference value.
	 */
	@Test
	public void testTanLargeArgument() {
		double tol = 1.e-15;
		double large = 1.e7;
		Assert.assertEquals("Math.tan(1.0E7)", Math.tan(large), -0.46353082785018906, tol);
	}

}
