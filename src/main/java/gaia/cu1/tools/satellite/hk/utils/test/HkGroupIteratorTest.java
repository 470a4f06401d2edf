/*
 * Checks that HkGroupIterator, given two HkIterators that each hold one ParamData sample, yields a
 * single HkGroup containing both samples in the order the iterators were listed.
 */
package gaia.cu1.tools.satellite.hk.utils.test;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dmimpl.HkDoubleParameterValueImpl;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.hk.utils.ArrayIterator;
import gaia.cu1.tools.satellite.hk.utils.HkGroup;
import gaia.cu1.tools.satellite.hk.utils.HkGroupIterator;
import gaia.cu1.tools.satellite.hk.utils.HkIterator;
import gaia.cu1.tools.satellite.hk.utils.HkIteratorWithArrays;
import gaia.cu1.tools.satellite.hk.utils.ParamData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * Testing functionalities of the HkGroupIterator class.
 * 
 */
public class HkGroupIteratorTest {

	@Test
	public void testName() throws Exception {

		long scet = 10L;

		ParamData pData1 = new ParamData("P123", new HkDoubleParameterValueImpl(-1, 1, 123,scet,123,1,1.23));
		ParamData pData2 = new ParamData("P124", new HkDoubleParameterValueImpl(-1, 1, 123, scet,123,1,1.24));

		HkIterator hkIterator1 = getHkIterator(pData1);
		HkIterator hkIterator2 = getHkIterator(pData2);

		List<HkIterator> list = new ArrayList<>();
		list.add(hkIterator1);
		list.add(hkIterator2);

		// The group's data order is expected to follow this list, so data[0] is P123 and data[1]
		// is P124.
		HkGroupIterator hkGroupIterator = new HkGroupIterator(list);

		int count = 0;
		while (hkGroupIterator.hasNext()) {
			HkGroup group = hkGroupIterator.next();
			ParamData[] data = group.getData();
			Assert.assertEquals(2, data.length);
			Assert.assertEquals(pData1.getName(), data[0].getName());
			Assert.assertEquals(pData2.getName(), data[1].getName());
			count++;
		}

		// Exactly one group is expected from the two single-sample iterators.
		Assert.assertEquals(1, count);
	}

	/**
	 * Wraps one sample in a one-element array, then in an ArrayIterator over that array, then in
	 * an HkIteratorWithArrays over that single iterator.
	 */
	private HkIterator getHkIterator(ParamData pData1) throws GaiaException {
		List<ArrayIterator> list = new ArrayList<>();
		ParamData[] paramData = { pData1 };
		list.add(new ArrayIterator(paramData));

		HkIterator hkIterator = new HkIteratorWithArrays(list);
		return hkIterator;
	}

}
