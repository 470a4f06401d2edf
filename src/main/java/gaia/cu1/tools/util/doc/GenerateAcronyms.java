package gaia.cu1.tools.util.doc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Program that writes the list of acronyms used by LaTeX files, as the table
 * <code>acronyms.tex</code> in the working directory, taking their meaning from a glossary.
 * <p>
 * Run as <code>java gaia.cu1.tools.util.doc.GenerateAcronyms --url &lt;glossary URL&gt;
 * [-s &lt;tex file of acronyms to skip&gt;] file.tex ...</code>. An acronym is a word of two or
 * more capital letters or digits starting with a letter, not a LaTeX command. Each glossary line
 * holds an acronym, then (after white space) its meaning; lines starting with '#' are comments.
 * The acronyms not in the glossary are listed on standard output.
 */
public class GenerateAcronyms {

    /** the file written */
    public static final String OUTPUT = "acronyms.tex";

    private static final Pattern ACRONYM = Pattern.compile("(?<![\\\\A-Za-z0-9])[A-Z][A-Z0-9]+(?![A-Za-z0-9])");

    public static void main(String[] args) {
        try {
            run(args);
        } catch (IOException e) {
            System.err.println("GenerateAcronyms failed: " + e.getMessage());
        }
    }

    private static void run(String[] args) throws IOException {
        String url = null;
        Set<String> skip = new LinkedHashSet<String>();
        List<String> texFiles = new ArrayList<String>();
        for (int i = 0; i < args.length; i++) {
            if ("--url".equals(args[i]) && i + 1 < args.length) {
                url = args[++i];
            } else if ("-s".equals(args[i]) && i + 1 < args.length) {
                skip.addAll(findAcronyms(new FileReader(args[++i])));
            } else {
                texFiles.add(args[i]);
            }
        }
        if (url == null || texFiles.isEmpty()) {
            System.out.println("Usage: GenerateAcronyms --url <glossary URL> [-s <skip.tex>] <file.tex> ...");
            return;
        }
        Map<String, String> glossary = readGlossary(new URL(url));
        Set<String> used = new LinkedHashSet<String>();
        for (String f : texFiles) {
            used.addAll(findAcronyms(new FileReader(f)));
        }
        used.removeAll(skip);

        Map<String, String> found = new TreeMap<String, String>();
        List<String> missing = new ArrayList<String>();
        for (String a : used) {
            if (glossary.containsKey(a)) {
                found.put(a, glossary.get(a));
            } else {
                missing.add(a);
            }
        }
        System.out.println(used.size() + " acronyms used in " + texFiles + ", " + found.size() + " in the glossary " + url);
        System.out.println("Not in the glossary:");
        for (String a : missing) {
            System.out.println("  " + a);
        }
        System.out.println(OUTPUT + " written with " + found.size() + " acronyms");

        PrintWriter out = new PrintWriter(OUTPUT, "UTF-8");
        try {
            out.println("% Acronym list written by " + GenerateAcronyms.class.getName() + " from " + url);
            out.println("\\begin{tabular}{ll}");
            out.println("\\hline");
            out.println("\\textbf{Acronym} & \\textbf{Description} \\\\");
            out.println("\\hline");
            for (Map.Entry<String, String> e : found.entrySet()) {
                out.println(e.getKey() + " & " + e.getValue() + " \\\\");
            }
            out.println("\\hline");
            out.println("\\end{tabular}");
        } finally {
            out.close();
        }
    }

    /** @return the acronyms of a text, in the order they first appear */
    private static Set<String> findAcronyms(Reader reader) throws IOException {
        Set<String> result = new LinkedHashSet<String>();
        BufferedReader in = new BufferedReader(reader);
        try {
            String line;
            while ((line = in.readLine()) != null) {
                int comment = line.indexOf('%');
                while (comment > 0 && line.charAt(comment - 1) == '\\') {
                    comment = line.indexOf('%', comment + 1);
                }
                Matcher m = ACRONYM.matcher(comment >= 0 ? line.substring(0, comment) : line);
                while (m.find()) {
                    result.add(m.group());
                }
            }
        } finally {
            in.close();
        }
        return result;
    }

    /** @return the meaning of each acronym of the glossary */
    private static Map<String, String> readGlossary(URL url) throws IOException {
        Map<String, String> result = new TreeMap<String, String>();
        BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\s+", 2);
                result.put(parts[0], parts.length > 1 ? parts[1].trim() : "");
            }
        } finally {
            in.close();
        }
        return result;
    }
}
