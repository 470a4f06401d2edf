/*
 * Classifies destination ids by prefix: topic-prefixed ids are topics, others are queues when the
 * queue prefix is empty or matches, and anything else is rejected.
 */
package gaia.cu1.tools.infra.jms.namespaces;

public class JmsDefaultNamespaceRules implements JmsNamespaceRules {
	
	protected String queuePrefix="";
	protected String topicPrefix="TOPIC.";
	
	@Override
	public boolean isQueue(String id) throws IllegalArgumentException
	{
		if (id==null)
			throw new IllegalArgumentException("The id of a queue/topic can not be null");
		
		boolean isQueue=false;
		// The topic prefix is tested first, so with the defaults "TOPIC.news" gives false and
		// "orders" gives true; with queue prefix "Q." set, "orders" throws.
		if (id.startsWith(topicPrefix))
			isQueue=false;
		else if (queuePrefix==null || queuePrefix.equals("") || id.startsWith(queuePrefix) )
			isQueue=true;
		else
			throw new IllegalArgumentException("The id does not follow the naming rules for either queues of topics");
			
		return isQueue;
	}

	
	public void setQueuePrefix(String prefix)
	{
		this.queuePrefix=prefix;
	}

	public String getQueuePrefix()
	{
		return queuePrefix;
	}
	
	public void setTopicPrefix(String prefix)
	{
		// A blank prefix is refused because every id starts with the empty string, so all ids
		// would become topics.
		if (prefix==null || prefix.trim().equals(""))
			throw new IllegalArgumentException("The Topic prefix can not be empty");
		this.topicPrefix=prefix;
	}

	public String getTopicPrefix()
	{
		return topicPrefix;
	}

}
