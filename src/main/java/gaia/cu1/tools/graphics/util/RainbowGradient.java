/*
 * Maps a double to an AWT colour by piecewise linear interpolation in RGB between anchor colours
 * placed at ascending anchor values, clamping anything beyond the end anchors to the end colours.
 * Each constructor fills the colors and values arrays, then calls initializeArrays to precompute
 * per-anchor channels and per-segment channel deltas, and finally takes lowerBound and upperBound
 * from the first and last anchor values. getPaint reads only values, the precomputed arrays and
 * the invert flag. setGamma moves the anchor values in place relative to lowerBound and
 * upperBound, so changing the bounds between gamma calls changes what the next reversal undoes.
 * The static palettes can be passed as the colors argument.
 */
package gaia.cu1.tools.graphics.util;

import java.awt.Color;
import java.awt.Paint;
import java.io.Serializable;

import org.jfree.util.PublicCloneable;

/**
 * An object representing the rainbow gradient.
 * 
 * The normal rainbow mapping is done by defining a set of <colour, value>
 * pairs. The defined colours are interpolated by calculating the 3D (RGB) line
 * between them. The mapping of the colours is a simple linear interpolation of
 * value to distance along the 3D line. The line is also defined by an
 * "overflow" case, in which values above and below the specified range are
 * assigned the colour defined for the value above or below.
 * 
 * 
 */
public class RainbowGradient implements ColorScale, PublicCloneable, Serializable {

    /** For Serialization compatibility. */
    private static final long serialVersionUID = 1L;

    private static Color purple = new Color(160, 32, 240);

    /** The minimum value to display in the chart. */
    private double lowerBound = Double.MAX_VALUE;

    /** The maximum value to display in the chart. */
    private double upperBound = Double.MIN_VALUE;

    /** The current gamma for the colour map */
    private double gamma = 1;

    /**
     * Anchor colours, index-aligned with values; the constructors keep the passed array itself, so
     * later edits by the caller change the gradient.
     */
    private final Color[] colors;

    /**
     * Strictly ascending anchor positions; setGamma rewrites this array in place, which for the
     * two-array constructor is the caller's own array.
     */
    private final double[] values;

    /**
     * 0–255 channels of each anchor colour, one entry per anchor, filled by initializeArrays.
     */
    private int[] r, g, b;

    /**
     * Channel difference from anchor k to anchor k+1, one entry per segment, so a point at
     * fraction f of segment k gets r[k] + incR[k] * f.
     */
    private float[] incR, incG, incB;

    /**
     * When set, getPaint mirrors x about the middle of the anchor range before lookup; toggled by
     * invert.
     */
    private boolean upsidedown = false;

    /**
     * Eight-entry palette for the constructor that spaces its colours evenly.
     */
    public static final Color[] redYellowBlue = { new Color(0.835f, 0.243f, 0.310f),
            new Color(0.957f, 0.427f, 0.263f), new Color(0.992f, 0.682f, 0.380f),
            new Color(0.996f, 0.878f, 0.545f), new Color(0.902f, 0.961f, 0.596f),
            new Color(0.671f, 0.867f, 0.643f), new Color(0.400f, 0.761f, 0.647f),
            new Color(0.196f, 0.533f, 0.741f) };

    /**
     * Five-entry palette with white in the middle, so with evenly spaced anchors over lo..hi the
     * value (lo + hi) / 2 lands exactly on white.
     */
    public static final Color[] defaultDiverging = { new Color(0, 0, 220),
            new Color(0, 255, 255), Color.WHITE, Color.YELLOW, Color.RED };

