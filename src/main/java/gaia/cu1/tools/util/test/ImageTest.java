package gaia.cu1.tools.util.test;

import gaia.cu1.tools.satellite.calibration.bam.BamImage;
import gaia.cu1.tools.util.Image;

import org.junit.Assert;
import org.junit.Test;

/**
 * Image operations as the BAM image processing uses them: transposing and median filtering.
 */
public class ImageTest {

    @Test
    public void testTransposeAndFilter() {
        Image image = new Image(new double[][] { { 1, 2 }, { 3, 40 }, { 5, 6 } });
        Image t = BamImage.getTransposedImage(image);
        Assert.assertEquals(2, t.getSizeX());
        Assert.assertEquals(3, t.getSizeY());
        Assert.assertEquals(40, t.getValueSpecial(1, 1), 0);
        Assert.assertEquals(5, t.getValueSpecial(0, 2), 0);
        // 3x3 windows, cut at the borders: the outlier 40 weighs no more than its neighbours
        Image median = BamImage.filterMedian(image, 1, 1);
        Assert.assertEquals(4, median.getValueSpecial(1, 1), 0);
        Assert.assertEquals(2.5, median.getValueSpecial(0, 0), 0);
        Assert.assertEquals(40, image.getValueSpecial(1, 1), 0);
    }
}
