package gaia.cu1.tools.dal.gbin.icd;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.time.DurationFormatUtils;
import org.apache.commons.math3.util.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to append file summaries from a delivery area into a Delivery Form. Assumes that the
 * folders are in alphabetic order.
 * 
 */
public class GbinFileSummaryCollector {

        private static final Logger LOG = LoggerFactory
			.getLogger(GbinFileSummaryCollector.class);

    /**
     * Progress is logged at most once per interval, and the interval is only checked when a result
     * arrives.
     */
    private static final long PROGRESS_LOG_INTERVAL_MS = 10 * 1000;

    /**
     * 0 means one thread per available processor, 1 processes files in the calling thread, and
     * larger values size the pool directly.
     */
    private int nThreads;
    private ExecutorService executor = null;
    private OrderedCompletionService<Pair<String, GbinFileData>> completionService;
    private Pattern icdPattern;

    /**
     * @param threads number of threads to use when processing files
     *
     */
    public GbinFileSummaryCollector(int threads) {
        nThreads = threads;

        // Matches paths relative to the delivery root, e.g.
        // mdb/cu1/foo/Astro/001/002/Astro_001-002-003.gbin. The file name must repeat the class
        // folder and both number folders.
        String icdPatternString = "mdb/c\\w+(?:/\\w+)*/(\\w+)/(\\d\\d\\d)/(\\d\\d\\d)/\\1_\\2-\\3-\\d\\d\\d\\.gbin";
        // On platforms with another separator, each '/' in the regex is replaced by the quoted
        // separator so the pattern still matches relative paths.
        if (!"/".equals(File.separator)) {
            icdPatternString = icdPatternString.replace("/", Pattern.quote(File.separator));
        }
        icdPattern = Pattern.compile(icdPatternString);
    }

    /**
     * Use, and auto-detect, the number of processors.
     */
    public GbinFileSummaryCollector() {
        this(0);
    }

