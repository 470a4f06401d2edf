package gaia.cu1.tools.util.exec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the output or error stream of a child process on its own thread and logs each line, so
 * the child never blocks on a full pipe.
 */
public class InputStreamReaderThread extends Thread {

    private static final Logger logger = LoggerFactory.getLogger(InputStreamReaderThread.class);

    private final InputStream in;
    private final UnixStream which;

    /**
     * @param in the stream to read
     * @param which the stream it is, STDERR lines are logged as warnings
     * @throws IllegalArgumentException if in is null
     */
    public InputStreamReaderThread(InputStream in, UnixStream which) {
        if (in == null) {
            throw new IllegalArgumentException("No input stream given for " + which);
        }
        this.in = in;
        this.which = which;
        setDaemon(true);
    }

    @Override
    public void run() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (which == UnixStream.STDERR) {
                    logger.warn(which + "> " + line);
                } else {
                    logger.info(which + "> " + line);
                }
            }
        } catch (IOException e) {
            logger.error("Cannot read " + which + ": " + e.getMessage(), e);
        }
    }
}
