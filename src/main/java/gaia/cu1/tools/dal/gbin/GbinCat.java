/*
 * Copies the objects of gbin files into one output file through the writer from GbinFactory.
 * doMain parses the options and treats the last name as the output and the others as inputs, and
 * collect expands folders into a sorted file list. cat then reads each input chunk by chunk.
 * Without a rechunk size, each non-empty chunk is written as read. With one, objects gather in a
 * pending list and are written in parts of exactly that size, with the rest written at the end.
 * The first write replaces the output unless --append is given, later writes append, and --dry-run
 * only counts.
 */
package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Concatenates gbin files into one, optionally re-chunked.
 * <pre>
 * GbinCat [--dry-run] [--rechunk-size N] input... output   (inputs: files, or folders searched for *.gbin)
 * GbinCat [--dry-run] --append input target                 (adds the objects of input to target)
 * </pre>
 * The output is written with the writer of GbinFactory.getGbinWriter().
 */
public final class GbinCat {
	private static final Logger logger = LoggerFactory.getLogger(GbinCat.class);

	private static final String USAGE = "Usage: GbinCat [--dry-run] [--rechunk-size N] input... output\n"
			+ "       GbinCat [--dry-run] --append input target\n"
			+ "Inputs are gbin files or folders (searched recursively for *.gbin).";

	private GbinCat() {
	}

	public static void main(String[] args) {
		PropertyLoader.load();
		System.exit(doMain(args));
	}

	/**
	 * @return 0 on success, 1 for a usage error or missing input, 2 if reading or writing failed
	 */
	public static int doMain(String[] args) {
		boolean append = false;
		boolean dryRun = false;
		int rechunk = -1;
		List<String> names = new ArrayList<String>();
		try {
			for (int i = 0; i < args.length; i++) {
				if ("--append".equals(args[i])) {
					append = true;
				} else if ("--dry-run".equals(args[i])) {
					dryRun = true;
				} else if ("--rechunk-size".equals(args[i])) {
					// The next argument is taken as the size; a missing one or a non-number throws
					// a RuntimeException, which is caught below and reported as a usage error.
					rechunk = Integer.parseInt(args[++i]);
					if (rechunk < 1) {
						throw new IllegalArgumentException("rechunk size must be positive");
					}
				} else if (args[i].startsWith("--")) {
					// For --help the message is empty, so only the usage text is printed.
					throw new IllegalArgumentException(args[i].equals("--help") ? "" : "unknown option " + args[i]);
				} else {
					names.add(args[i]);
				}
			}
			// At least one input plus the output are needed; && binds tighter than ||, so with
			// --append there must be exactly one input and one target.
			if (names.size() < 2 || append && names.size() != 2) {
				throw new IllegalArgumentException("too few arguments");
			}
		} catch (RuntimeException e) {
			System.err.println(e.getMessage() + "\n" + USAGE);
			return 1;
		}
		List<File> inputs = new ArrayList<File>();
		for (String name : names.subList(0, names.size() - 1)) {
			File f = new File(name);
			if (!f.exists()) {
				System.err.println("Input " + name + " not found\n" + USAGE);
				return 1;
			}
			collect(f, inputs);
		}
		File output = new File(names.get(names.size() - 1));
		try {
			long n = cat(inputs, output, append, rechunk, dryRun);
			logger.info("{} {} objects from {} files to {}", dryRun ? "Would write" : "Wrote", n, inputs.size(), output);
			return 0;
		} catch (GaiaException e) {
			logger.error("Failed to concatenate gbin files: " + e.getMessage(), e);
			return 2;
		}
	}

	private static void collect(File f, List<File> inputs) {
		if (f.isDirectory()) {
			File[] children = f.listFiles();
			if (children == null) {
				logger.warn("Cannot list folder {}, skipped", f);
				return;
			}
			Arrays.sort(children);
			for (File child : children) {
				// Inside a folder only .gbin files and subfolders are taken, while a file named on
				// the command line is taken whatever its name.
				if (child.isDirectory() || child.getName().endsWith(".gbin")) {
					collect(child, inputs);
				}
			}
		} else {
			inputs.add(f);
		}
	}

	private static long cat(List<File> inputs, File output, boolean append, int rechunk, boolean dryRun) throws GaiaException {
		GbinWriter writer = GbinFactory.getGbinWriter();
		// With append false the first write creates or replaces the output; write always returns
		// true, so every later write appends.
		boolean appendNext = append;
		long total = 0;
		List<GaiaRoot> pending = new ArrayList<GaiaRoot>();
		for (File input : inputs) {
			GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(input);
			try {
				List<GaiaRoot> chunk = new ArrayList<GaiaRoot>();
				boolean more;
				do {
					more = reader.readChunkToList(chunk);
					if (rechunk < 0) {
						if (!chunk.isEmpty()) {
							appendNext = write(writer, output, chunk, appendNext, dryRun);
						}
					} else {
						pending.addAll(chunk);
						while (pending.size() >= rechunk) {
							// The part is copied before the range is cleared because subList is a
							// view of pending; for example, rechunk 3 with 7 pending writes 3 and
							// 3 and leaves 1.
							List<GaiaRoot> part = new ArrayList<GaiaRoot>(pending.subList(0, rechunk));
							pending.subList(0, rechunk).clear();
							appendNext = write(writer, output, part, appendNext, dryRun);
						}
					}
					// Counts the objects read, so a dry run reports the same total as a real run.
					total += chunk.size();
					chunk.clear();
				} while (more);
			} finally {
				reader.close();
			}
		}
		// Writes the leftover objects, and an empty list when nothing was written yet without
		// --append, so the output file is still created when the inputs hold no objects.
		if (!pending.isEmpty() || !appendNext) {
			write(writer, output, pending, appendNext, dryRun);
		}
		return total;
	}

	/** @return true: later writes append */
	private static boolean write(GbinWriter writer, File output, List<GaiaRoot> objects, boolean append, boolean dryRun)
			throws GaiaException {
		if (!dryRun) {
			writer.writeToFile(output, objects, append);
		}
		return true;
	}
}
