/*
 * Runs the acronym program end to end: it writes a glossary, a skip list and a TeX file to a
 * temporary directory, captures standard output, then checks the report of missing acronyms and
 * the table written to the working directory.
 */
package gaia.cu1.tools.util.doc.test;

import gaia.cu1.tools.util.doc.GenerateAcronyms;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * Runs GenerateAcronyms on a glossary and TeX files it writes itself.
 */
public class GenerateAcronymsListTest {

    @Test
    public void testList() throws Exception {
        File dir = Files.createTempDirectory("acronyms").toFile();
        File glossary = write(dir, "glossary.txt", "# acronym meaning\nESA European Space Agency\nOCA Observatoire de la C\\^ote d'Azur\n");
        File skip = write(dir, "skip.tex", "TBD\n");
        // ESA, OCA, XYZ and TBD are found; the '%' comment hides NOTME, the commands hold no run
        // of capitals, and the skip file removes TBD.
        File tex = write(dir, "doc.tex", "\\section{ESA} The OCA and ESA use XYZ, TBD and \\LaTeX. % NOTME\n");
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Restored in the finally block so a failure does not leave standard output captured.
        System.setOut(new PrintStream(out));
        try {
            GenerateAcronyms.main(new String[] { "--url", glossary.toURI().toString(), "-s", skip.getPath(), tex.getPath() });
        } finally {
            System.setOut(saved);
        }
        String[] lines = out.toString().split("\n");
        // two header lines, the acronym missing from the glossary, a closing line
        Assert.assertEquals(4, lines.length);
        Assert.assertEquals("XYZ", lines[2].trim());
        List<String> table = Files.readAllLines(new File(GenerateAcronyms.OUTPUT).toPath(), StandardCharsets.UTF_8);
        // Table rows 0 to 4 are the remark, tabular start, rule, header and rule; sorted entries
        // follow, ESA then OCA.
        Assert.assertTrue(table.get(5).startsWith("ESA & European Space Agency"));
        Assert.assertTrue(table.get(6).startsWith("OCA & Observatoire de la C\\^ote"));
        Assert.assertTrue(new File(GenerateAcronyms.OUTPUT).delete());
    }

    private static File write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        f.deleteOnExit();
        return f;
    }
}