    /**
     * Long palette for the even-spacing constructor; the many close entries make the steps between
     * neighbours small.
     */
    public static final Color[] gnuplotDefault = { new Color(0.0000f, 0.0000f,
            0.0000f), new Color(0.1429f, 0.0000f, 0.1279f), new Color(0.2020f, 0.0001f,
            0.2537f), new Color(0.2474f, 0.0002f, 0.3753f), new Color(0.2857f, 0.0005f,
            0.4907f), new Color(0.3194f, 0.0011f, 0.5981f), new Color(0.3499f, 0.0018f,
            0.6957f), new Color(0.3780f, 0.0029f, 0.7818f), new Color(0.4041f, 0.0044f,
            0.8551f), new Color(0.4286f, 0.0062f, 0.9144f), new Color(0.4518f, 0.0085f,
            0.9587f), new Color(0.4738f, 0.0113f, 0.9872f), new Color(0.4949f, 0.0147f,
            0.9995f), new Color(0.5151f, 0.0187f, 0.9954f), new Color(0.5345f, 0.0233f,
            0.9749f), new Color(0.5533f, 0.0287f, 0.9385f), new Color(0.5714f, 0.0348f,
            0.8866f), new Color(0.5890f, 0.0418f, 0.8202f), new Color(0.6061f, 0.0496f,
            0.7403f), new Color(0.6227f, 0.0583f, 0.6482f), new Color(0.6389f, 0.0680f,
            0.5455f), new Color(0.6547f, 0.0787f, 0.4339f), new Color(0.6701f, 0.0905f,
            0.3151f), new Color(0.6851f, 0.1034f, 0.1912f), new Color(0.6999f, 0.1175f,
            0.0641f), new Color(0.7143f, 0.1328f, 0.0000f), new Color(0.7284f, 0.1494f,
            0.0000f), new Color(0.7423f, 0.1673f, 0.0000f), new Color(0.7559f, 0.1866f,
            0.0000f), new Color(0.7693f, 0.2073f, 0.0000f), new Color(0.7825f, 0.2295f,
            0.0000f), new Color(0.7954f, 0.2532f, 0.0000f), new Color(0.8081f, 0.2785f,
            0.0000f), new Color(0.8207f, 0.3055f, 0.0000f), new Color(0.8330f, 0.3341f,
            0.0000f), new Color(0.8452f, 0.3644f, 0.0000f), new Color(0.8571f, 0.3966f,
            0.0000f), new Color(0.8690f, 0.4305f, 0.0000f), new Color(0.8806f, 0.4664f,
            0.0000f), new Color(0.8921f, 0.5042f, 0.0000f), new Color(0.9035f, 0.5440f,
            0.0000f), new Color(0.9147f, 0.5858f, 0.0000f), new Color(0.9258f, 0.6297f,
            0.0000f), new Color(0.9368f, 0.6758f, 0.0000f), new Color(0.9476f, 0.7241f,
            0.0000f), new Color(0.9583f, 0.7745f, 0.0000f), new Color(0.9689f, 0.8273f,
            0.0000f), new Color(0.9794f, 0.8825f, 0.0000f), new Color(0.9897f, 0.9400f,
            0.0000f), new Color(1.0000f, 1.0000f, 0.0000f) };

    /**
     * Long palette for the even-spacing constructor, with closely spaced entries like
     * gnuplotDefault.
     */
    public static final Color[] parula = { new Color(0.2081f, 0.1663f, 0.5292f),
            new Color(0.2116f, 0.1898f, 0.5777f), new Color(0.2123f, 0.2138f, 0.6270f),
            new Color(0.2081f, 0.2386f, 0.6771f), new Color(0.1959f, 0.2645f, 0.7279f),
            new Color(0.1707f, 0.2919f, 0.7792f), new Color(0.1253f, 0.3242f, 0.8303f),
            new Color(0.0591f, 0.3598f, 0.8683f), new Color(0.0117f, 0.3875f, 0.8820f),
            new Color(0.0060f, 0.4086f, 0.8828f), new Color(0.0165f, 0.4266f, 0.8786f),
            new Color(0.0329f, 0.4430f, 0.8720f), new Color(0.0498f, 0.4586f, 0.8641f),
            new Color(0.0629f, 0.4737f, 0.8554f), new Color(0.0723f, 0.4887f, 0.8467f),
            new Color(0.0779f, 0.5040f, 0.8384f), new Color(0.0793f, 0.5200f, 0.8312f),
            new Color(0.0749f, 0.5375f, 0.8263f), new Color(0.0641f, 0.5570f, 0.8240f),
            new Color(0.0488f, 0.5772f, 0.8228f), new Color(0.0343f, 0.5966f, 0.8199f),
            new Color(0.0265f, 0.6137f, 0.8135f), new Color(0.0239f, 0.6287f, 0.8038f),
            new Color(0.0231f, 0.6418f, 0.7913f), new Color(0.0228f, 0.6535f, 0.7768f),
            new Color(0.0267f, 0.6642f, 0.7607f), new Color(0.0384f, 0.6743f, 0.7436f),
            new Color(0.0590f, 0.6838f, 0.7254f), new Color(0.0843f, 0.6928f, 0.7062f),
            new Color(0.1133f, 0.7015f, 0.6859f), new Color(0.1453f, 0.7098f, 0.6646f),
            new Color(0.1801f, 0.7177f, 0.6424f), new Color(0.2178f, 0.7250f, 0.6193f),
            new Color(0.2586f, 0.7317f, 0.5954f), new Color(0.3022f, 0.7376f, 0.5712f),
            new Color(0.3482f, 0.7424f, 0.5473f), new Color(0.3953f, 0.7459f, 0.5244f),
            new Color(0.4420f, 0.7481f, 0.5033f), new Color(0.4871f, 0.7491f, 0.4840f),
            new Color(0.5300f, 0.7491f, 0.4661f), new Color(0.5709f, 0.7485f, 0.4494f),
            new Color(0.6099f, 0.7473f, 0.4337f), new Color(0.6473f, 0.7456f, 0.4188f),
            new Color(0.6834f, 0.7435f, 0.4044f), new Color(0.7184f, 0.7411f, 0.3905f),
            new Color(0.7525f, 0.7384f, 0.3768f), new Color(0.7858f, 0.7356f, 0.3633f),
            new Color(0.8185f, 0.7327f, 0.3498f), new Color(0.8507f, 0.7299f, 0.3360f),
            new Color(0.8824f, 0.7274f, 0.3217f), new Color(0.9139f, 0.7258f, 0.3063f),
            new Color(0.9450f, 0.7261f, 0.2886f), new Color(0.9739f, 0.7314f, 0.2666f),
            new Color(0.9938f, 0.7455f, 0.2403f), new Color(0.9990f, 0.7653f, 0.2164f),
            new Color(0.9955f, 0.7861f, 0.1967f), new Color(0.9880f, 0.8066f, 0.1794f),
            new Color(0.9789f, 0.8271f, 0.1633f), new Color(0.9697f, 0.8481f, 0.1475f),
            new Color(0.9626f, 0.8705f, 0.1309f), new Color(0.9589f, 0.8949f, 0.1132f),
            new Color(0.9598f, 0.9218f, 0.0948f), new Color(0.9661f, 0.9514f, 0.0755f),
            new Color(0.9763f, 0.9831f, 0.0538f) };

