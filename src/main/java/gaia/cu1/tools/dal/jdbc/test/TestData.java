/*
 * Constants for the paths of three gbin test input files in the db-test folder under the default
 * input data location; they are plain strings, and no file is checked or opened here.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.util.FileUtils;

import java.io.File;

public class TestData {

	public static final String Source_200 = FileUtils.DEFAULT_INPUT_DATA_LOCATION
			+ File.separator + "db-test" + File.separator + "source-0-200.gbin";
	public static final String Source_10000 = FileUtils.DEFAULT_INPUT_DATA_LOCATION
			+ File.separator + "db-test" + File.separator + "source-0-10000.gbin";
	public static final String Elementary = FileUtils.DEFAULT_INPUT_DATA_LOCATION
			+ File.separator + "db-test" + File.separator + "elementary-0.gbin";

}
