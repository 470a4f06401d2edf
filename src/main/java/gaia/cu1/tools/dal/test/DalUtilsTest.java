/*
 * Checks that stripQuotedSections removes single- or double-quoted runs, including the quotes
 * themselves; a double quote inside single quotes, as in quote'"', is removed with them.
 */
package gaia.cu1.tools.dal.test;

import gaia.cu1.tools.dal.DalUtils;

import org.junit.Assert;
import org.junit.Test;

public class DalUtilsTest 
{
	@Test
	public void testStripQuotedSections()
	{
		Assert.assertEquals("hello", DalUtils.stripQuotedSections("hello"));
		Assert.assertEquals("hello", DalUtils.stripQuotedSections("hello'a test'"));
		Assert.assertEquals("hello", DalUtils.stripQuotedSections("'a test'hello"));
		Assert.assertEquals(".", DalUtils.stripQuotedSections("'hello'.'goodbye'"));
		Assert.assertEquals(".", DalUtils.stripQuotedSections("\"hello\".'goodbye'"));
		Assert.assertEquals("quote", DalUtils.stripQuotedSections("quote'\"'"));
	}
}
