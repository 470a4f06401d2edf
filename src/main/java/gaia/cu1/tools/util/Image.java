package gaia.cu1.tools.util;

/**
 * A two-dimensional image of doubles, indexed (x, y) as data[x][y].
 */
public class Image {

    private final double[][] data;

    /**
     * @param data the pixel values, data[x][y]; kept, not copied
     */
    public Image(double[][] data) {
        this.data = data;
    }

    /** An image of zeros */
    public Image(int sizeX, int sizeY) {
        this.data = new double[sizeX][sizeY];
    }

    public double[][] getData() {
        return data;
    }

    public int getSizeX() {
        return data.length;
    }

    public int getSizeY() {
        return data.length == 0 ? 0 : data[0].length;
    }

    /**
     * @return a copy of the part of sizeX by sizeY pixels starting at (offX, offY)
     */
    public Image extractSubImage(int sizeX, int sizeY, int offX, int offY) {
        Image sub = new Image(sizeX, sizeY);
        for (int i = 0; i < sizeX; i++) {
            System.arraycopy(data[offX + i], offY, sub.data[i], 0, sizeY);
        }
        return sub;
    }

    public void setAllValues(double value) {
        for (double[] column : data) {
            java.util.Arrays.fill(column, value);
        }
    }

    /**
     * Add a value to pixel (x, y); a pixel outside the image is ignored.
     */
    public void addValueSpecial(int x, int y, double value) {
        if (inside(x, y)) {
            data[x][y] += value;
        }
    }

    /**
     * @return the value of pixel (x, y), 0 outside the image
     */
    public double getValueSpecial(int x, int y) {
        return inside(x, y) ? data[x][y] : 0.0;
    }

    private boolean inside(int x, int y) {
        return x >= 0 && x < data.length && y >= 0 && y < data[x].length;
    }
}
