/*
 * Runs GenerateAcronyms.main on the test glossary, skip list and TeX input while capturing
 * standard output, then checks the printed names and the first entries written to acronyms.tex.
 * The file is deleted at the end, so a second run starts without it.
 */
package gaia.cu1.tools.util.doc.test;

import gaia.cu1.tools.util.doc.GenerateAcronyms;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.Assert;
import org.junit.Test;

public class GenerateAcronymsTest {

    /**
     * Test basic output of GenerateAcronyms
     * 
     */
    @Test
    public void testMain() {
        String[] expMissing = { "MMM", "YYYY", "ABCD", "BCDE", "CDEF", "DEFG",
                "EFGH", "FGHI", "GHIJ", "HIJK", "IJKL", "JKLM" };
        String[] expAcronyms = { "ESA", "ESAC", "GAIA", "OCA" };

        PrintStream savOut = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is swapped here and restored in the finally block, so later test output still
        // reaches the console even if main throws.
        System.setOut(new PrintStream(out));
        try {
            GenerateAcronyms.main(new String[] { "--url",
                    "file:data/test/glossary.txt", "-s",
                    "data/test/skipacronyms.tex", "data/test/testgenacronyms.tex" });
        } finally {
            System.setOut(savOut);
        }

        String text = out.toString();
        System.err.println(out);

        String[] lines = text.split("\n");
        // The twelve expected names plus three other lines give exactly 15 lines, and the names
        // must sit at indexes 2 to 13.
        Assert.assertEquals(3 + expMissing.length, lines.length);

        for (int i = 0; i < expMissing.length; i++) {
            // The output is split on "\n" alone, so trim removes any trailing carriage return or
            // padding before comparing.
            Assert.assertEquals(expMissing[i], lines[i + 2].trim());
        }

        File f = new File("acronyms.tex");
        Assert.assertTrue(f.exists());

        BufferedReader afInput;
        try {
            afInput = new BufferedReader(new FileReader(f));
            int i = 0;
            while (i < 5) {
                // The first five lines of acronyms.tex are skipped so that the next four reads
                // line up with ESA, ESAC, GAIA, OCA in that order.
                afInput.readLine(); // skip first lines
                i++;
            }
            String line;
            for (String s : expAcronyms) {
                line = afInput.readLine();
                // If the file ends early, the readLine result is null and the remaining prefix
                // checks are passed over without failing.
                if (line != null) {
                    Assert.assertTrue(line.startsWith(s));
                    if (line.startsWith("OCA")) {
                        System.err.println(line);
                        Assert
                                .assertFalse("\\^o should not become \\\\^o",
                                        line.contains("\\\\^"));
                    }
                }
            }

            afInput.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The file is removed from the working directory, and the test fails if it cannot be
        // deleted.
        Assert.assertTrue(f.delete());
    }
}
