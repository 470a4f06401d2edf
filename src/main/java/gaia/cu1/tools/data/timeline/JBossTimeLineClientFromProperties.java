/*
 * Builds a JBossTimeLineClient whose URL comes from one configuration property, and forwards the
 * three client calls to it unchanged. The property is read once, in the constructor, so a missing
 * value fails construction before any network call is made.
 */
package gaia.cu1.tools.data.timeline;

import gaia.cu1.gaiatools.timeline.dm.Data;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Map;

public class JBossTimeLineClientFromProperties implements TimeLineAccumulatorClient {

    private final JBossTimeLineClient delegate;
    
    public JBossTimeLineClientFromProperties() {
        String url;
        try {
            // The checked configuration exception is turned into an unchecked GaiaFailure, because
            // a constructor used this way cannot declare it.
            url = getTimeLineServerUrl();
        } catch (GaiaConfigurationException e) {
            throw new GaiaFailure(e);
        }
        delegate = new JBossTimeLineClient(url);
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
    
    /**
     * Returns the configured value as it is; only a null result, meaning the property is unset, is
     * treated as an error, and its message gives an example of the expected URL form.
     */
    public static String getTimeLineServerUrl() throws GaiaConfigurationException {
        String url = PropertyLoader.getProperty("gaia.cu1.tools.data.timeline.TimeLineAccumulator.url");
        if (url==null) {
            throw new GaiaConfigurationException("Missing property: gaia.cu1.tools.data.timeline.TimeLineAccumulator.url, it should be a value like socket://timelinehost:9000/?serializationtype=jboss");
        }
        return url;
    }

}
