/*
 * Records a set of pixel indices in a tree with 12 roots and four children per node, stored as a
 * 13-level nested boolean array and twelve levels deep. Each index is split into a root number
 * (0..11) and twelve 2-bit child positions. add walks that path, creates any missing child arrays
 * and sets the leaf flag, while contains walks the same path without creating anything and answers
 * false at the first missing level. The tree and a running count of set leaves are the shared
 * state: add increments the count, clearTree resets it, and the File constructor recomputes it
 * after loading. Trees are saved and loaded with Java object serialization, and a loaded tree is
 * checked for the 12/4 fan-out.
 */
package gaia.cu1.tools.util.lookuptree;

import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.lang.ArrayUtils;

/**
 * Leaf arrays are allocated only along the paths of added indices, so memory grows with the number
 * and spread of added pixels. A full tree would hold 12 * 4^12 = 201,326,592 leaf flags.
 */
public class HealpixDepth12TreeBoolean {
    /**
     * Number of 4-way levels below the 12 roots, so the array has mapDepth + 1 = 13 dimensions.
     */
    private static final int mapDepth = 12;
    /**
     * Outer length is 12 (roots); every deeper array has length 4, and the innermost boolean[4]
     * holds the leaf flags. A null entry at any level means no index under that node was added; a
     * null tree means the set is empty.
     */
    private boolean[][][][][][][][][][][][][] tree = null;
    /**
     * Evaluates to ".boolArr13". saveModel builds the same suffix from a literal, so both must
     * change together.
     */
    private static final String modelFileExtension = ".boolArr" + (mapDepth + 1);
    /**
     * Mask for one 2-bit child position; the shift-based walks use the literal 3 in the same role.
     */
    private static final int bitMaskLeast2 = 3;
    /**
     * How far an index is shifted right to reach the bits of a level: the root number sits above
     * bit 24, and each deeper level's child position occupies the next two bits down, ending with
     * bits 0-1 at depth 12.
     */
    private static final int numBitDepth1to12 = 24;
    private static final int numBitDepth2to12 = 22;
    private static final int numBitDepth3to12 = 20;
    private static final int numBitDepth4to12 = 18;
    private static final int numBitDepth5to12 = 16;
    private static final int numBitDepth6to12 = 14;
    private static final int numBitDepth7to12 = 12;
    private static final int numBitDepth8to12 = 10;
    private static final int numBitDepth9to12 = 8;
    private static final int numBitDepth10to12 = 6;
    private static final int numBitDepth11to12 = 4;
    private static final int numBitDepth12 = 2;
    /**
     * Set in the static block to 2^(matching bit count), i.e. the number of depth-12 leaves under
     * one node of the given level; the division-based methods divide by these.
     */
    private static final int numPixDepth1to12;
    private static final int numPixDepth2to12;
    private static final int numPixDepth3to12;
    private static final int numPixDepth4to12;
    private static final int numPixDepth5to12;
    private static final int numPixDepth6to12;
    private static final int numPixDepth7to12;
    private static final int numPixDepth8to12;
    private static final int numPixDepth9to12;
    private static final int numPixDepth10to12;
    private static final int numPixDepth11to12;
    private static final int numPixDepth12;
    /**
     * Number of root nodes, matching the outer array length.
     */
    private static final int numPixDepth0 = 12;
    /**
     * Fan-out of every node below the roots.
     */
    private static final int numPixPerDepth = 4;
    /**
     * Total number of valid indices, 12 * 2^24 = 201,326,592; valid indices are 0 to 201,326,591.
     */
    private static final int numPixDepth0to12;
    /**
     * On by default, so re-adding an index prints a line to standard output unless turned off.
     */
    private boolean verbose = true;
    /**
     * When on, every add prints the leaf's path and value.
     */
    private boolean debug = false;
    /**
     * Number of distinct indices currently set. Only add, clearTree and the File constructor
     * update it.
     */
    private int numPixInTree = 0;

    /**
     * Starts with a null tree; the first add allocates the 12 roots.
     */
    public HealpixDepth12TreeBoolean() {
    }

    /**
     * Uses the given array as is, without a shape check. The count stays 0 here even if the array
     * already has set leaves, because only the File constructor recounts.
     */
    public HealpixDepth12TreeBoolean(boolean[][][][][][][][][][][][][] tree) {
        this.tree = tree;
    }

    /**
     * Loads the serialized tree and validates its shape. The count must be rebuilt because the
     * file holds only the array.
     */
    public HealpixDepth12TreeBoolean(File file) throws GaiaException {
        this.loadModel(file);
        // Runs after loading so a file with a wrong fan-out fails here with a GaiaException
        // instead of later during a lookup.
        this.numPixInTree = this.checkAndCountNumPixInTree();
    }

