/*
 * Lets one test body run against both gbin versions: a test picks a GbinTestUtil and gets readers
 * and writers typed as the V3 classes, while the V4 subclass returns V4 instances behind those
 * same types. assertExceptionContains checks error text anywhere along an exception's cause chain.
 */
package gaia.cu1.tools.dal.gbin.test;

import gaia.cu1.tools.dal.gbin.GbinReaderV3;
import gaia.cu1.tools.dal.gbin.GbinReaderV4;
import gaia.cu1.tools.dal.gbin.GbinWriterV3;
import gaia.cu1.tools.dal.gbin.GbinWriterV4;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.junit.Assert;

/**
 * Lets the V3 tests run against the V3 and the V4 reader and writer.
 */
public class GbinTestSupport {

	/** Makes the readers and writers of one gbin version. */
	public abstract static class GbinTestUtil {
		public abstract <T extends GaiaRoot> GbinReaderV3<T> createReader(File f) throws GaiaDataAccessException;

		public abstract <T extends GaiaRoot> GbinReaderV3<T> createReader(InputStream in) throws GaiaDataAccessException;

		public abstract GbinWriterV3 createWriter();

		/**
		 * The format number the subclass stands for, given as a literal.
		 */
		public abstract int getVersionNumber();

		public void writeTestData(File f, List<? extends GaiaRoot> data, boolean append) throws GaiaDataAccessException {
			// A new writer is made on every call, so no writer state carries from one write to the
			// next; append is passed straight to writeToFile.
			createWriter().writeToFile(f, data, append);
		}
	}

	public static class GbinTestUtilV3 extends GbinTestUtil {
		public <T extends GaiaRoot> GbinReaderV3<T> createReader(File f) throws GaiaDataAccessException {
			return new GbinReaderV3<T>(f);
		}

		public <T extends GaiaRoot> GbinReaderV3<T> createReader(InputStream in) throws GaiaDataAccessException {
			return new GbinReaderV3<T>(in);
		}

		public GbinWriterV3 createWriter() {
			return new GbinWriterV3();
		}

		public int getVersionNumber() {
			return 3;
		}
	}

	public static class GbinTestUtilV4 extends GbinTestUtil {
		public <T extends GaiaRoot> GbinReaderV3<T> createReader(File f) throws GaiaDataAccessException {
			return new GbinReaderV4<T>(f);
		}

		public <T extends GaiaRoot> GbinReaderV3<T> createReader(InputStream in) throws GaiaDataAccessException {
			return new GbinReaderV4<T>(in);
		}

		public GbinWriterV3 createWriter() {
			return new GbinWriterV4();
		}

		public int getVersionNumber() {
			return 4;
		}
	}

	/**
	 * Asserts that the message of e or of one of its causes contains the text.
	 */
	public static void assertExceptionContains(String text, Throwable e) {
		// Walks the cause chain until getCause returns null, skipping causes without a message;
		// the first match ends the check.
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t.getMessage() != null && t.getMessage().contains(text)) {
				return;
			}
		}
		// Reached only when no exception in the chain has a matching message; the failure text
		// shows the outermost exception.
		Assert.fail("No message containing '" + text + "' in " + e);
	}
}
