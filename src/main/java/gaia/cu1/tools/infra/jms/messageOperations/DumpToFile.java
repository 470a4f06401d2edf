/*
 * Writes each processed message as XStream XML to a log file created at construction, with a blank
 * line after each entry. The writer stays open across calls until disconnect closes it, so
 * processMessage must not run after disconnect.
 */
package gaia.cu1.tools.infra.jms.messageOperations;

import com.thoughtworks.xstream.XStream;

import gaia.cu1.tools.util.LogFileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DumpToFile<S extends Serializable> extends AbstractMessageOperation<S>
{
	private static final Logger logger = LoggerFactory.getLogger(DumpToFile.class);
	protected Writer output=null;
	protected XStream xstream=null;
	
	public DumpToFile(String logFileFolder,String logFilePrefix,String logFileSuffix) throws IOException
	{
		Date date =new Date();
		// The path is folder + "/" + prefix + the current time as formatted by LogFileUtils +
		// suffix.
		File file=new File(logFileFolder+"/"+logFilePrefix+LogFileUtils.format(date)+logFileSuffix);
		file.createNewFile();
		output = new FileWriter(file);
		xstream = new XStream();
		xstream.processAnnotations(OperableMessage.class);
	}
	

	public void processMessage(OperableMessage<S> message) throws Exception
	{
		String xml=xstream.toXML(message);
		output.write(xml+"\n\n");
		// Flushing after every entry keeps the file complete up to the last message, even if
		// disconnect is never reached.
		output.flush();
	}
	
	/**
	 * Destroy this outputWriter
	 */
	public void disconnect()
	{
		try
		{
			output.close();
		}
		catch (IOException e)
		{
			logger.error("Error closing message log file",e);
		}
	}

}
