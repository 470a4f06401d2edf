package gaia.cu1.tools.dal.file.fits;

import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.file.AsciiGaiaTable;
import gaia.cu1.tools.dal.file.FitsGaiaTable;
import gaia.cu1.tools.dal.jdbc.JdbcGaiaTable;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.dal.table.GaiaAttribute;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.GaiaTableAttributeGetter;
import gaia.cu1.tools.dal.table.GaiaTableUtil;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ivoa.fits.Fits;
import net.ivoa.fits.FitsException;
import net.ivoa.fits.FitsFactory;
import net.ivoa.fits.HeaderCardException;
import net.ivoa.fits.hdu.BinaryTableHDU;
import net.ivoa.fits.hdu.TableHDU;
import net.ivoa.util.BufferedDataOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FitsWriter {
	private static final Logger logger = LoggerFactory
			.getLogger(FitsWriter.class);

	/**
	 * Every card added here goes into each HDU this writer builds, in insertion order, until
	 * clearCards is called.
	 */
	private List<Card> cards = new ArrayList<Card>();

	public static void main(String[] args) throws GaiaException {
		//Simple test programme
		int ind = 0;
		if (args.length == 0) {
			logger
					.error("USAGE: java FitsWriter fname(.txt to convert or .fit if specifiy other params) [className] [predicate]");
			System.exit(2);
		}
		String fname = "";
		String intf = "";
		String pred = "";
		if (args.length > ind) fname = args[ind++];
		if (args.length > ind) intf = args[ind++];
		if (args.length > ind) pred = args[ind++];
		PropertyLoader.load();
		FitsWriter fw = new FitsWriter();

		// One argument converts an ASCII file. Two or more run a query with the class name and
		// predicate, and the predicate stays empty when only two are given.
		if (args.length == 1) {
			fw.convertASCIIfile(fname);
		} else {
			try {
				fw.fromQuery(intf, pred, fname, false);
			} catch (Exception e) {
				logger.error("The query failed :", e);
			}

		}
	}

	/**
	 * Converts an ASCII file to FITS file, preserving the column names.
	 * 
	 * @param inpf
	 * @throws GaiaException
	 */
	public void convertASCIIfile(String inpf) throws GaiaException {
		String outf = convertFileName(inpf);
		AsciiGaiaTable gt = new AsciiGaiaTable(inpf);
		try {
			writeColByCol(gt, outf, false);
		} catch (Exception e) {
			throw new GaiaException("Error when writing the FITS file : ", e);
		} finally {
			gt.close();
		}
	}

	/**
	 * 
	 * @param inpf
	 *            .txt or .dat
	 * @return .fit name
	 */
	private String convertFileName(String inpf) {
		// Everything after the last dot is replaced, so "data.txt" gives "data.fit". A name with
		// no dot makes substring throw.
		int dotInd = inpf.lastIndexOf('.');
		return inpf.substring(0, dotInd) + ".fit";
	}

	/**
	 * Execute a query defined by classRef and predicate and store the result in
	 * a FITS file. A file appending mode is set up with boolean append. If the
	 * FITS file already exist then the query result is appended to the rows
	 * of the existing table.
	 * 
	 * @param classRef
	 *            the class of the data object
	 * @param predicate
	 *            the predicate for the SODA search
	 * @param fileName
	 *            name of the output FITS file
	 * @param append
	 *            from previous or current object append to the existing FITS
	 *            file (true) or overwrite (false). Append is supported only
	 *            writeColByCol.
	 * @throws GaiaException
	 */
	public void fromQuery(Class<?> classRef, String predicate, String fileName,
			boolean append) throws GaiaException {
		DatabaseStore st = (DatabaseStore) StorePools.getDefaultPool()
				.borrowObject();
		try {
			long count = st.getCount(classRef, predicate);
			JdbcGaiaTable gt = (JdbcGaiaTable)st.search(classRef, predicate);
			try {
				// The row count comes from a separate count query with the same predicate and is set on
				// the result table.
				gt.setNumRows((int)count);
				writeColByCol(gt, fileName, append);
			} finally {
				gt.close();
			}
			st.commit();
		} finally {
			StorePools.getDefaultPool().returnObject(st);
		}
	}

	/**
	 * 
	 * @param className
	 *            of data class
	 * @param predicate
	 *            for SODA query
	 * @param fileName
	 *            name for output FITS file
	 * @param append
	 *            from previous or current object append to the existing FITS
	 *            file (true) or overwrite (false). append is supported only
	 *            writeColByCol.
	 * @throws GaiaException
	 */
	public void fromQuery(String className, String predicate, String fileName,
			boolean append) throws GaiaException {
		try {
			Class<?> cls = Class.forName(className);
			fromQuery(cls, predicate, fileName, append);
		} catch (Exception e) {
			throw new GaiaException(e);
		}
	}

	/**
	 * Each cell is a one-element array shaped by the column type and dimension. The same row
	 * object is overwritten for every row.
	 */
	private Object[] makeSampleRow(GaiaTable gt) throws GaiaException {
		Object[] sample = new Object[gt.getNumCols()];
		for (int c = 0; c < gt.getNumCols(); c++) {
			sample[c] = GaiaTableUtil.getArray(gt.getColumnType(c), gt
					.getColumnDimension(c), 1);
		}
		return sample;
	}

	private void populate(Object[] row, GaiaTable gt) throws GaiaException {
		final int SLEN = 20;
		for (int c = 0; c < gt.getNumCols(); c++) {
			gaia.cu1.tools.dal.table.GaiaTable.DataType type = gt
					.getColumnType(c);
			if (gt.getColumnDimension(c) != 0) {
				//Object Case
				try {
					// A non-scalar cell is stored as one Java-serialized byte array. It is wrapped
					// in byte[][] so the cell holds a single byte-array entry.
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					ObjectOutputStream out = new ObjectOutputStream(os);
					out.writeObject(gt.getObject(c));
					byte[] blob = os.toByteArray();
					byte[][] bar2 = { blob };
					row[c] = bar2;
				} catch (IOException e) {
					throw new GaiaDataAccessException("Error Serializing Object: ",e);
				}

			} else {
				switch (type) {
				case DOUBLE:
					((double[]) row[c])[0] = gt.getDouble(c);
					break;
				case FLOAT:
					((float[]) row[c])[0] = gt.getFloat(c);
					break;
				case INT:
					((int[]) row[c])[0] = gt.getInt(c);
					break;
				case LONG:
					((long[]) row[c])[0] = gt.getLong(c);
					break;
				case SHORT:
					((short[]) row[c])[0] = gt.getShort(c);
					break;
				case BYTE:
					((byte[]) row[c])[0] = gt.getByte(c);
					break;
				case STRING:
					String str = gt.getString(c);
					int strLen = str.length();
					// Strings shorter than 20 characters are right-padded with spaces, so "abc"
					// gets 17 blanks. Longer strings are kept as they are.
					if (strLen < SLEN) {
						for (int i = 0; i < SLEN - strLen; i++) {
							str += " ";
						}
					}
					((String[]) row[c])[0] = str;

					break;
				default:
					break;
				}
			}
		}
	}

	private void setNames(TableHDU hdu, GaiaTable gt)
			throws GaiaDataAccessException {
		for (int c = 0; c < gt.getNumCols(); c++) {
			try {
				// Each column comment records the GaiaTable type of that column.
				hdu.setColumnName(c, gt.getColumnName(c), "from GaiaTable "
						+ gt.getColumnType(c));
			} catch (Exception fe) {
				throw new GaiaDataAccessException("Exception filling HDU: ",fe);
			}
		}
	}

	private void writeAttributes(TableHDU hdu, GaiaTable gt)
			throws GaiaException {
		if (gt instanceof GaiaTableAttributeGetter) {
			GaiaTableAttributeGetter gtAttr = (GaiaTableAttributeGetter) gt;
			for (GaiaAttribute attr : gtAttr.getTableAttributes()) {
				StringBuffer sb = new StringBuffer();
				//add Unit
				if (attr.getUnit() != null) {
					sb.append('[');
					sb.append(attr.getUnit());
					sb.append(']');
				}
				//add Comment
				if (attr.getComment() != null) {
					if (sb.length() != 0)
						sb.append(' ');
					sb.append(attr.getComment());
				}
				try {
					hdu.addValue("HIERARCH." + attr.getName(),
							attr.getValue() == null ? null : attr.getValue()
									.toString(), sb.toString());
				} catch (HeaderCardException e) {
					throw new GaiaException(e);
				}
			}
			Map<String, Collection<GaiaAttribute>> columnAttributes = gtAttr
					.getColumnAttributes();
			Iterator<Map.Entry<String, Collection<GaiaAttribute>>> iterator = columnAttributes
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Collection<GaiaAttribute>> entry = iterator
						.next();
				Collection<GaiaAttribute> collection = entry.getValue();
				for (GaiaAttribute attr : collection) {
					StringBuffer sb = new StringBuffer();
					//add Unit
					if (attr.getUnit() != null) {
						sb.append('[');
						sb.append(attr.getUnit());
						sb.append(']');
					}
					//add Comment
					if (attr.getComment() != null) {
						if (sb.length() != 0)
							sb.append(' ');
						sb.append(attr.getComment());
					}
					try {
						// Column attributes are keyed as HIERARCH.<column><separator><attribute>,
						// which keeps them apart from the table attributes.
						hdu.addValue("HIERARCH." + entry.getKey()
								+ FitsGaiaTable.columnNameSeparator
								+ attr.getName(), attr.getValue() == null ? null
								: attr.getValue().toString(), sb.toString());
					} catch (HeaderCardException e) {
						throw new GaiaException(e);
					}
				}
			}
		}
	}

	public void writeColByCol(GaiaTable gt, String fileName)
			throws GaiaException {
		writeColByCol(gt, fileName, false);
	}

	/**
	 * FITS Conversion which loads the table into memory column by column
	 * 
	 * @param gt
	 *            Gaia Table reference
	 * @param fileName
	 *            name of a FITS file to save
	 * @throws GaiaException
	 */
	public void writeColByCol(GaiaTable gt, String fileName, boolean append)
			throws GaiaException {
		Object[] table = GaiaTableUtil.getTable(gt);
		// A FITS cell cannot be null: an unset array is written as an empty one.
		for (Object col : table) {
			if (col instanceof Object[] && col.getClass().getComponentType().isArray()) {
				Class<?> cellType = col.getClass().getComponentType();
				Object[] cells = (Object[]) col;
				for (int r = 0; r < cells.length; r++) {
					if (cells[r] == null) cells[r] = Array.newInstance(cellType.getComponentType(), 0);
				}
			}
		}
		// These FitsFactory switches are static and apply to every Fits use in the JVM. They are
		// set before the HDUs are built and keywords added, so tables come out binary and HIERARCH
		// keys are accepted.
		FitsFactory.setUseHierarch(true);
		FitsFactory.setUseAsciiTables(false);
		Fits f = new Fits();
		try {
			if (append) {
				// check is file exist then append else create
				try {
					//if non existing then the next statement breaks
					GaiaTable gt2 = new FitsGaiaTable(fileName);
					try {
					Object[] table2 = GaiaTableUtil.getTable(gt2);
					Object[] table2write = new Object[table.length];
					// When table[0] is null there are no rows to append and the stored file is
					// left as it is.
					if (table[0] != null) { //table can be a 0-length array 
						int length1 = Array.getLength(table[0]);
						int length2 = Array.getLength(table2[0]);
						// Each column becomes one array holding the stored rows followed by the
						// new ones: 5 stored and 3 new rows give 8 elements, with the new rows at
						// indices 5 to 7. Column names and attributes come from the stored file.
						for (int i = 0; i < table.length; i++) {
							Class<?> basicClass = table[i].getClass()
									.getComponentType();
							table2write[i] = Array.newInstance(basicClass,
									length1 + length2);
							System.arraycopy(table2[i], 0, table2write[i], 0,
									length2);
							System.arraycopy(table[i], 0, table2write[i],
									length2, length1);
						}
						TableHDU hdu = (BinaryTableHDU) Fits
								.makeHDU(table2write);
						setNames(hdu, gt2);
						writeCards(hdu);
						writeAttributes(hdu, gt2);
						f.addHDU(hdu);
					} else {
						return;
					}
					} finally {
						gt2.close();
					}
				} catch (GaiaException e) {
					if (new File(fileName).exists()) {
						throw e;
					}
					logger
							.warn("Fits file does not exist, not appending elements: "
									+ e.getMessage());
					TableHDU hdu = (BinaryTableHDU) Fits.makeHDU(table);
					setNames(hdu, gt);
					writeCards(hdu);
					writeAttributes(hdu, gt);
					f.addHDU(hdu);
				}
			} else {
				TableHDU hdu = (BinaryTableHDU) Fits.makeHDU(table);
				setNames(hdu, gt);
				writeCards(hdu);
				writeAttributes(hdu, gt);
				f.addHDU(hdu);
			}
			// Append still rewrites the whole file, because the stream is not opened in append
			// mode.
			write(f, fileName);
		} catch (NullPointerException e) {
			// A NullPointerException while building or writing the HDU is reported as a null-value
			// problem.
			throw new GaiaDataAccessException(
					"NullPointerException writing FITS file. Does the table contain null values? (Null values are not supported.)",
					e);
		} catch (Exception ioe) {
			throw new GaiaException("Exception writing FITS File: ", ioe);
		}
	}

	/**
	 * FITS conversion which imports one row at time.
	 * 
	 * @param gt
	 *            Gaia Table reference
	 * @param fileName
	 *            name of a FITS file to save
	 * @throws GaiaDataAccessException
	 */
	public void writeRowByRow(GaiaTable gt, String fileName)
			throws GaiaDataAccessException {
		FitsFactory.setUseHierarch(true);
		FitsFactory.setUseAsciiTables(false);
		Fits f = new Fits();
		try {
			File file = new File(fileName);
			TableHDU hdu;	
			try{
				GaiaTable gt2 = new FitsGaiaTable(fileName);
				try {
				int numRows = gt2.getNumRows();
				logger.debug("Row Number "+numRows);
				// The stored file's first row builds the HDU through makeHDU, and only the later
				// rows go through addRow.
				gt2.next();
				//For now, do it a row at a time progressively adding to
				//static fits
				Object[] row = makeSampleRow(gt2);
				populate(row, gt2);
				hdu = (TableHDU) Fits.makeHDU(row);
				setNames(hdu, gt2);
				Object[] sampleRow = makeSampleRow(gt2);
				int nrows = 0;
				while (gt2.next()) {
					populate(sampleRow, gt2);
					//This should be the same table opened in read, add the rows
					hdu.addRow(sampleRow);
					// Progress is logged at the 1st, 1001st, 2001st added row and so on, since
					// nrows is tested before it is incremented.
					if (nrows % 1000 == 0)
						logger.debug("Added " + nrows + " rows to fits table");
					nrows++;
				}

				nrows = 0;
				// The stored rows are added first, then every row of gt, all into the HDU built
				// from the stored file.
				while (gt.next()) {
					populate(sampleRow, gt);
					//This should be the same table opened in read, add the rows
					hdu.addRow(sampleRow);
					if (nrows % 1000 == 0)
						logger.debug("Added " + nrows + " rows to fits table");
					nrows++;
				}
				} finally {
					gt2.close();
				}
			} catch (GaiaException e){
				if (file.exists()) {
					throw e;
				}
				logger
				.error("Fits file does not exist, no appending elements: "
						+ e.getMessage());
				// Without a readable stored file, the first row of gt builds the HDU and the
				// remaining rows are added one by one.
				gt.next();
				//For now, do it a row at a time progressively adding to
				//static fits
				Object[] row = makeSampleRow(gt);
				populate(row, gt);
				hdu = (TableHDU) Fits.makeHDU(row);
				setNames(hdu, gt);
				Object[] sampleRow = makeSampleRow(gt);
				int nrows = 0;
				while (gt.next()) {
					populate(sampleRow, gt);
					//This should be the same table opened in read, add the rows
					hdu.addRow(sampleRow);
					if (nrows % 1000 == 0)
						logger.debug("Added " + nrows + " rows to fits table");
					nrows++;
				}
			}
			writeCards(hdu);
			writeAttributes(hdu, gt);
			f.addHDU(hdu);			
			write(f, fileName);
		} catch (Exception ioe) {
			throw new GaiaDataAccessException(ioe.getMessage(), ioe);
		}
	}

	/**
	 * Writes the FITS to the file, closing it also when writing fails.
	 */
	private static void write(Fits f, String fileName) throws IOException, FitsException {
		FileOutputStream fos = new FileOutputStream(fileName);
		try {
			BufferedDataOutputStream s = new BufferedDataOutputStream(fos);
			f.write(s);
			s.flush();
			s.close();
		} finally {
			fos.close();
		}
	}

	/**
	 * add Key-Value pair to be written to the header
	 * 
	 * @param key
	 * @param val
	 * @param comment
	 */
	public void addCard(String key, String val, String comment) {
		cards.add(new Card(key, val, comment));
	}

	public void addCard(String key, String val) {
		cards.add(new Card(key, val));
	}

	public void clearCards() {
		cards.clear();
	}

	private void writeCards(TableHDU hdu) throws HeaderCardException {
		for (Card c : cards) {
			hdu.addValue(c.key, c.value, c.comment);
		}
	}

	private class Card {
		String key, value, comment;

		public Card(String k, String v) {
			key = k;
			value = v;
		}

		public Card(String k, String v, String c) {
			key = k;
			value = v;
			comment = c;
		}
	}

}
