/*
 * Deprecated GaiaTask base that builds a NodeManager at construction and forwards run, option
 * configuration and option processing to it.
 */
package gaia.cu1.tools.infra.nodes.exec;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.nodes.NodeManager;
import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.exec.GaiaTask;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.rmi.RemoteException;

@Deprecated
public abstract class AbstractNodeManagerTask implements GaiaTask {

    protected NodeManager manager;

    protected AbstractNodeManagerTask() throws GaiaException {
        // Properties must be loaded first because createNodeManager reads the id property.
        PropertyLoader.load();
        this.manager = createNodeManager();
    }

    protected NodeManager createNodeManager() throws GaiaException {

        // The key is NodeManager's canonical name plus ".id"; when it is unset, the manager keeps
        // whatever id the factory gave it.
        String customId = PropertyLoader.getProperty(NodeManager.class.getCanonicalName() + ".id");
        NodeManager mgr = GaiaFactory.getInstance(NodeManager.class);
        
        if (customId != null) {
            try {
                mgr.setId(customId);
            } catch (RemoteException e) {
                throw new GaiaException(e);
            }
        }

        return mgr;
    }
    
    @Override
    public void run() {

        try {
            // A failure to start is printed and swallowed, so run returns normally.
            manager.startNode();

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void configureOptions(ArgumentParser parser) {

        manager.configureOptions(parser);

    }

    @Override
    public void processOptions(ArgumentParser parser) {

        manager.processOptions(parser);

    }

}
