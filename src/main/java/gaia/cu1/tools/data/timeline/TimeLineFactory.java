package gaia.cu1.tools.data.timeline;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.jboss.JbossObjectSource;
import gaia.cu1.tools.infra.jboss.ObjectProvider;

/**
 * Factory for obtaining TimeLineAccumulator client or server objects.
 * 
 * TimeLineAccumulatorServer implementes {@link TimeLineAccumulator} and has to be started as a
 * dedicated server
 * 
 *
 */
@Deprecated
public class TimeLineFactory implements ObjectProvider<TimeLineAccumulator> {

  // generates TimeLineAccumulatorServer objects for JBoss to serve
  @Override
  public TimeLineAccumulator getObject() throws GaiaException {
    // Every call creates a new server with its own cache, queue and background clean thread.
    return new TimeLineAccumulatorServer();
  }

  /**
   * Factory method for starting a new local timeline client.
   * 
   * @return the started client, or null if it could not be instantiated
   * @throws GaiaException
   */
  @Deprecated
  public static TimeLineAccumulatorLocal getLocalTimeLineAccumulator() throws GaiaException {
    // Returns null when the client cannot be created or started. GaiaException is not thrown on
    // this path, because startTimeLineClient catches it.
    return TimeLineAccumulatorLocal.startTimeLineClient();
  }

  /**
   * Factory method for obtaining the TimeLineAccumulator served at the
   * configured timeline server url
   * 
   * @return the TimeLineAccumulator
   * @throws GaiaException
   */
  @Deprecated
  public static TimeLineAccumulator getTimeLineAccumulator() throws GaiaException {
    // Same as passing false for runAsServer.
    return getTimeLineAccumulator(false);
  }

  /**
   * Factory method for obtaining the TimeLineAccumulator served at the
   * configured timeline server url
   * 
   * @return the TimeLineAccumulator
   * @throws GaiaException
   */
  @Deprecated
  public static TimeLineAccumulator getTimeLineAccumulator(boolean runAsServer) throws GaiaException {
    // The URL is read from properties on every call; nothing is cached here.
    String url = JBossTimeLineClientFromProperties.getTimeLineServerUrl();
    JbossObjectSource<TimeLineAccumulator> jbossSource = JBossTimeLineClient.getTimeLineAccumulatorJbossObject(url, runAsServer);
    return jbossSource.getObject();
  }

  /**
   * Factory method for obtaining the JBoss object source of the
   * TimeLineAccumulator at the configured timeline server url
   * 
   * @return the JBoss object source
   * @throws GaiaException
   */
  @Deprecated
  public static JbossObjectSource<TimeLineAccumulator> getTimeLineAccumulatorJbossObject(
      boolean runAsServer) throws GaiaException {
    // The URL is read from properties on every call; a new object source is requested each time.
    String url = JBossTimeLineClientFromProperties.getTimeLineServerUrl();
    return JBossTimeLineClient.getTimeLineAccumulatorJbossObject(url, runAsServer);
  }
}