    /**
     * Palette used whenever the even-spacing constructor receives null colours.
     */
    public static final Color[] defaultRainbow = {

    new Color(0.0000f, 0.0000f, 0.0000f), new Color(0.0000f, 0.0000f, 0.015686f),
            new Color(0.0000f, 0.0000f, 0.047059f), new Color(0.0000f, 0.0000f,
                    0.078431f), new Color(0.0000f, 0.0000f, 0.109804f), new Color(0.0000f,
                    0.0000f, 0.141176f), new Color(0.0000f, 0.0000f, 0.172549f),
            new Color(0.0000f, 0.0000f, 0.203922f), new Color(0.0000f, 0.0000f,
                    0.235294f), new Color(0.0000f, 0.0000f, 0.266667f),
            new Color(0.0000f, 0.0000f, 0.282353f), new Color(0.0000f, 0.0000f, 0.329412f),
            new Color(0.0000f, 0.0000f, 0.345098f), new Color(0.0000f, 0.0000f, 0.392157f),
            new Color(0.0000f, 0.0000f, 0.407843f), new Color(0.0000f, 0.0000f, 0.454902f),
            new Color(0.0000f, 0.0000f, 0.470588f), new Color(0.0000f, 0.0000f, 0.517647f),
            new Color(0.0000f, 0.0000f, 0.549020f), new Color(0.0000f, 0.0000f, 0.564706f),
            new Color(0.0000f, 0.0000f, 0.611765f), new Color(0.0000f, 0.0000f, 0.643137f),
            new Color(0.0000f, 0.0000f, 0.674510f), new Color(0.0000f, 0.0000f, 0.690196f),
            new Color(0.0000f, 0.0000f, 0.737255f), new Color(0.0000f, 0.0000f, 0.768627f),
            new Color(0.0000f, 0.0000f, 0.800000f), new Color(0.0000f, 0.0000f, 0.815686f),
            new Color(0.0000f, 0.0000f, 0.862745f), new Color(0.0000f, 0.0000f, 0.894118f),
            new Color(0.0000f, 0.0000f, 0.925490f), new Color(0.0000f, 0.0000f, 0.941176f),
            new Color(0.0000f, 0.0000f, 0.988235f), new Color(0.015319f, 0.0000f, 1.000000f),
            new Color(0.039828f, 0.0000f, 1.000000f), new Color(0.064338f, 0.0000f, 1.000000f),
            new Color(0.088848f, 0.0000f, 1.000000f), new Color(0.113358f, 0.0000f, 1.000000f),
            new Color(0.125613f, 0.0000f, 1.000000f), new Color(0.162377f, 0.0000f, 1.000000f),
            new Color(0.186887f, 0.0000f, 1.000000f), new Color(0.211397f, 0.0000f, 1.000000f),
            new Color(0.235907f, 0.0000f, 1.000000f), new Color(0.260417f, 0.0000f, 1.000000f),
            new Color(0.284926f, 0.0000f, 1.000000f), new Color(0.309436f, 0.0000f, 1.000000f),
            new Color(0.321691f, 0.0000f, 1.000000f), new Color(0.358456f, 0.0000f, 1.000000f),
            new Color(0.382966f, 0.0000f, 1.000000f), new Color(0.407475f, 0.0000f, 1.000000f),
            new Color(0.431985f, 0.0000f, 1.000000f), new Color(0.456495f, 0.0000f, 1.000000f),
            new Color(0.481005f, 0.0000f, 1.000000f), new Color(0.505515f, 0.0000f, 1.000000f),
            new Color(0.517770f, 0.0000f, 1.000000f), new Color(0.554534f, 0.014902f, 0.985098f),
            new Color(0.579044f, 0.030588f, 0.969412f), new Color(0.603554f, 0.046275f, 0.953725f),
            new Color(0.628064f, 0.061961f, 0.938039f), new Color(0.652574f, 0.077647f, 0.922353f),
            new Color(0.677083f, 0.093333f, 0.906667f), new Color(0.701593f, 0.109020f, 0.890980f),
            new Color(0.713848f, 0.116863f, 0.883137f), new Color(0.750613f, 0.140392f, 0.859608f),
            new Color(0.775123f, 0.156078f, 0.843922f), new Color(0.799632f, 0.171765f, 0.828235f),
            new Color(0.824142f, 0.187451f, 0.812549f), new Color(0.848652f, 0.203137f, 0.796863f),
            new Color(0.873162f, 0.218824f, 0.781176f), new Color(0.897672f, 0.234510f, 0.765490f),
            new Color(0.922181f, 0.250196f, 0.749804f), new Color(0.946691f, 0.265882f, 0.734118f),
            new Color(0.971201f, 0.281569f, 0.718431f), new Color(0.995711f, 0.297255f, 0.702745f),
            new Color(1.000000f, 0.312941f, 0.687059f), new Color(1.000000f, 0.328627f, 0.671373f),
            new Color(1.000000f, 0.336471f, 0.663529f), new Color(1.000000f, 0.360000f, 0.640000f),
            new Color(1.000000f, 0.375686f, 0.624314f), new Color(1.000000f, 0.391373f, 0.608627f),
            new Color(1.000000f, 0.407059f, 0.592941f), new Color(1.000000f, 0.422745f, 0.577255f),
            new Color(1.000000f, 0.438431f, 0.561569f), new Color(1.000000f, 0.454118f, 0.545882f),
            new Color(1.000000f, 0.469804f, 0.530196f), new Color(1.000000f, 0.485490f, 0.514510f),
            new Color(1.000000f, 0.501176f, 0.498824f), new Color(1.000000f, 0.516863f, 0.483137f),
            new Color(1.000000f, 0.532549f, 0.467451f), new Color(1.000000f, 0.548235f, 0.451765f),
            new Color(1.000000f, 0.563922f, 0.436078f), new Color(1.000000f, 0.579608f, 0.420392f),
            new Color(1.000000f, 0.587451f, 0.412549f), new Color(1.000000f, 0.610980f, 0.389020f),
            new Color(1.000000f, 0.626667f, 0.373333f), new Color(1.000000f, 0.642353f, 0.357647f),
            new Color(1.000000f, 0.658039f, 0.341961f), new Color(1.000000f, 0.673725f, 0.326275f),
            new Color(1.000000f, 0.689412f, 0.310588f), new Color(1.000000f, 0.705098f, 0.294902f),
            new Color(1.000000f, 0.720784f, 0.279216f), new Color(1.000000f, 0.736471f, 0.263529f),
            new Color(1.000000f, 0.752157f, 0.247843f), new Color(1.000000f, 0.767843f, 0.232157f),
            new Color(1.000000f, 0.783529f, 0.216471f), new Color(1.000000f, 0.799216f, 0.200784f),
            new Color(1.000000f, 0.814902f, 0.185098f), new Color(1.000000f, 0.830588f, 0.169412f),
            new Color(1.000000f, 0.838431f, 0.161569f), new Color(1.000000f, 0.861961f, 0.138039f),
            new Color(1.000000f, 0.877647f, 0.122353f), new Color(1.000000f, 0.893333f, 0.106667f),
            new Color(1.000000f, 0.909020f, 0.090980f), new Color(1.000000f, 0.924706f, 0.075294f),
            new Color(1.000000f, 0.940392f, 0.059608f), new Color(1.000000f, 0.956078f, 0.043922f),
            new Color(1.000000f, 0.971765f, 0.028235f), new Color(1.000000f, 0.987451f, 0.012549f),
            new Color(1.000000f, 1.000000f, 0.019608f), new Color(1.000000f, 1.000000f, 0.117647f),
            new Color(1.000000f, 1.000000f, 0.215686f), new Color(1.000000f, 1.000000f, 0.313725f),
            new Color(1.000000f, 1.000000f, 0.411765f), new Color(1.000000f, 1.000000f, 0.509804f),
            new Color(1.000000f, 1.000000f, 0.558824f), new Color(1.000000f, 1.000000f, 0.705882f),
            new Color(1.000000f, 1.000000f, 0.803922f), new Color(1.000000f, 1.000000f, 0.901961f),
            new Color(1.000000f, 1.000000f, 1.000000f) };

