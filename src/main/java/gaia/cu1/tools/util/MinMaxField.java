/*
 * Keeps a running minimum and maximum for each position of the numeric parameters passed over
 * repeated process calls, then logs each pair under the matching field name. Positions in params
 * are paired with the fields array from the latest call. The minimum and maximum lists are updated
 * under separate locks.
 */
package gaia.cu1.tools.util;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Track the minimum and maximum of the given fields and log them
 *
 */
public class MinMaxField implements GaiaRootFieldProcessor {

		ArrayList<Number> minValues= new ArrayList<Number>();
		ArrayList<Number> maxValues= new ArrayList<Number>();
		private String[] fields;
		private static Logger logger=LoggerFactory.getLogger(MinMaxField.class);
		
		/* (non-Javadoc)
		 * @see gaia.cu1.tools.util.GaiaRootFieldProcessor#process(java.lang.String[], java.lang.Object[])
		 */
		@Override
		public void process(String[] fields, Object...params) {
			this.fields=fields;
			synchronized(minValues) {
				// Lists start from extreme sentinels, Long.MAX_VALUE for minima and Long.MIN_VALUE
				// for maxima, so the first ordinary sample replaces them.
				if(minValues.size()!=params.length) {
					for(int i=0;i<params.length;i++) {
						minValues.add(Long.MAX_VALUE);
					}
				}
				for(int i=0;i<params.length;i++) {
					// Values are compared through doubleValue, so an Integer 3 and a Long sentinel
					// compare numerically; a parameter that is not a Number throws
					// ClassCastException.
					if( ((Number) params[i]).doubleValue() < minValues.get(i).doubleValue()) {
						minValues.set(i, (Number) params[i]);
					}
				}
			}
			synchronized(maxValues) {
				if(maxValues.size()!=params.length) {
					for(int i=0;i<params.length;i++) {
						maxValues.add(Long.MIN_VALUE);
					}
				}
				for(int i=0;i<params.length;i++) {
					if( ((Number) params[i]).doubleValue() > maxValues.get(i).doubleValue()) {
						maxValues.set(i, (Number) params[i]);
					}
				}
			}
		}
		/* (non-Javadoc)
		 * @see gaia.cu1.tools.util.GaiaRootFieldProcessor#allGbinFilesProcessed()
		 */
		@Override
		public void allGbinFilesProcessed() {
			// At least one process call must come first, because fields is only set there and is
			// null before it.
			for(int i=0;i<fields.length;i++) {
				logger.info("min("+fields[i]+")="+minValues.get(i));
				logger.info("max("+fields[i]+")="+maxValues.get(i));
			}
		}

	

	
}
