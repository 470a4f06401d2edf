package gaia.cu1.tools.graphics.dataset.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.graphics.JFreeChartPlotter;
import gaia.cu1.tools.graphics.Plotter;
import gaia.cu1.tools.graphics.datasetimpl.ContourImpl;
import gaia.cu1.tools.graphics.datasetimpl.ContourSetImpl;
import gaia.cu1.tools.graphics.datasetimpl.Range;
import gaia.cu1.tools.graphics.util.DatasetLines;
import gaia.cu1.tools.util.FileUsageTestCase;

import java.awt.Color;
import java.io.File;
import java.io.IOException;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test the contour plotting functionalty implemented in
 * {@link gaia.cu1.tools.graphics.JFreeChartPlotter}.  
 *
 */
public class ContourSetImplTest extends FileUsageTestCase {
 
    /**
     * Prefix to use for contour plot test output file.
     */
    private static final String FILENAME_PREFIX = "contourPlot";
    
    /**
     * Whether the test output file should be deleted at the end of
     * the test. May be true for production, but change to false to 
     * inspect the output file.
     */
    private final boolean deleteFiles = true;
    
    /**
     * Test method for {@link gaia.cu1.tools.graphics.JFreeChartPlotter#plot(File, ContourSet)}.
     * 
     * @throws GaiaException If there's a problem plotting the data.
     * @throws IOException If there's trouble writing the file to disk.
     */
    @Test
    public void testContourPlot() throws GaiaException, IOException {
	File file = new File(getTempFileName(FILENAME_PREFIX+".pdf"));
	Plotter plotter = new JFreeChartPlotter();
	plotter.setRenderTarget(Plotter.RenderTarget.PDF);
	double[][] contourGrid = generateContourGrid();
	ContourSetImpl contourSet = 
	    new ContourSetImpl(contourGrid);
	contourSet.limitGridElements(new int[]{20,50,10,90});
	// The 0.1 factors match the i/10 spacing in generateContourGrid, so grid index 100 lands at
	// 10.0, inside the -1 to 11 axis ranges set below.
	contourSet.setTransformation(new double[]{0,0.1,0,0,0,0.1});
	// Twenty levels, 0 to 19. The grid peaks near 20.5 at (10,10), so the top corner stays above
	// the highest level.
	for (double level=0.0; level < 20.0; level+=1.0) {
	    ContourImpl contour = new ContourImpl(level);
	    // highlight the level 10 contour in green
	    if (Math.abs(level-10.0) < 0.01) {
		contour.setColour(Color.green);
		contour.setLineStroke(DatasetLines.dottedLine());
	    }
	    contourSet.add(contour);
	}
	plotter.useEqualAxes(true);
	plotter.setAbscissaRange(new Range(-1.0,11.0));
	plotter.setOrdinateRange(new Range(-1.0,11.0));
	plotter.setAbscissaAxisLabel("X");
	plotter.setOrdinateAxisLabel("Y");
	plotter.setTitle("Alex's contour plotting code");
	plotter.plot(file,700,contourSet);
	Assert.assertTrue(file.exists());
	// The 8000-byte floor checks that real contour content was written, not just an empty page; a
	// sparser plot could fall under it.
	Assert.assertTrue(file.length()>8000);
	if (deleteFiles) {
	    file.delete();
	}
    }

    /**
     * Returns a grid of values that can be used for rendering contours.
     * 
     * @return a two-dimensional array of values.
     */
    private static double[][] generateContourGrid() {
	// Using 101 points per side makes x and y run from 0.0 to 10.0 inclusive in steps of 0.1.
	double[][] contourGrid = new double[101][101];
	for (int i = 0; i < contourGrid.length; i++) {
	    for (int k=0; k<contourGrid[i].length; k++) {
		double x = (double)i/10.0;
		double y = (double)k/10.0;
		// This is a tilted plane with a bump of height 5 at (4,4) and a dip of depth 5 at (2,7).
		// At (4,4) the value is about 8.5 + 5 = 13.5, and at (2,7) it is about 9.5 - 5 = 4.5.
		contourGrid[i][k] = x+y+0.5+gaussian(x-4.0,y-4.0,1.0,5.0)-
			gaussian(x-2.0,y-7.0,0.5,5.0);
	    }
	}
	return contourGrid;
    }
    
    /**
     * Function to calculate a two-dimensional gaussian function.
     * 
     * @param x X-value of the point at which to calculate the
     * Gaussian.  
     * @param y Y-value of the point at which to calculate the
     * Gaussian.  
     * @param s Sigma of the Gaussian.  
     * @param h Height of the Gaussian.  
     * @return The Gaussian function of (x,y).  
     */
    private static double gaussian(double x, double y, double s, double h) {
	    // The peak value is h at the origin, with no normalisation. With s = 0 this gives NaN at
	    // the origin and 0 elsewhere.
	    return h*Math.exp((x*x+y*y)/-2.0/s/s);
    }

}
