/*
 * Reads the JMS broker URL and the channel name from two properties, builds a JmsTimeLineClient
 * from them and forwards every client call to it. Both lookups run in the constructor; either
 * value being unset throws an unchecked GaiaFailure naming its key, so no client is built without
 * both.
 */
package gaia.cu1.tools.data.timeline;

import gaia.cu1.gaiatools.timeline.dm.Data;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Map;

public class JmsTimeLineClientFromProperties implements TimeLineAccumulatorClient {

    private final JmsTimeLineClient delegate;
    
    public JmsTimeLineClientFromProperties() {
        String urlKey = "gaia.cu1.tools.data.timeline.TimeLineAccumulator.jmsBrokerUrl";
        String url = PropertyLoader.getProperty(urlKey);
        // The broker key is checked first, so when both keys are unset only the broker error is
        // reported.
        if (url==null) { 
            throw new GaiaFailure("The property '"+urlKey+"' for the broker to use to send messages to the JMS timeline server has not been configured");
        }
        String channelKey = "gaia.cu1.tools.data.timeline.TimeLineAccumulator.jmsChannel";
        String channel = PropertyLoader.getProperty(channelKey);
        if (channel==null) { 
            throw new GaiaFailure("The property '"+channelKey+"' for the channel to use to send messages to the JMS timeline server has not been configured");
        }
     
        
        // The delegate is final and created once; start and stop on this wrapper always act on the
        // same connection state.
        this.delegate = new JmsTimeLineClient(url, channel);
    }

    @Override
    public void addToRemote(Map<String, Map<Integer, Data>> remoteData) {
        delegate.addToRemote(remoteData);
    }

    @Override
    public void startNetworkClient() throws GaiaException {
        delegate.startNetworkClient();
    }

    @Override
    public void stopNetworkClient() throws GaiaException {
        delegate.stopNetworkClient();
    }
}