    /** @see #RainbowGradient(double, double, Color[]) */
    public RainbowGradient() {
        // Spans 0..1 with defaultRainbow.
        this(0.0, 1.0);
    }

    /** @see #RainbowGradient(double, double, Color[]) */
    public RainbowGradient(double lo, double hi) {
        // Null colours select defaultRainbow in the three-argument constructor.
        this(lo, hi, null);
    }

    /**
     * Give a set of colours to represent. [start, end]-values will be mapped to
     * those colour, the intermediate values are calculated by linear
     * interpolation in RGB space.
     */
    public RainbowGradient(double lo, double hi, Color[] colors) {

        if (colors == null)
            colors = defaultRainbow;

        // Anchors are spaced evenly from lo to hi, one per colour.
        double[] values = new double[colors.length];

        for (int i = 0; i < colors.length; ++i) {
            // Fraction of the way along; e.g. five colours with lo 0 and hi 10 give 0, 0.25, 0.5,
            // 0.75, 1 here.
            values[i] = i * (1.0 / (colors.length - 1));
            values[i] *= (hi - lo);
            // After scaling by 10 and shifting by 0 the anchors are 0, 2.5, 5, 7.5, 10.
            values[i] += lo;
        }

        this.colors = colors;
        this.values = values;

        // Must follow the field assignments because it reads this.colors.
        initializeArrays();

        // Bounds equal the end anchors, so setGamma normalizes the ends to 0 and 1 and leaves them
        // fixed.
        this.lowerBound = values[0];
        this.upperBound = values[values.length - 1];
    }

