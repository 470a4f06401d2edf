/*
 * Runs ClassPath.findFiles for a fixed list of class-file names and patterns a hundred times over
 * one ClassPath instance. Each result is logged only on the first pass, so later passes repeat the
 * same lookups without output; the code itself records no timing.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.tools.util.ClassPath;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tests the performance of {@link ClassPath#findFiles(String)}.
 *
 *
 */
public class TestPerformanceFindFiles {

	/** Logger instance */
	private static final Logger logger = LoggerFactory.getLogger(TestPerformanceFindFiles.class);

	/**
	 * Main.
	 *
	 * @param args
	 *            arguments, unused.
	 */
	public static void main(final String[] args) {

		final ClassPath cp = new ClassPath();

		final String[] classNames = new String[] { "ClassPath*", "ClassPathTest",
				"FileUtils", "DmVersion", "Copyable", "JarUtils", "JdbcUtils*", "Image",
				"LogFileUtils", "M*" };

		int maxIter = 100;
		logger.info("Repeating operation " + maxIter + " times");

		for (int i = 0; i < maxIter; i++) {
			for (String name : classNames) {
				final String[] files = cp.findFiles(name + ".class");
				if (i == 0) {
					logger.info("For " + name + ": " + Arrays.toString(files));
				}
			}
		}
	}
}
