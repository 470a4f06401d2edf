package gaia.cu1.tools.infra.coordinator.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.coordinator.JmsSocCoordinator;
import gaia.cu1.tools.infra.jms.JmsMsgProcessor;
import gaia.cu1.tools.infra.jms.messageOperations.Redirect;
import gaia.cu1.tools.infra.jms.test.TestCaseWithJms;

import org.junit.After;
import org.junit.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestCaseWithJmsSocCoordinator extends TestCaseWithJms {

    /**
     * Reports setup and teardown failures, which are otherwise swallowed or rewrapped.
     */
    private static final Logger logger = LoggerFactory
            .getLogger(TestCaseWithJmsSocCoordinator.class);
    
    /** JmsMsgProcessor hooked to the hub. */
    protected JmsMsgProcessor hub = null;
    
    /** The name of the SOC Coordinator hub queue. */
    protected static final String SOC_QUEUE = "SOC_QUEUE";
    
    /** A JmsSocCoordinator. */
    protected JmsSocCoordinator coordinator = null;
    
    @Before
    public void setupTestCaseWithJmsSocCoordinator() {
        // A failure here is logged and stops the test before it runs.
        try {
            // The hub takes messages arriving on SOC_QUEUE over the inherited jms connection and
            // redirects them to DESTINATION.
            hub = new JmsMsgProcessor<>(jms, SOC_QUEUE,
                    new Redirect<>("DESTINATION")); 
        } catch (GaiaException e) {
            logger.error("Test initialization error", e);
            // Rewrapped unchecked so the setup method needs no throws clause; the coordinator is
            // then never built.
            throw new IllegalStateException("Test initialization error", e);
        }
        coordinator = new JmsSocCoordinator();    
    }

    @After
    public void tearDownTestCaseWithJmsSocCoordinator() {
        try {
            // The inner finally clears hub and stops the coordinator even when disconnect throws.
            // A GaiaException from either step is only logged, so cleanup does not fail the test.
            try {
                if (hub != null) {
                    hub.disconnect();
                }
            } finally {
                hub = null;
                if (coordinator != null) {
                    coordinator.stop();
                    coordinator = null;
                }
            }
        } catch (GaiaException e) {
            logger.error("Test shutdown error", e);
        }
    }
    
}
