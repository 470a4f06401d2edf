/*
 * Configures the parent appender from properties keyed by the runtime class name plus ".brokerUrl"
 * and ".channel". A missing broker URL makes construction throw.
 */
package gaia.cu1.tools.infra.logging;

import gaia.cu1.tools.util.props.PropertyLoader;

@Deprecated
public class GaiaActiveMqAppender extends ActiveMqAppender {

    public GaiaActiveMqAppender() {
        String url = PropertyLoader.getProperty(this.getClass().getName()+".brokerUrl");
        String channel = PropertyLoader.getProperty(this.getClass().getName()+".channel");
        
        setBrokerUrl(url);
        setDestinationName(channel);
    }
}
