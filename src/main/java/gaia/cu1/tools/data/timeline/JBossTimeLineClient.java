/*
 * Sends timeline data to a remote TimeLineAccumulator reached through a JbossObjectSource built
 * from a URL. startNetworkClient creates and starts that source in client mode and keeps the
 * object it yields. addToRemote forwards each map to that kept object, and stopNetworkClient shuts
 * the source down. Calls must therefore run in the order start, adds, stop. The static factory can
 * also build the source in server mode, paired with a provider that has no accumulator of its own.
 */
package gaia.cu1.tools.data.timeline;

import gaia.cu1.gaiatools.timeline.dm.Data;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.jboss.JbossObjectSource;
import gaia.cu1.tools.infra.jboss.ObjectProvider;

import java.util.Map;

public class JBossTimeLineClient implements TimeLineAccumulatorClient {

    /**
     * Set only by startNetworkClient; stopNetworkClient shuts it down.
     */
    private JbossObjectSource<TimeLineAccumulator> timeLineServerObject;
    /**
     * The proxy obtained from the started source; addToRemote needs startNetworkClient to have set
     * it, or it fails with a NullPointerException.
     */
    private TimeLineAccumulator timeLineServer;
    private final String url;
    
    public JBossTimeLineClient(String url) {
        this.url = url;
    }
    
    @Override
    public void addToRemote(Map<String, Map<Integer, Data>>remoteData) {
        this.timeLineServer.addToRemote(remoteData);
    }

    @Override
    public void startNetworkClient() throws GaiaException {       
        // false selects client mode; the factory has already started the source when getObject is
        // called on the next line.
        this.timeLineServerObject = getTimeLineAccumulatorJbossObject(this.url,false);
        this.timeLineServer = this.timeLineServerObject.getObject();      
    }

    @Override
    public void stopNetworkClient() throws GaiaException {
        this.timeLineServerObject.shutdown();
        
    }
    
    /**
     * Starts and returns a jboss object from a given url, as a client
     * if the run as server boolean is true it will start as server
     * 
     * @param url
     * @param runAsServer start as server or client   
     * @return the started object source
     */
    public static JbossObjectSource<TimeLineAccumulator> getTimeLineAccumulatorJbossObject(String url,
                                                                          boolean runAsServer) throws GaiaException {
        JbossObjectSource<TimeLineAccumulator> jbossSource = new JbossObjectSource<TimeLineAccumulator>(
                                                                                  TimeLineAccumulator.class,
                                                                                  url,
                                                                                  runAsServer,
                                                                                  new JBossTimelineClientProvider());
        // The source is started before it is returned, so callers can fetch its object at once.
        jbossSource.start();
        return jbossSource;
    }
    
   /**
    * Mockup class 
    * 
    */
    public static class JBossTimelineClientProvider implements ObjectProvider<TimeLineAccumulator> {
        
        @Override
        public TimeLineAccumulator getObject() throws GaiaException {
            // Every call fails, so this provider never supplies an accumulator of its own.
            throw new GaiaException("The server implementation is not supported by this class");
        }
    }

}