    /** Create a gradient with user defined values and colours for those values. */
    public RainbowGradient(Color[] colors, double[] values) {
        // check that the values are sorted
        for (int k = 0; k < values.length - 1; ++k)
            if (values[k] >= values[k + 1])
                throw new IllegalArgumentException(
                        "The gradient values must be sorted in increasing order.");

        // Checked after the ordering test, so unsorted input of the wrong length reports the
        // ordering error; empty arrays pass both tests and then fail in initializeArrays with
        // NegativeArraySizeException.
        if (values.length != colors.length)
            throw new IllegalArgumentException(
                    "The colour and value arrays must be of the same length: "
                            + colors.length + " != " + values.length);

        // The strict ordering enforced above keeps every segment width positive, so getPaint never
        // divides by zero.
        this.colors = colors;
        this.values = values;

        initializeArrays();

        this.lowerBound = values[0];
        this.upperBound = values[values.length - 1];
    }

    /**
     * Removes the previous gamma by raising each normalized anchor to the old gamma, then applies
     * the new one with exponent 1 / gamma. With anchors 0, 0.5, 1 over bounds 0..1, setGamma(2)
     * moves the middle anchor to 0.5^(1/2) ≈ 0.707, and a later setGamma(1) squares it back to 0.5
     * before applying exponent 1. The end anchors never move because 0 and 1 raised to any
     * positive power stay put. The round trip only holds while lowerBound and upperBound are the
     * ones in force when the previous gamma was applied.
     */
    @Override
    public void setGamma(double gamma) {
        double normalized;
        double gamma_removed;
        double gamma_corrected;

        // Reverse the gamma
        for (int i = 0; i < values.length; ++i) {
            // Position of the anchor on 0..1 relative to the current bounds.
            normalized = (values[i] - lowerBound) / (upperBound - lowerBound);
            gamma_removed = Math.pow(normalized, this.gamma);
            values[i] = gamma_removed * (upperBound - lowerBound) + lowerBound;
        }

        // Set the current gamma value
        this.gamma = gamma;

        // Apply the gamma
        for (int i = 0; i < values.length; ++i) {
            // Same normalization as above, now on the gamma-free positions.
            normalized = (values[i] - lowerBound) / (upperBound - lowerBound);
            // A gamma above 1 raises interior anchors, so more of the low part of the data range
            // maps to the low colours.
            gamma_corrected = Math.pow(normalized, 1.0 / gamma);
            values[i] = gamma_corrected * (upperBound - lowerBound) + lowerBound;
        }
    }

