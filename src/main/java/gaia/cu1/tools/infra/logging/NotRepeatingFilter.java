/*
 * Denies any event whose message equals the previous event's message, and otherwise stays neutral.
 * lastEvent is updated even for denied events, so in a run of identical messages only the first
 * passes.
 */
package gaia.cu1.tools.infra.logging;

import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

@Deprecated
public class NotRepeatingFilter extends Filter {

    protected LoggingEvent lastEvent = null;
    
    @Override
    public int decide(LoggingEvent event) {
        int result = Filter.NEUTRAL;
        if (lastEvent!=null && event.getMessage().equals(lastEvent.getMessage())) {
            result = Filter.DENY;
        }
        lastEvent = event;
        
        return result;
    }

}
