// Stand-in for net.ivoa.util.BufferedDataOutputStream (not served by any registry); it is the
// nom-tam-fits stream of the same name.
package net.ivoa.util;

import java.io.OutputStream;

/**
 * Buffered output stream for writing FITS data.
 */
public class BufferedDataOutputStream extends nom.tam.util.BufferedDataOutputStream {

	public BufferedDataOutputStream(OutputStream out) {
		super(out);
	}
}
