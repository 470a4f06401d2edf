package gaia.cu1.tools.satellite.attitude.rsls;

import gaia.cu1.tools.exception.GaiaException;

import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.custommonkey.xmlunit.DetailedDiff;
import org.custommonkey.xmlunit.Difference;
import org.custommonkey.xmlunit.NodeDescriptor;
import org.custommonkey.xmlunit.XMLTestCase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Diff two xml files. The diffs are printed at INFO level.
 */
public class XmlDiff extends XMLTestCase {

    /**
     * Shared by all instances; the calls below log every difference at INFO.
     */
    private static final Logger logger = LoggerFactory.getLogger(XmlDiff.class);
    /**
     * Holds the result of the latest diff call. It is empty before the first call and is replaced,
     * not appended to, by each later call.
     */
    private List<Difference> allDifferences = new ArrayList<Difference>();

    /**
     * Diff the given XML files.
     * 
     * @param file1
     *            The path to the first file.
     * @param file2
     *            The path to the second file.
     */
    public void diff(String file1, String file2) {

        Path path1 = FileSystems.getDefault().getPath(file1);
        Path path2 = FileSystems.getDefault().getPath(file2);

        try {
            // The first file is the control document and the second the test document, so
            // "control" and "test" in each logged difference mean file1 and file2.
            String myControlXML = new String(Files.readAllBytes(path1));
            String myTestXML = new String(Files.readAllBytes(path2));
            DetailedDiff myDiff = new DetailedDiff(compareXML(myControlXML, myTestXML));
            allDifferences = myDiff.getAllDifferences();
            for (Difference diff : allDifferences) {
                logger.info(diff2string(diff));
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("Unable to diff " + file1 + " and " + file2, e);
        }
    }

    /**
     * Get the list of differences found in the files.
     * 
     * @return The list of differences.
     */
    public List<Difference> getDifferences() {
        return allDifferences;
    }

    private String diff2string(Difference diff) {
        StringBuffer buf = new StringBuffer();
        // Produces "Found diff <description> '<control value>' with '<test value>' - when
        // comparing", a CRLF, then the control node detail, " to " and the test node detail.
        buf.append("Found diff ").append(diff.getDescription())
                .append(" '")
                .append(diff.getControlNodeDetail().getValue())
                .append("' with '")
                .append(diff.getTestNodeDetail().getValue())
                .append("' - when comparing \r\n");
        NodeDescriptor.appendNodeDetail(buf, diff.getControlNodeDetail());
        buf.append(" to ");
        NodeDescriptor.appendNodeDetail(buf, diff.getTestNodeDetail());
        return buf.toString();

    }

    /**
     * Compare two xml files and print the differences to the output.
     * 
     * @param args Arguments. 
     * @throws GaiaException If not correct number of arguments are passed.
     */
    public static void main(String[] args) throws GaiaException {
        
        // Exactly two arguments, control file first, then test file.
        if(args.length != 2){
            throw new GaiaException("Expecting xml files to compare in arguments 1 and 2");
        }
        
        XmlDiff diff = new XmlDiff();
        diff.diff(args[0], args[1]);

    }

}