    /**
     * Walks the tree from the root using two bits of the index per level and returns the leaf
     * flag. A null tree or any null node on the way means the index was never added, so the answer
     * is false. Indices outside [0, 201,326,591] throw instead of returning false.
     */
    public boolean contains(int pixIdx) throws GaiaException {
        if (pixIdx >= 0 && pixIdx < numPixDepth0to12) {
            int idxDepth0;
            if (this.tree != null) {
                // Bits 24 and up give the root 0..11. The range check above keeps this from
                // reaching 12 or going negative. Example: pixIdx 50,331,653 = 3 * 2^24 + 5 gives
                // root 3.
                idxDepth0 = pixIdx >> 24;
                boolean[][][][][][][][][][][][] depth1Entries = this.tree[idxDepth0];
                if (depth1Entries != null) {
                    // Each level takes the next two bits down. For 50,331,653 every level from 1
                    // to 10 gives 0, because only the low bits (value 5) are set below the root.
                    int idxDepth1 = pixIdx >> 22 & 3;
                    boolean[][][][][][][][][][][] depth2Entries = depth1Entries[idxDepth1];
                    if (depth2Entries != null) {
                        int idxDepth2 = pixIdx >> 20 & 3;
                        boolean[][][][][][][][][][] depth3Entries = depth2Entries[idxDepth2];
                        if (depth3Entries != null) {
                            int idxDepth3 = pixIdx >> 18 & 3;
                            boolean[][][][][][][][][] depth4Entries = depth3Entries[idxDepth3];
                            if (depth4Entries != null) {
                                int idxDepth4 = pixIdx >> 16 & 3;
                                boolean[][][][][][][][] depth5Entries = depth4Entries[idxDepth4];
                                if (depth5Entries != null) {
                                    int idxDepth5 = pixIdx >> 14 & 3;
                                    boolean[][][][][][][] depth6Entries = depth5Entries[idxDepth5];
                                    if (depth6Entries != null) {
                                        int idxDepth6 = pixIdx >> 12 & 3;
                                        boolean[][][][][][] depth7Entries = depth6Entries[idxDepth6];
                                        if (depth7Entries != null) {
                                            int idxDepth7 = pixIdx >> 10 & 3;
                                            boolean[][][][][] depth8Entries = depth7Entries[idxDepth7];
                                            if (depth8Entries != null) {
                                                int idxDepth8 = pixIdx >> 8 & 3;
                                                boolean[][][][] depth9Entries = depth8Entries[idxDepth8];
                                                if (depth9Entries != null) {
                                                    int idxDepth9 = pixIdx >> 6 & 3;
                                                    boolean[][][] depth10Entries = depth9Entries[idxDepth9];
                                                    if (depth10Entries != null) {
                                                        int idxDepth10 = pixIdx >> 4 & 3;
                                                        boolean[][] depth11Entries = depth10Entries[idxDepth10];
                                                        if (depth11Entries != null) {
                                                            // For 50,331,653, (5 >> 2) & 3 = 1, so depth 11
                                                            // takes child 1.
                                                            int idxDepth11 = pixIdx >> 2 & 3;
                                                            boolean[] depth12Entries = depth11Entries[idxDepth11];
                                                            if (depth12Entries != null) {
                                                                // The lowest two bits select the flag; for
                                                                // 50,331,653, 5 & 3 = 1, so the full path is
                                                                // [3][0]...[0][1][1].
                                                                int idxDepth12 = pixIdx & 3;
                                                                return depth12Entries[idxDepth12];
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Reached when some level on the path is absent, so no index under it was ever added.
            return false;
        } else {
            throw new GaiaException("PixIdx must be in range [0, numPix-1 (=" + (numPixDepth0to12 - 1) + ")]");
        }
    }

    /**
     * Adds the indices in array order through the single-index add. Duplicates are counted once.
     * An out-of-range index throws partway, and the indices before it stay added.
     */
    public void add(int[] pixIdxs) throws GaiaException {
        int[] indices = pixIdxs;
        int count = pixIdxs.length;

        for (int i = 0; i < count; ++i) {
            int pixIdx = indices[i];
            this.add(pixIdx);
        }

    }

    /**
     * Creates any missing nodes on the path of the index, then sets its leaf flag. The count rises
     * only when the flag was false, so adding the same index twice leaves numPixInTree unchanged.
     * Validation happens before any allocation, so a rejected index leaves the tree untouched.
     */
    public void add(int pixIdx) throws GaiaException {
        if (pixIdx < 0 || pixIdx >= numPixDepth0to12) {
            throw new GaiaException("PixIdx must be in range [0, numPix-1 (=" + (numPixDepth0to12 - 1) + ")]");
        }

        // Lazy allocation of the 12 roots; clearTree sets the tree back to null, so this also
        // restarts a cleared tree.
        if (this.tree == null) {
            this.tree = new boolean[12][][][][][][][][][][][][];
        }

        boolean[][][][][][][][][][][][][] depth0Entries = this.tree;
        // Same split as contains: bits 24 and up pick the root, then two bits per level. The two
        // methods must stay in step or lookups will miss added indices.
        int idxDepth0 = pixIdx >> 24;
        if (depth0Entries[idxDepth0] == null) {
            // Each new node is a length-4 array of null children; deeper levels are created only
            // as the walk below reaches them.
            depth0Entries[idxDepth0] = new boolean[4][][][][][][][][][][][];
        }

        boolean[][][][][][][][][][][][] depth1Entries = depth0Entries[idxDepth0];
        int idxDepth1 = pixIdx >> 22 & 3;
        if (depth1Entries[idxDepth1] == null) {
            depth1Entries[idxDepth1] = new boolean[4][][][][][][][][][][];
        }

        boolean[][][][][][][][][][][] depth2Entries = depth1Entries[idxDepth1];
        int idxDepth2 = pixIdx >> 20 & 3;
        if (depth2Entries[idxDepth2] == null) {
            depth2Entries[idxDepth2] = new boolean[4][][][][][][][][][];
        }

        boolean[][][][][][][][][][] depth3Entries = depth2Entries[idxDepth2];
        int idxDepth3 = pixIdx >> 18 & 3;
        if (depth3Entries[idxDepth3] == null) {
            depth3Entries[idxDepth3] = new boolean[4][][][][][][][][];
        }

        boolean[][][][][][][][][] depth4Entries = depth3Entries[idxDepth3];
        int idxDepth4 = pixIdx >> 16 & 3;
        if (depth4Entries[idxDepth4] == null) {
            depth4Entries[idxDepth4] = new boolean[4][][][][][][][];
        }

        boolean[][][][][][][][] depth5Entries = depth4Entries[idxDepth4];
        int idxDepth5 = pixIdx >> 14 & 3;
        if (depth5Entries[idxDepth5] == null) {
            depth5Entries[idxDepth5] = new boolean[4][][][][][][];
        }

        boolean[][][][][][][] depth6Entries = depth5Entries[idxDepth5];
        int idxDepth6 = pixIdx >> 12 & 3;
        if (depth6Entries[idxDepth6] == null) {
            depth6Entries[idxDepth6] = new boolean[4][][][][][];
        }

        boolean[][][][][][] depth7Entries = depth6Entries[idxDepth6];
        int idxDepth7 = pixIdx >> 10 & 3;
        if (depth7Entries[idxDepth7] == null) {
            depth7Entries[idxDepth7] = new boolean[4][][][][];
        }

        boolean[][][][][] depth8Entries = depth7Entries[idxDepth7];
        int idxDepth8 = pixIdx >> 8 & 3;
        if (depth8Entries[idxDepth8] == null) {
            depth8Entries[idxDepth8] = new boolean[4][][][];
        }

        boolean[][][][] depth9Entries = depth8Entries[idxDepth8];
        int idxDepth9 = pixIdx >> 6 & 3;
        if (depth9Entries[idxDepth9] == null) {
            depth9Entries[idxDepth9] = new boolean[4][][];
        }

        boolean[][][] depth10Entries = depth9Entries[idxDepth9];
        int idxDepth10 = pixIdx >> 4 & 3;
        if (depth10Entries[idxDepth10] == null) {
            depth10Entries[idxDepth10] = new boolean[4][];
        }

        boolean[][] depth11Entries = depth10Entries[idxDepth10];
        int idxDepth11 = pixIdx >> 2 & 3;
        if (depth11Entries[idxDepth11] == null) {
            // The innermost array starts with all four flags false.
            depth11Entries[idxDepth11] = new boolean[4];
        }

        boolean[] depth12Entries = depth11Entries[idxDepth11];
        int idxDepth12 = pixIdx & 3;
        // The false check decides whether this is a new index, which keeps numPixInTree equal to
        // the number of true leaves.
        if (!depth12Entries[idxDepth12]) {
            depth12Entries[idxDepth12] = true;
            ++this.numPixInTree;
        } else if (this.verbose) {
            System.out.println(new StringBuilder().append("pixIdx: ").append(pixIdx).append(" was already added (in tree position: ").append("[").append(idxDepth0).append("]").append("[").append(idxDepth1).append("]").append("[").append(idxDepth2).append("]").append("[").append(idxDepth3).append("]").append("[").append(idxDepth4).append("]").append("[").append(idxDepth5).append("]").append("[").append(idxDepth6).append("]").append("[").append(idxDepth7).append("]").append("[").append(idxDepth8).append("]").append("[").append(idxDepth9).append("]").append("[").append(idxDepth10).append("]").append("[").append(idxDepth11).append("]").append("[").append(idxDepth12).append("]: ").append(this.tree[idxDepth0][idxDepth1][idxDepth2][idxDepth3][idxDepth4][idxDepth5][idxDepth6][idxDepth7][idxDepth8][idxDepth9][idxDepth10][idxDepth11][idxDepth12]).append(").").toString());
        }

        // Runs after the flag is set, for new and duplicate indices alike.
        if (this.debug) {
            System.out.println(new StringBuilder().append("added pixIdx: ").append(pixIdx).append(" to tree").append("[").append(idxDepth0).append("]").append("[").append(idxDepth1).append("]").append("[").append(idxDepth2).append("]").append("[").append(idxDepth3).append("]").append("[").append(idxDepth4).append("]").append("[").append(idxDepth5).append("]").append("[").append(idxDepth6).append("]").append("[").append(idxDepth7).append("]").append("[").append(idxDepth8).append("]").append("[").append(idxDepth9).append("]").append("[").append(idxDepth10).append("]").append("[").append(idxDepth11).append("]").append("[").append(idxDepth12).append("]: ").append(ArrayUtils.toString(this.tree[idxDepth0][idxDepth1][idxDepth2][idxDepth3][idxDepth4][idxDepth5][idxDepth6][idxDepth7][idxDepth8][idxDepth9][idxDepth10][idxDepth11][idxDepth12])).toString());
        }

    }

    /**
     * Walks every allocated node depth-first, throws if the roots are not 12 or any deeper array
     * is not length 4, and counts true leaves. Null subtrees are skipped, so a sparse tree is
     * cheap to check. A null tree gives 0. The cost is proportional to the number of allocated
     * nodes, not to the 201 million possible indices.
     */
    private int checkAndCountNumPixInTree() throws GaiaException {
        int countPix = 0;
        if (this.tree != null) {
            // The roots are checked once before the loop, so the loop bound 12 cannot overrun the
            // array.
            if (this.tree.length != 12) {
                throw new GaiaException("Number of pixels at depth 0 is not 12");
            }

            for (int idxDepth0 = 0; idxDepth0 < 12; ++idxDepth0) {
                boolean[][][][][][][][][][][][] depth1Entries = this.tree[idxDepth0];
                // A null child is an empty subtree and is valid at any level.
                if (depth1Entries != null) {
                    if (depth1Entries.length != 4) {
                        throw new GaiaException("Number of pixels at depth 1 is not 4");
                    }

                    for (int idxDepth1 = 0; idxDepth1 < 4; ++idxDepth1) {
                        boolean[][][][][][][][][][][] depth2Entries = depth1Entries[idxDepth1];
                        if (depth2Entries != null) {
                            if (depth2Entries.length != 4) {
                                throw new GaiaException("Number of pixels at depth 2 is not 4");
                            }

                            for (int idxDepth2 = 0; idxDepth2 < 4; ++idxDepth2) {
                                boolean[][][][][][][][][][] depth3Entries = depth2Entries[idxDepth2];
                                if (depth3Entries != null) {
                                    if (depth3Entries.length != 4) {
                                        throw new GaiaException("Number of pixels at depth 3 is not 4");
                                    }

                                    for (int idxDepth3 = 0; idxDepth3 < 4; ++idxDepth3) {
                                        boolean[][][][][][][][][] depth4Entries = depth3Entries[idxDepth3];
                                        if (depth4Entries != null) {
                                            if (depth4Entries.length != 4) {
                                                throw new GaiaException("Number of pixels at depth 4 is not 4");
                                            }

                                            for (int idxDepth4 = 0; idxDepth4 < 4; ++idxDepth4) {
                                                boolean[][][][][][][][] depth5Entries = depth4Entries[idxDepth4];
                                                if (depth5Entries != null) {
                                                    if (depth5Entries.length != 4) {
                                                        throw new GaiaException("Number of pixels at depth 5 is not 4");
                                                    }

                                                    for (int idxDepth5 = 0; idxDepth5 < 4; ++idxDepth5) {
                                                        boolean[][][][][][][] depth6Entries = depth5Entries[idxDepth5];
                                                        if (depth6Entries != null) {
                                                            if (depth6Entries.length != 4) {
                                                                throw new GaiaException("Number of pixels at depth 6 is not 4");
                                                            }

                                                            for (int idxDepth6 = 0; idxDepth6 < 4; ++idxDepth6) {
                                                                boolean[][][][][][] depth7Entries = depth6Entries[idxDepth6];
                                                                if (depth7Entries != null) {
                                                                    if (depth7Entries.length != 4) {
                                                                        throw new GaiaException("Number of pixels at depth 7 is not 4");
                                                                    }

                                                                    for (int idxDepth7 = 0; idxDepth7 < 4; ++idxDepth7) {
                                                                        boolean[][][][][] depth8Entries = depth7Entries[idxDepth7];
                                                                        if (depth8Entries != null) {
                                                                            if (depth8Entries.length != 4) {
                                                                                throw new GaiaException("Number of pixels at depth 8 is not 4");
                                                                            }

                                                                            for (int idxDepth8 = 0; idxDepth8 < 4; ++idxDepth8) {
                                                                                boolean[][][][] depth9Entries = depth8Entries[idxDepth8];
                                                                                if (depth9Entries != null) {
                                                                                    if (depth9Entries.length != 4) {
                                                                                        throw new GaiaException("Number of pixels at depth 9 is not 4");
                                                                                    }

                                                                                    for (int idxDepth9 = 0; idxDepth9 < 4; ++idxDepth9) {
                                                                                        boolean[][][] depth10Entries = depth9Entries[idxDepth9];
                                                                                        if (depth10Entries != null) {
                                                                                            if (depth10Entries.length != 4) {
                                                                                                throw new GaiaException("Number of pixels at depth 10 is not 4");
                                                                                            }

                                                                                            for (int idxDepth10 = 0; idxDepth10 < 4; ++idxDepth10) {
                                                                                                boolean[][] depth11Entries = depth10Entries[idxDepth10];
                                                                                                if (depth11Entries != null) {
                                                                                                    if (depth11Entries.length != 4) {
                                                                                                        throw new GaiaException("Number of pixels at depth 11 is not 4");
                                                                                                    }

                                                                                                    for (int idxDepth11 = 0; idxDepth11 < 4; ++idxDepth11) {
                                                                                                        boolean[] depth12Entries = depth11Entries[idxDepth11];
                                                                                                        if (depth12Entries != null) {
                                                                                                            if (depth12Entries.length != 4) {
                                                                                                                throw new GaiaException("Number of pixels at depth 12 is not 4");
                                                                                                            }

                                                                                                            // Only leaves set to true count; a leaf array with
                                                                                                            // all flags false adds nothing.
                                                                                                            for (int idxDepth12 = 0; idxDepth12 < 4; ++idxDepth12) {
                                                                                                                if (depth12Entries[idxDepth12]) {
                                                                                                                    ++countPix;
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return countPix;
    }

    /**
     * Turns the duplicate-add message on or off; it is on by default.
     */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * Turns the per-add trace on or off; it is off by default.
     */
    public void setDebug(boolean debugInfo) {
        this.debug = debugInfo;
    }

    /**
     * The count kept by add and rebuilt on file load. After the array constructor or
     * getNewInstanceUsingSameTree it starts at 0, whatever the array holds.
     */
    public int getNumPixInTree() {
        return this.numPixInTree;
    }

    /**
     * Returns the live array, not a copy, so changes made through it bypass numPixInTree.
     */
    public boolean[][][][][][][][][][][][][] getTree() {
        return this.tree;
    }

    /**
     * The new instance holds the same array reference, so indices added to an existing node
     * through either object are visible to both. Its count starts at 0. If this tree is still
     * null, the two objects later allocate separate trees.
     */
    public HealpixDepth12TreeBoolean getNewInstanceUsingSameTree() {
        return new HealpixDepth12TreeBoolean(this.tree);
    }

    /**
     * Drops the whole tree at once. Another instance created with getNewInstanceUsingSameTree
     * keeps the old array.
     */
    public void clearTree() {
        this.tree = null;
        this.numPixInTree = 0;
    }

    /**
     * Builds the target path from the absolute form of the directory, plus only the last name
     * element of the prefix, plus ".boolArr13". Example: directory "out" and prefix "a/b/map"
     * write "<absolute out>/map.boolArr13". Returns the written file.
     */
    public File saveModel(String directory, String fileNamePrefix) throws GaiaDataAccessException {
        File fileDir = new File(directory);
        File namePrefix = new File(fileNamePrefix);
        // getName drops any directory part of the prefix, so the file always lands directly in the
        // given directory.
        return this.saveModel(new File(fileDir.getAbsolutePath() + File.separator + namePrefix.getName() + ".boolArr13"));
    }

    /**
     * Serializes the whole nested array into the file, overwriting an existing file. A null tree
     * is rejected, since it holds nothing to save. Any IOException is wrapped in a
     * GaiaDataAccessException, and the streams are closed by try-with-resources on every path.
     */
    private File saveModel(File file) throws GaiaDataAccessException {
        if (this.tree == null) {
            throw new GaiaDataAccessException("Object is null, no reason to store!");
        } else {
            try (FileOutputStream fileOutput = new FileOutputStream(file);
                 ObjectOutputStream objOutStream = new ObjectOutputStream(fileOutput)) {
                // Writes only the array; numPixInTree, verbose and debug are not stored.
                objOutStream.writeObject(this.tree);
                objOutStream.flush();
                fileOutput.flush();
                objOutStream.close();
                fileOutput.close();
                return file;
            } catch (IOException e) {
                throw new GaiaDataAccessException("Object count not be saved object: " + e, e);
            }
        }
    }

    /**
     * Replaces the tree with the array read from the file and leaves the count to the caller. A
     * missing file is reported before any stream is opened. Read errors and unknown classes are
     * wrapped in a GaiaDataAccessException. A file that holds some other object type fails the
     * cast with a ClassCastException, which is not wrapped.
     */
    private void loadModel(File file) throws GaiaDataAccessException {
        if (!file.exists()) {
            throw new GaiaDataAccessException("! Requested file: " + file.getAbsolutePath() + " does not exist!");
        } else {
            try (FileInputStream fileIn = new FileInputStream(file);
                 ObjectInputStream objInStream = new ObjectInputStream(fileIn)) {
                // The cast fixes the type to a 13-dimensional boolean array but not the lengths;
                // checkAndCountNumPixInTree checks those.
                this.tree = (boolean[][][][][][][][][][][][][])objInStream.readObject();
                objInStream.close();
                fileIn.close();
            } catch (ClassNotFoundException | IOException e) {
                throw new GaiaDataAccessException("! Error at loading model: " + e, e);
            }
        }
    }

    /**
     * Same effect as add, but it finds each level's child by integer division and remainder
     * instead of shifts and masks. Because the divisors are powers of two and the index is
     * non-negative, both give the same path. Example: 50,331,653 / 2^24 = 3, remainder 5, then 0
     * at each level down to 5 / 4 = 1, and 5 % 4 = 1 at the leaf.
     */
    private void addSlow(int pixIdx) throws GaiaException {
        if (pixIdx >= 0 && pixIdx < numPixDepth0to12) {
            int remainder = pixIdx;
            if (this.tree == null) {
                this.tree = new boolean[12][][][][][][][][][][][][];
            }

            boolean[][][][][][][][][][][][][] depth0Entries = this.tree;
            // Division by the leaves per root gives the root 0..11, matching pixIdx >> 24 for
            // indices in range.
            int idxDepth0 = remainder / numPixDepth1to12;
            if (depth0Entries[idxDepth0] == null) {
                depth0Entries[idxDepth0] = new boolean[4][][][][][][][][][][][];
            }

            boolean[][][][][][][][][][][][] depth1Entries = depth0Entries[idxDepth0];
            // Keeping only the remainder moves down one level; dividing by the next smaller power
            // then picks the child 0..3.
            remainder %= numPixDepth1to12;
            int idxDepth1 = remainder / numPixDepth2to12;
            if (depth1Entries[idxDepth1] == null) {
                depth1Entries[idxDepth1] = new boolean[4][][][][][][][][][][];
            }

            boolean[][][][][][][][][][][] depth2Entries = depth1Entries[idxDepth1];
            remainder %= numPixDepth2to12;
            int idxDepth2 = remainder / numPixDepth3to12;
            if (depth2Entries[idxDepth2] == null) {
                depth2Entries[idxDepth2] = new boolean[4][][][][][][][][][];
            }

            boolean[][][][][][][][][][] depth3Entries = depth2Entries[idxDepth2];
            remainder %= numPixDepth3to12;
            int idxDepth3 = remainder / numPixDepth4to12;
            if (depth3Entries[idxDepth3] == null) {
                depth3Entries[idxDepth3] = new boolean[4][][][][][][][][];
            }

            boolean[][][][][][][][][] depth4Entries = depth3Entries[idxDepth3];
            remainder %= numPixDepth4to12;
            int idxDepth4 = remainder / numPixDepth5to12;
            if (depth4Entries[idxDepth4] == null) {
                depth4Entries[idxDepth4] = new boolean[4][][][][][][][];
            }

            boolean[][][][][][][][] depth5Entries = depth4Entries[idxDepth4];
            remainder %= numPixDepth5to12;
            int idxDepth5 = remainder / numPixDepth6to12;
            if (depth5Entries[idxDepth5] == null) {
                depth5Entries[idxDepth5] = new boolean[4][][][][][][];
            }

            boolean[][][][][][][] depth6Entries = depth5Entries[idxDepth5];
            remainder %= numPixDepth6to12;
            int idxDepth6 = remainder / numPixDepth7to12;
            if (depth6Entries[idxDepth6] == null) {
                depth6Entries[idxDepth6] = new boolean[4][][][][][];
            }

            boolean[][][][][][] depth7Entries = depth6Entries[idxDepth6];
            remainder %= numPixDepth7to12;
            int idxDepth7 = remainder / numPixDepth8to12;
            if (depth7Entries[idxDepth7] == null) {
                depth7Entries[idxDepth7] = new boolean[4][][][][];
            }

            boolean[][][][][] depth8Entries = depth7Entries[idxDepth7];
            remainder %= numPixDepth8to12;
            int idxDepth8 = remainder / numPixDepth9to12;
            if (depth8Entries[idxDepth8] == null) {
                depth8Entries[idxDepth8] = new boolean[4][][][];
            }

            boolean[][][][] depth9Entries = depth8Entries[idxDepth8];
            remainder %= numPixDepth9to12;
            int idxDepth9 = remainder / numPixDepth10to12;
            if (depth9Entries[idxDepth9] == null) {
                depth9Entries[idxDepth9] = new boolean[4][][];
            }

            boolean[][][] depth10Entries = depth9Entries[idxDepth9];
            remainder %= numPixDepth10to12;
            int idxDepth10 = remainder / numPixDepth11to12;
            if (depth10Entries[idxDepth10] == null) {
                depth10Entries[idxDepth10] = new boolean[4][];
            }

            boolean[][] depth11Entries = depth10Entries[idxDepth10];
            remainder %= numPixDepth11to12;
            int idxDepth11 = remainder / numPixDepth12;
            if (depth11Entries[idxDepth11] == null) {
                depth11Entries[idxDepth11] = new boolean[4];
            }

            boolean[] depth12Entries = depth11Entries[idxDepth11];
            remainder %= numPixDepth12;
            // After the last remainder by 4, only the leaf position 0..3 is left.
            int idxDepth12 = remainder;
            // As in add, the count rises only on a false-to-true change.
            if (!depth12Entries[remainder]) {
                depth12Entries[idxDepth12] = true;
                ++this.numPixInTree;
            } else if (this.verbose) {
                System.out.println(new StringBuilder().append("pixIdx: ").append(pixIdx).append(" was already added (in tree position: ").append("[").append(idxDepth0).append("]").append("[").append(idxDepth1).append("]").append("[").append(idxDepth2).append("]").append("[").append(idxDepth3).append("]").append("[").append(idxDepth4).append("]").append("[").append(idxDepth5).append("]").append("[").append(idxDepth6).append("]").append("[").append(idxDepth7).append("]").append("[").append(idxDepth8).append("]").append("[").append(idxDepth9).append("]").append("[").append(idxDepth10).append("]").append("[").append(idxDepth11).append("]").append("[").append(idxDepth12).append("]: ").append(this.tree[idxDepth0][idxDepth1][idxDepth2][idxDepth3][idxDepth4][idxDepth5][idxDepth6][idxDepth7][idxDepth8][idxDepth9][idxDepth10][idxDepth11][idxDepth12]).append(").").toString());
            }

            if (this.debug) {
                System.out.println(new StringBuilder().append("added pixIdx: ").append(pixIdx).append(" to tree").append("[").append(idxDepth0).append("]").append("[").append(idxDepth1).append("]").append("[").append(idxDepth2).append("]").append("[").append(idxDepth3).append("]").append("[").append(idxDepth4).append("]").append("[").append(idxDepth5).append("]").append("[").append(idxDepth6).append("]").append("[").append(idxDepth7).append("]").append("[").append(idxDepth8).append("]").append("[").append(idxDepth9).append("]").append("[").append(idxDepth10).append("]").append("[").append(idxDepth11).append("]").append("[").append(idxDepth12).append("]: ").append(ArrayUtils.toString(this.tree[idxDepth0][idxDepth1][idxDepth2][idxDepth3][idxDepth4][idxDepth5][idxDepth6][idxDepth7][idxDepth8][idxDepth9][idxDepth10][idxDepth11][idxDepth12])).toString());
            }

        } else {
            throw new GaiaException("PixIdx must be in range [0, numPix-1 (=" + (numPixDepth0to12 - 1) + ")]");
        }
    }

    /**
     * Division-based counterpart of contains: the same range check and the same false answer for
     * any missing level, with the path found by dividing by the leaves under each level.
     */
    private boolean containsSlow(int pixIdx) throws GaiaException {
        if (pixIdx >= 0 && pixIdx < numPixDepth0to12) {
            int remainder = pixIdx;
            // For in-range indices this equals pixIdx >> 24; the remainder then carries the lower
            // levels down.
            int idxDepth0 = remainder / numPixDepth1to12;
            boolean[][][][][][][][][][][][] depth1Entries = this.tree[idxDepth0];
            if (depth1Entries != null) {
                remainder %= numPixDepth1to12;
                int idxDepth1 = remainder / numPixDepth2to12;
                boolean[][][][][][][][][][][] depth2Entries = depth1Entries[idxDepth1];
                if (depth2Entries != null) {
                    remainder %= numPixDepth2to12;
                    int idxDepth2 = remainder / numPixDepth3to12;
                    boolean[][][][][][][][][][] depth3Entries = depth2Entries[idxDepth2];
                    if (depth3Entries != null) {
                        remainder %= numPixDepth3to12;
                        int idxDepth3 = remainder / numPixDepth4to12;
                        boolean[][][][][][][][][] depth4Entries = depth3Entries[idxDepth3];
                        if (depth4Entries != null) {
                            remainder %= numPixDepth4to12;
                            int idxDepth4 = remainder / numPixDepth5to12;
                            boolean[][][][][][][][] depth5Entries = depth4Entries[idxDepth4];
                            if (depth5Entries != null) {
                                remainder %= numPixDepth5to12;
                                int idxDepth5 = remainder / numPixDepth6to12;
                                boolean[][][][][][][] depth6Entries = depth5Entries[idxDepth5];
                                if (depth6Entries != null) {
                                    remainder %= numPixDepth6to12;
                                    int idxDepth6 = remainder / numPixDepth7to12;
                                    boolean[][][][][][] depth7Entries = depth6Entries[idxDepth6];
                                    if (depth7Entries != null) {
                                        remainder %= numPixDepth7to12;
                                        int idxDepth7 = remainder / numPixDepth8to12;
                                        boolean[][][][][] depth8Entries = depth7Entries[idxDepth7];
                                        if (depth8Entries != null) {
                                            remainder %= numPixDepth8to12;
                                            int idxDepth8 = remainder / numPixDepth9to12;
                                            boolean[][][][] depth9Entries = depth8Entries[idxDepth8];
                                            if (depth9Entries != null) {
                                                remainder %= numPixDepth9to12;
                                                int idxDepth9 = remainder / numPixDepth10to12;
                                                boolean[][][] depth10Entries = depth9Entries[idxDepth9];
                                                if (depth10Entries != null) {
                                                    remainder %= numPixDepth10to12;
                                                    int idxDepth10 = remainder / numPixDepth11to12;
                                                    boolean[][] depth11Entries = depth10Entries[idxDepth10];
                                                    if (depth11Entries != null) {
                                                        remainder %= numPixDepth11to12;
                                                        int idxDepth11 = remainder / numPixDepth12;
                                                        boolean[] depth12Entries = depth11Entries[idxDepth11];
                                                        if (depth12Entries != null) {
                                                            // The remainder is below 16 here, so % 4 leaves the
                                                            // leaf position 0..3.
                                                            int idxDepth12 = remainder % numPixDepth12;
                                                            return depth12Entries[idxDepth12];
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Reached when some level on the path was never created, so the index is not in the
            // set.
            return false;
        } else {
            throw new GaiaException("PixIdx must be in range [0, numPix-1 (=" + (numPixDepth0to12 - 1) + ")]");
        }
    }

    static {
        // 2^24 leaves under one root, down to 2^2 under a depth-11 node. Math.pow returns these
        // powers of two exactly, so the int casts lose nothing.
        numPixDepth1to12 = (int)Math.pow(2.0D, 24.0D);
        numPixDepth2to12 = (int)Math.pow(2.0D, 22.0D);
        numPixDepth3to12 = (int)Math.pow(2.0D, 20.0D);
        numPixDepth4to12 = (int)Math.pow(2.0D, 18.0D);
        numPixDepth5to12 = (int)Math.pow(2.0D, 16.0D);
        numPixDepth6to12 = (int)Math.pow(2.0D, 14.0D);
        numPixDepth7to12 = (int)Math.pow(2.0D, 12.0D);
        numPixDepth8to12 = (int)Math.pow(2.0D, 10.0D);
        numPixDepth9to12 = (int)Math.pow(2.0D, 8.0D);
        numPixDepth10to12 = (int)Math.pow(2.0D, 6.0D);
        numPixDepth11to12 = (int)Math.pow(2.0D, 4.0D);
        numPixDepth12 = (int)Math.pow(2.0D, 2.0D);
        // 12 * 16,777,216 = 201,326,592, which fits in an int; it is the exclusive upper bound for
        // every range check.
        numPixDepth0to12 = 12 * numPixDepth1to12;
    }
}
