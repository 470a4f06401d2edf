package gaia.cu1.tools.dal.file.fits;

import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;

import net.ivoa.fits.Fits;
import net.ivoa.fits.hdu.BinaryTableHDU;
import net.ivoa.fits.hdu.TableHDU;

public class FitsUtil {

	/**
	 * Returns equivalent DataType to a FITS format 
	 *  
	 * @throws GaiaInvalidDataException
	 */
	public static GaiaTable.DataType getDataType(String ftype) throws GaiaInvalidDataException {
		// The first letter found, checked in the order J, K, E, D, I, B, A, L, decides the type
		// wherever it sits in the string, so the repeat count in "20A" does not change the result.
		if (ftype.indexOf("J") >= 0) {
			return gaia.cu1.tools.dal.table.GaiaTable.DataType.INT;
		} else if (ftype.indexOf("K") >= 0) {
			return gaia.cu1.tools.dal.table.GaiaTable.DataType.LONG;
		} else if (ftype.indexOf("E") >= 0) {
			return gaia.cu1.tools.dal.table.GaiaTable.DataType.FLOAT;
		} else if (ftype.indexOf("D") >= 0) {
			return gaia.cu1.tools.dal.table.GaiaTable.DataType.DOUBLE;
		} else if (ftype.indexOf("I") >= 0) {
			return gaia.cu1.tools.dal.table.GaiaTable.DataType.SHORT;
		} else if (ftype.indexOf("B") >= 0) {
			return gaia.cu1.tools.dal.table.GaiaTable.DataType.BYTE;
		} else if (ftype.indexOf("A") >= 0) {
			return gaia.cu1.tools.dal.table.GaiaTable.DataType.STRING;
		} else if (ftype.indexOf("L") >= 0) {
			return gaia.cu1.tools.dal.table.GaiaTable.DataType.BOOLEAN;
		} else throw new GaiaInvalidDataException("Unknown Fits column format: "+ftype);
	}
		
	/**
	 * A one-character format has no repeat count and gives 0. Otherwise the digits before the type
	 * letter are the count, and only a count of 0 (an empty array) or above 1 gives 1, so "1D" gives
	 * 0 and "0D" and "3D" give 1. A variable-length array format (rPt or rQt, e.g. "1PD") gives 1.
	 * Any other non-numeric prefix throws NumberFormatException. A string format "nA" is one string
	 * of n characters and gives 0 whatever n.
	 */
	public static int getDimension(String ftype) throws GaiaInvalidDataException {
		if (ftype.length()==1) return 0;
		else if (ftype.charAt(0) == '0' && ftype.indexOf("A") < 0) return 1;
		else if (ftype.indexOf("P") >= 0 || ftype.indexOf("Q") >= 0) return 1;
		else if (ftype.indexOf("J") >= 0){
			return Integer.parseInt(ftype.substring(0, ftype.indexOf("J")))>1?1:0;
		} else if (ftype.indexOf("K") >= 0) {
			return Integer.parseInt(ftype.substring(0, ftype.indexOf("K")))>1?1:0;
		}  else if (ftype.indexOf("E") >= 0) {
			return Integer.parseInt(ftype.substring(0, ftype.indexOf("E")))>1?1:0;
		} else if (ftype.indexOf("D") >= 0) {
			return Integer.parseInt(ftype.substring(0, ftype.indexOf("D")))>1?1:0;
		} else if (ftype.indexOf("I") >= 0) {
			return Integer.parseInt(ftype.substring(0, ftype.indexOf("I")))>1?1:0;
		} else if (ftype.indexOf("B") >= 0) {
			return Integer.parseInt(ftype.substring(0, ftype.indexOf("B")))>1?1:0;
		} else if (ftype.indexOf("A") >= 0) {
			return 0;
		} else if (ftype.indexOf("L") >= 0) {
			return Integer.parseInt(ftype.substring(0, ftype.indexOf("L")))>1?1:0;
		} else throw new GaiaInvalidDataException("Unknown Fits column format: "+ftype);
	}
	
	public static TableHDU readTableHDU(String fileName) throws GaiaDataAccessException {
		TableHDU table;
		try {
			Fits f = new Fits(fileName);
			// Index 1 is the first extension after the primary HDU. If it is not a binary table
			// the cast fails and is rethrown as GaiaDataAccessException.
			table = (BinaryTableHDU) f.getHDU(1);
		} catch(Exception e) {
			throw new GaiaDataAccessException("Error while loading Binary Table from FITS file "+fileName+" : "+e.getMessage(), e);
		}
		return table;
		
	}
	
}
