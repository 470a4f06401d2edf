/*
 * Sends timeline data maps as JMS messages to one channel on an ActiveMQ broker given by URL.
 * startNetworkClient opens an ActiveMqSupport connection and gets a client terminal for the
 * channel. addToRemote sends each map through that terminal, and stopNetworkClient closes the
 * terminal and then disconnects. Both the terminal and the connection are instance state set by
 * start, so sends need start to have run first.
 */
package gaia.cu1.tools.data.timeline;

import gaia.cu1.gaiatools.timeline.dm.Data;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.jms.ActiveMqSupport;
import gaia.cu1.tools.infra.jms.terminals.ClientMsgTerminal;

import java.io.Serializable;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmsTimeLineClient implements TimeLineAccumulatorClient {

    private static final Logger logger = LoggerFactory.getLogger(JmsTimeLineClient.class);
    
    private final String url;
    private ActiveMqSupport jms;
    private final String channel;
    private ClientMsgTerminal<Serializable, Serializable> terminal;
    
    public JmsTimeLineClient(String url, String channel) {
        this.url = url;
        this.channel = channel;
    }
    
    @Override
    public void addToRemote(Map<String, Map<Integer, Data>> remoteData) {
        Serializable data;
        // Maps that already implement Serializable are sent as they are; others are shallow-copied
        // into a HashMap, so the inner maps and Data values are the same objects.
        if (remoteData instanceof Serializable) {
            data = (Serializable) remoteData;
        } else {
            data = new HashMap<String, Map<Integer, Data>>(remoteData);
        }
        try {
            terminal.send(data);
        } catch (JMSException e) {
            // JMSException is checked but addToRemote declares none, so it is wrapped in an
            // unchecked exception that names the channel and the broker.
            throw new UndeclaredThrowableException(e, "Error sending message to JMS channel "+channel+" to broker "+url);
        }
    }

    @Override
    public void startNetworkClient() throws GaiaException {
        // The connection is assigned before the terminal lookup, so if the lookup fails jms is set
        // while terminal stays null.
        jms = new ActiveMqSupport(url);
        try {
            terminal = jms.getClientMsgTerminal(channel);
        } catch (Exception e) {
            throw new GaiaException("Error connecting to channel queue "+channel+" in broker "+url, e);
        } 
    }

    @Override
    public void stopNetworkClient() throws GaiaException {
        try {
            // terminal is null when startNetworkClient failed at the lookup; skipping close still
            // lets the connection be dropped below.
            if (terminal!=null) { 
                terminal.close();
            }
        } catch (Exception e) {
            throw new GaiaException("Error closing terminal connection", e);
        } finally {
            // The connection is always dropped, even when closing the terminal failed; if
            // disconnect also throws, its exception replaces the one from close.
            try {
                jms.disconnect();    
            } catch (JMSException e) {
                throw new GaiaException("Error closing jms connection", e);
            }
        }
    }
}
