package gaia.cu1.tools.infra.processControl;

/**
 * Command line entry point; delegates to ProcessStartupProcedure.
 */
public class ProcessLauncher {

    /**
     * @param args The program arguments, see ProcessStartupProcedure.launch()
     */
    public static void main(String[] args) {
        // A new procedure is created for each run, and its constructor also sets up
        // DpacCommonEnvironment.
        ProcessStartupProcedure instance = new ProcessStartupProcedure();
        instance.launch(args);
    }
    
}