    /** Set the lower bound. */
    public void setLowerBound(double lo) {
        // Only setGamma and getLowerBound read this; getPaint uses the anchor values, so this
        // alone does not change the colours returned.
        this.lowerBound = lo;
    }

    /** Set the upper bound. */
    public void setUpperBound(double upper) {
        // Like setLowerBound, this affects only setGamma and the getter.
        this.upperBound = upper;
    }

    /**
     * Returns a {@link Paint} used to color data value <code>x</code>.
     */
    @Override
    public Paint getPaint(double x) {
        // Mirroring uses the end anchors; with anchors 0..10, x = 2 becomes 8.
        if (upsidedown) {
            x = values[values.length - 1] + values[0] - x;
        }
        // Above the last anchor clamps to the last colour.
        if (x > values[values.length - 1]) {
            return colors[colors.length - 1];
        }
        // Below the first anchor clamps to the first colour. A NaN x passes both tests, gets f =
        // NaN below, and the int casts turn that into Color(0, 0, 0).
        if (x < values[0]) {
            return colors[0];
        }

        // Linear scan for the segment holding x; it stops because x is at most the last anchor
        // here, and x equal to an interior anchor stays in the lower segment.
        int i = 0;
        while (x > values[i + 1]) {
            i++;
        }

        // Fraction across segment i, from 0 to 1; with anchors 0, 2.5, 5 and x = 3.5 the scan
        // gives i = 1 and f = 0.4.
        float f = (float) ((x - values[i]) / (values[i + 1] - values[i]));
        // Each channel is the start channel plus the scaled delta, truncated toward zero by the
        // int cast; a new Color is built per call.
        return new Color((int) (r[i] + incR[i] * f), (int) (g[i] + incG[i] * f),
                (int) (b[i] + incB[i] * f));
    }

    /** Get the value of lowerBound. */
    @Override
    public double getLowerBound() {
        return lowerBound;
    }

    /** Get the value of upperBound. */
    @Override
    public double getUpperBound() {
        return upperBound;
    }

    /**
     * Derives r, g, b and the inc arrays from colors; the constructors call it before any lookup,
     * and it must run again if colors change.
     */
    protected void initializeArrays() {
        // n is the number of segments, one fewer than the anchors.
        int n = colors.length - 1;
        r = new int[n + 1];
        g = new int[n + 1];
        b = new int[n + 1];
        incR = new float[n];
        incG = new float[n];
        incB = new float[n];
        for (int k = 0; k < n; ++k) {
            r[k] = colors[k].getRed();
            g[k] = colors[k].getGreen();
            b[k] = colors[k].getBlue();
            // Filling the next anchor on each pass is what sets the last anchor, which no pass
            // starts from.
            r[k + 1] = colors[k + 1].getRed();
            g[k + 1] = colors[k + 1].getGreen();
            b[k + 1] = colors[k + 1].getBlue();

            // Deltas may be negative when a channel falls along the segment; they are stored as
            // float for the multiplication in getPaint.
            incR[k] = r[k + 1] - r[k];
            incG[k] = g[k + 1] - g[k];
            incB[k] = b[k + 1] - b[k];
        }
    }

    /**
     * Object.clone copies fields shallowly, so a clone shares colors, values and the precomputed
     * arrays, and setGamma on one changes the other's anchors.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void invert() {
        // Two calls restore the original direction.
        upsidedown = !upsidedown;
    }

}
