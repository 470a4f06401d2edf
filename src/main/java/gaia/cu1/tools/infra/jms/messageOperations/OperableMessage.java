/*
 * Wraps a serializable payload together with string properties, such as the DESTINATION, ORIGIN
 * and TIMESTAMP keys, which message operations read to decide what to do with it.
 */
package gaia.cu1.tools.infra.jms.messageOperations;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@XStreamAlias("OperableMessage")
public class OperableMessage<S extends Serializable> implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public final static String DESTINATION="DESTINATION";
	public final static String ORIGIN="ORIGIN";
	public final static String TIMESTAMP="TIMESTAMP";

	protected S payload=null;
	
	/**
	 * Setting an existing name replaces its value, and getProperty returns null for names never
	 * set.
	 */
	@XStreamImplicit
	protected Map<String,String> messageProperties = new HashMap<String,String>();
	
	public OperableMessage(S payload)
	{
		super();
		this.payload = payload;
	}
	
	public void setProperty(String propName,String propValue)
	{
		messageProperties.put(propName, propValue);
	}

	public String getProperty(String propName)
	{
		return messageProperties.get(propName);
	}
	
	public S getPayload()
	{
		return payload;
	}
	



}
