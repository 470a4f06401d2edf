package gaia.cu1.tools.infra.wbimpl;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.jboss.JbossObjectSource;
import gaia.cu1.tools.infra.jboss.JbossSourceFromProperties;
import gaia.cu1.tools.infra.wb.Whiteboard;

/**
 * A whiteboard implementation delegating to a Whiteboard that is loaded via
 * JBoss properties.
 * 
 */
public class JbossWhiteboard extends DelegatingWhiteboard<Whiteboard> {

	private final JbossObjectSource<Whiteboard> delegateSource;

	/**
	 * Constructor. Loads a Whiteboard object according to the JBoss properties,
	 * i.e. as specified in your property files.
	 * 
	 * @throws GaiaException
	 *             if whiteboard loading failed
	 */
	public JbossWhiteboard() throws GaiaException {
		this(createJbossSource());
	}

	/**
	 * Constructor.
	 * 
	 * @param source
	 *            the whiteboard source object to delegate to
	 * @throws GaiaException
	 *             if access to the source object failed
	 */
	public JbossWhiteboard(JbossObjectSource<Whiteboard> source)
			throws GaiaException {
		// getObject is called once. The delegate stays fixed for the life of this instance, even
		// if the source later yields another object.
		super(source.getObject());
		this.delegateSource = source;
	}

	/**
	 * @return the object source loading the wrapped whiteboard object
	 */
	public JbossObjectSource<Whiteboard> getDelegateSource() {
		return delegateSource;
	}

	/**
	 * Keys are read under this class's fully qualified name plus a trailing dot. The method is
	 * synchronized on the class, so concurrent constructors build their sources one at a time.
	 */
	private static synchronized JbossObjectSource<Whiteboard> createJbossSource()
			throws GaiaException {
		String keyPrefix = JbossWhiteboard.class.getName() + ".";
		JbossObjectSource<Whiteboard> source = JbossSourceFromProperties
				.createJbossSourceFromProperties(Whiteboard.class, keyPrefix);
		// Only sources built here are started. The other constructor uses its source as given.
		source.start();
		return source;
	}

}