    /**
     * Walk the file tree, and build and append the summary for each file we find.
     *
     * @param gbinFileFolder top-level folder containing all the data.
     * @param appender appender to write the summary.
     * @throws GaiaDataAccessException if we don't get on with the files
     * @throws GaiaConfigurationException if we have internal issues configuring the appender
     * @throws InterruptedException if we get a call to shut down before we're done
     */
    public void collectDataFromFolder(File gbinFileFolder, final GeneratorAppender appender)
                    throws GaiaDataAccessException, GaiaConfigurationException, InterruptedException {
        final Path topPath = gbinFileFolder.toPath();

        GbinVisitor visitor;
        // Class folders are found first and sorted, so files reach the appender grouped by class
        // in alphabetical folder order, as GeneratorAppender requires.
        ArrayList<Path> classFoldersToProcess = collectPathsToProcess(topPath);

        if (1 == nThreads) {
            visitor = new UnthreadedVisitor(topPath, appender);
            walkPathList(topPath, classFoldersToProcess, visitor);
            appender.writeAndReset();
        } else {
            // Use an OrderedCompletionService to ensure the order is consistent with the walk order.
            visitor = new GbinVisitor(topPath);
            setupCompletionService();
            // The walk itself runs as a task on the pool, so it takes one worker thread while this
            // thread consumes the results.
            Future<Void> walk = executor.submit(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    try {
                        walkPathList(topPath, classFoldersToProcess, visitor);
                    } catch (Exception e) {
                        LOG.error("Error walking " + topPath, e);
                        throw e;
                    } finally {
                        // Submitted only after every file task, so it comes out of the ordered
                        // completion service last and ends the consumer loop.
                        submitEofMarkerToExecutor();
                    }
                    return null;
                }
            });
            try {
                processExecutorServiceFiles(appender);
                rethrowWalkFailure(walk, topPath);
            } finally {
                // Also when collecting failed, or the pool's threads keep the JVM alive.
                executor.shutdown();
            }
        }
    }

    private static void rethrowWalkFailure(Future<Void> walk, Path topPath)
            throws GaiaDataAccessException, GaiaConfigurationException, InterruptedException {
        try {
            walk.get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof GaiaDataAccessException) {
                throw (GaiaDataAccessException) e.getCause();
            } else if (e.getCause() instanceof GaiaConfigurationException) {
                throw (GaiaConfigurationException) e.getCause();
            }
            throw new GaiaDataAccessException("An error occured while processing files in " + topPath, e);
        }
    }

    protected void walkPathList(Path topPath, ArrayList<Path> classFoldersToProcess, FileVisitor<Path> visitor)
            throws GaiaDataAccessException, GaiaConfigurationException {
        try {
            for (Path folder : classFoldersToProcess) {
                Files.walkFileTree(topPath.resolve(folder), visitor);
            }
            // At this point, all the files are submitted to the executorService (or processed in the case where nThreads = 1)
        } catch (IOException e) {
            // Crack our exception open for useful errors - buts potentially bury
            // others
            if (e.getCause() instanceof GaiaDataAccessException) {
                // GbinVisitor wraps Gaia exceptions in IOException to pass them through
                // walkFileTree. They are unwrapped here so callers see the original type.
                throw (GaiaDataAccessException) e.getCause();
            } else if (e.getCause() instanceof GaiaConfigurationException) {
                throw (GaiaConfigurationException) e.getCause();
            } else {
                throw new GaiaDataAccessException("An error occured while processing files in " + topPath, e);
            }
        }
    }

    protected ArrayList<Path> collectPathsToProcess(Path topPath) throws GaiaDataAccessException {
        try {
            FolderIdentifier folderIdentifier = new FolderIdentifier(topPath);
            Files.walkFileTree(topPath, folderIdentifier);

            ArrayList<Path> list = new ArrayList<Path>(folderIdentifier.classFolders);
            // Sort the folders
            Collections.sort(list);

            return list;
        } catch (IOException e) {
            throw new GaiaDataAccessException("An error occured while processing files in " + topPath, e);
        }
    }

    public class FolderIdentifier extends SimpleFileVisitor<Path> {
        private final Path topPath;
        /**
         * A set, since many number folders share one class folder.
         */
        private final HashSet<Path> classFolders = new HashSet<Path>();

        public FolderIdentifier(Path topPath) {
            this.topPath = topPath;
        }

        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
            Path relativePath = topPath.relativize(file);

            if (isIcdGbinFile(relativePath)) {
                // Three levels up from the file is the class folder:
                // .../Astro/001/002/Astro_001-002-003.gbin gives .../Astro.
                Path classFolder = relativePath.getParent().getParent().getParent();
                LOG.debug("Adding {}", classFolder);
                classFolders.add(classFolder);
                // One matching file identifies the class folder, so the rest of this directory is
                // skipped.
                return FileVisitResult.SKIP_SIBLINGS;
            } else {
                return super.visitFile(file, attrs);
            }
        }
    }

    public class GbinVisitor extends SimpleFileVisitor<Path> {
        private final Path topPath;

        public GbinVisitor(Path topPath) {
            this.topPath = topPath;
        }

        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
            Path relativePath = topPath.relativize(file);

            if (isIcdGbinFile(relativePath)) {
                LOG.debug("Adding {}", file);
                try {
                    processFile(file);
                } catch (GaiaException e) {
                    throw new IOException(e);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }

            return super.visitFile(file, attrs);
        }

        public void processFile(Path file) throws GaiaDataAccessException, GaiaConfigurationException,
                        InterruptedException {
            submitFileToExecutor(file, topPath);
        }

        public Path getTopPath() {
            return topPath;
        }
    }

    /**
     * Visitor with no threading. 
     */
    public class UnthreadedVisitor extends GbinVisitor {
        private GeneratorAppender appender;

        /**
         * Constructor
         * @param topPath The common path in the input paths.
         * @param appender The appender from which will write the output.
         */
        public UnthreadedVisitor(Path topPath, GeneratorAppender appender) {
            super(topPath);
            this.appender = appender;
        }

        /**
         * @param file The file path to process through the reader.
         * @throws GaiaDataAccessException
         * @throws GaiaConfigurationException
         */
        public void processFile(Path file) throws GaiaDataAccessException, GaiaConfigurationException {
            Pair<String, GbinFileData> pair = collectGbinFileData(file, getTopPath());
            // Runs in the walking thread, so items are appended in walk order without any
            // executor.
            appender.addItem(pair.getKey(), pair.getValue());
        }
    }

    /**
     * @param relativePath The path relative to the top path.
     * @return true if this file is for ICD.
     * @throws IOException
     */
    public boolean isIcdGbinFile(final Path relativePath) throws IOException {
        String uName = relativePath.toFile().getName().toUpperCase();

        // The extension check ignores case, but the full pattern match does not.
        if (uName.endsWith(".GBIN")) {
            String relativeName = relativePath.toString();

            LOG.debug("Testing against pattern: {}", icdPattern);
            if (icdPattern.matcher(relativeName).matches()) {
                return true;
            } else {
                LOG.warn("Ignoring non ICD-gbin: files under the delivery root should match "
                                + "mdb/c.../.../ClassName/xxx/yyy/ClassName_xxx-yyy-zzz.gbin, but " + relativeName
                                + " did not match.");
            }
        } else {
            LOG.warn("Ignoring non-gbin file {}", relativePath);
        }

        return false;
    }

    public void submitFileToExecutor(final Path file, final Path topPath) throws InterruptedException {
        completionService.submit(new Callable<Pair<String, GbinFileData>>() {
            @Override
            public Pair<String, GbinFileData> call() {
                try {
                    return collectGbinFileData(file, topPath);
                } catch (Exception e) {
                    // An exception occurred. Without any data about the file, don't return anything. Count as an error.
                    LOG.warn("Exception processing file: " + file, e);
                    // Null stands for a failed file. The consumer counts it as an error rather
                    // than stopping.
                    return null;
                }
            }
        });
    }

    public void submitEofMarkerToExecutor() throws InterruptedException {
        completionService.submit(new Callable<Pair<String, GbinFileData>>() {
            @Override
            public Pair<String, GbinFileData> call() {
                // The "EOF" key with a null value marks the end of the submitted files.
                return new Pair<String, GbinFileData>("EOF", null);
            }
        });
    }

    protected Pair<String, GbinFileData> collectGbinFileData(Path file, Path topPath) throws GaiaDataAccessException {
        // A new reader is made per call, since GbinFileDataReader keeps per-file state and these
        // calls run on several threads.
        return new GbinFileDataReader(topPath).generateGbinFileData(file);
    }

    protected void processExecutorServiceFiles(GeneratorAppender appender) throws InterruptedException,
                    GaiaDataAccessException, GaiaConfigurationException {
        DecimalFormat df = new DecimalFormat("#,##0");
        int exCount = 0;
        long count = 0;
        long bytesCount = 0;
        long start = System.currentTimeMillis();
        long lastMsg = System.currentTimeMillis();
        boolean sawEof = false;
        Pair<String, GbinFileData> pair;

        while (!sawEof) {
            try {
                // Results come back in submission order, so appender calls keep the walk order.
                Future<Pair<String, GbinFileData>> future = completionService.take();
                pair = future.get();
                if (pair == null) {
                    // An exception occurred. Without any data about the file, count it as an error.
                    exCount++;
                } else if ("EOF".equals(pair.getKey())) {
                    // we're done, break out of the main loop.
                    sawEof = true;
                    break;
                } else {
                    // Good to go.
                    count++;
                    bytesCount += pair.getValue().getFileSize();
                    if (ArrayUtils.isEmpty(pair.getValue().getSolutionIds())) {
                        LOG.warn("{} has no solutionId values - this will cause the XMl validation to fail",
                                        pair.getValue().getPath());
                    }

                    appender.addItem(pair.getKey(), pair.getValue());
                }
            } catch (ExecutionException e) {
                exCount++;
                LOG.warn("Exception processing", e);
            }

            if (System.currentTimeMillis() - lastMsg > PROGRESS_LOG_INTERVAL_MS) {
                LOG.info("Processed {} files, {} bytes so far", count, df.format(bytesCount));
                lastMsg = System.currentTimeMillis();
            }

        }

        // done working through the folder...
        appender.writeAndReset();
        // Failed files do not stop the run. The summaries that succeeded are written and the pool
        // is shut down before the error count is raised.
        executor.shutdown();

        LOG.info("Finished processing {} files, {} bytes, {} errors in {}",
                        new Object[] {count, df.format(bytesCount), exCount,
                            DurationFormatUtils.formatDurationWords(
                            System.currentTimeMillis() - start, true, false) });

        if (exCount > 0) {
            // Go tidy up the mess before going any further...
            throw new GaiaDataAccessException(exCount
                            + " exception(s) seen while collecting the file information - check the log file for details.");
        }
    }

    protected void setupCompletionService() {
        int poolSize;
        if (0 == nThreads) {
            // Executors.newFixedThreadPool rejects a size below 1, so a negative thread count
            // fails here.
            poolSize = Runtime.getRuntime().availableProcessors();
        } else {
            poolSize = nThreads;
        }
        executor = Executors.newFixedThreadPool(poolSize);

        completionService = new OrderedCompletionService<>(executor);
    }
}
