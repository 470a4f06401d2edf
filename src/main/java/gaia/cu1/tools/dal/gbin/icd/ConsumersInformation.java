/*
 * Answers, for each MDB interface, which DPCs consume it, how it is transferred and which systems
 * produce and consume it, by parsing three property strings per interface. Every lookup first
 * resolves the given name through interfaceName, which maps an implementation class to its
 * interface when the configuration has nothing under the name itself; value then fetches and trims
 * the string. Consumer strings are scanned with the CONSUMER pattern, whose destination group
 * gives the DPC and whose parenthesised group gives systems. The set of interfaces comes from the
 * property keys themselves, sorted by name.
 */
package gaia.cu1.tools.dal.gbin.icd;

import gaia.cu1.mdb.cu1.deliveryform.dm.TransferKind;
import gaia.cu1.mdb.cu1.solutionid.dm.Dpc;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Which DPCs and systems produce and consume each MDB interface, and how it is transferred,
 * read from the properties <code>&lt;interface&gt;.dataModelFrequency</code> ("Daily", "DRC",
 * "Daily + DRC", "ABSTRACT" or empty), <code>.dataModelProducers</code> (comma-separated systems)
 * and <code>.dataModelConsumers</code> (space-separated <code>SRC-&gt;DST(system,...)</code>).
 */
public class ConsumersInformation {

	private static final String FREQUENCY = ".dataModelFrequency";
	private static final String PRODUCERS = ".dataModelProducers";
	private static final String CONSUMERS = ".dataModelConsumers";
	private static final String MDB_PREFIX = "gaia.cu1.mdb.";
	/**
	 * Matches one consumer entry such as AAA->BBB(x, y): group 1 is the source, group 2 the
	 * destination, group 3 the text inside the parentheses; since \w+ takes only letters, digits
	 * and underscore, an entry with other characters in a name is not matched.
	 */
	private static final Pattern CONSUMER = Pattern.compile("(\\w+)->(\\w+)\\(([^)]*)\\)");

	private final PropertiesConfiguration config;

	/** What is known about one interface. */
	public static class InterfaceInformation {
		public final String className;
		public final Dpc[] consumingDpcs;
		public final TransferKind[] transferKinds;
		public final String[] producerSystems;
		public final String[] consumerSystems;

		InterfaceInformation(String className, Dpc[] dpcs, TransferKind[] kinds, String[] producers, String[] consumers) {
			this.className = className;
			this.consumingDpcs = dpcs;
			this.transferKinds = kinds;
			this.producerSystems = producers;
			this.consumerSystems = consumers;
		}

		@Override
		public String toString() {
			return className + ": consumed by " + Arrays.toString(consumingDpcs) + ", " + Arrays.toString(transferKinds)
					+ ", producers " + Arrays.toString(producerSystems) + ", consumers " + Arrays.toString(consumerSystems);
		}
	}

	public ConsumersInformation(PropertiesConfiguration pConfig) {
		this.config = pConfig;
	}

	/**
	 * @return the information of the data-model properties loaded (those of the MDB)
	 */
	public static ConsumersInformation getMdbConsumersInformation() {
		PropertiesConfiguration c = new PropertiesConfiguration();
		// With the default comma delimiter PropertiesConfiguration would split the comma-separated
		// producer and consumer values into lists and getString would return only the first item;
		// '|' keeps each value whole.
		c.setListDelimiter('|');
		Properties props = (Properties) PropertyLoader.getProperties().clone();
		for (String key : props.stringPropertyNames()) {
			// Only keys with one of the three suffixes are copied, whatever their prefix;
			// interfaces() applies the MDB prefix filter later.
			if (key.endsWith(FREQUENCY) || key.endsWith(PRODUCERS) || key.endsWith(CONSUMERS)) {
				c.setProperty(key, props.getProperty(key));
			}
		}
		return new ConsumersInformation(c);
	}

	private String interfaceName(String className) throws GaiaException {
		String name = className;
		// The name has none of the three keys, so it is treated as an implementation class: loaded
		// with Class.forName, mapped to its definition by the GaiaFactory class map, and rejected
		// unless that definition is an interface.
		if (!config.containsKey(name + FREQUENCY) && !config.containsKey(name + PRODUCERS) && !config.containsKey(name + CONSUMERS)) {
			try {
				Class<?> def = GaiaFactory.getClassMap().getDefinition(Class.forName(className));
				if (!def.isInterface()) {
					throw new GaiaException("Failed to identify the interface of " + className);
				}
				name = def.getName();
			} catch (ClassNotFoundException e) {
				throw new GaiaException("Failed to identify the class " + className, e);
			}
		}
		// Checked for both the given name and a mapped one.
		if (!name.startsWith(MDB_PREFIX)) {
			throw new GaiaException(name + " is not an MDB class");
		}
		// A mapped interface must itself have at least one of the three keys, otherwise the lookup
		// fails.
		if (!config.containsKey(name + FREQUENCY) && !config.containsKey(name + PRODUCERS) && !config.containsKey(name + CONSUMERS)) {
			throw new GaiaException("The MDB configuration does not have any information about the class " + name);
		}
		return name;
	}

	private String value(String className, String suffix) throws GaiaException {
		String v = config.getString(interfaceName(className) + suffix);
		// A missing property becomes the empty string, so the callers' split and matcher yield
		// nothing instead of failing on null.
		return v == null ? "" : v.trim();
	}

	/**
	 * Splits on the regex, trims each part and drops blank ones: " a, ,b " with "," gives a and b,
	 * and an empty string gives an empty array.
	 */
	private static String[] split(String s, String regex) {
		List<String> list = new ArrayList<String>();
		for (String part : s.split(regex)) {
			if (!part.trim().isEmpty()) {
				list.add(part.trim());
			}
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Information about an interface, or about all interfaces if the name is null.
	 */
	public ArrayList<InterfaceInformation> collectInterfaceInformation(String className) throws GaiaException {
		ArrayList<InterfaceInformation> list = new ArrayList<InterfaceInformation>();
		// A null name takes every configured interface; otherwise the single name is resolved
		// first, so an unknown or non-MDB class throws GaiaException before anything is added.
		for (String name : className == null ? interfaces() : Arrays.asList(interfaceName(className))) {
			list.add(new InterfaceInformation(name, getConsumingDpcs(name), getTransferKind(name), getProducerSystems(name),
					getConsumerSystems(name)));
		}
		return list;
	}

	private Set<String> interfaces() {
		// The TreeSet sorts the names and merges an interface that has several of the three keys
		// into one entry.
		Set<String> names = new TreeSet<String>();
		for (Iterator<?> it = config.getKeys(); it.hasNext();) {
			String key = (String) it.next();
			for (String suffix : new String[] { FREQUENCY, PRODUCERS, CONSUMERS }) {
				if (key.endsWith(suffix) && key.startsWith(MDB_PREFIX)) {
					names.add(key.substring(0, key.length() - suffix.length()));
				}
			}
		}
		return names;
	}

	public Dpc[] getConsumingDpcs(Class<?> clazz) throws GaiaException {
		return getConsumingDpcs(clazz.getName());
	}

	/**
	 * @return the DPCs consuming the interface, in the order of the Dpc enumeration
	 */
	public Dpc[] getConsumingDpcs(String className) throws GaiaException {
		// EnumSet returns the DPCs in enumeration order and drops a destination listed twice;
		// Dpc.valueOf throws IllegalArgumentException for a destination that names no constant.
		EnumSet<Dpc> dpcs = EnumSet.noneOf(Dpc.class);
		Matcher m = CONSUMER.matcher(value(className, CONSUMERS));
		while (m.find()) {
			dpcs.add(Dpc.valueOf(m.group(2)));
		}
		return dpcs.toArray(new Dpc[dpcs.size()]);
	}

	public TransferKind[] getTransferKind(Class<?> clazz) throws GaiaException {
		return getTransferKind(clazz.getName());
	}

	public TransferKind[] getTransferKind(String className) throws GaiaException {
		List<TransferKind> kinds = new ArrayList<TransferKind>();
		// The frequency is split on '+' and each part matched against the TransferKind names
		// ignoring case: "Daily + DRC" gives the parts Daily and DRC; a part naming no constant
		// adds nothing.
		for (String part : split(value(className, FREQUENCY), "\\+")) {
			for (TransferKind k : TransferKind.values()) {
				if (k.name().equalsIgnoreCase(part)) {
					kinds.add(k);
				}
			}
		}
		return kinds.toArray(new TransferKind[kinds.size()]);
	}

	public String[] getProducerSystems(Class<?> clazz) throws GaiaException {
		return getProducerSystems(clazz.getName());
	}

	public String[] getProducerSystems(String className) throws GaiaException {
		return split(value(className, PRODUCERS), ",");
	}

	public String[] getConsumerSystems(Class<?> clazz) throws GaiaException {
		return getConsumerSystems(clazz.getName());
	}

	/**
	 * @return the consuming systems, in the order of the configuration
	 */
	public String[] getConsumerSystems(String className) throws GaiaException {
		// The LinkedHashSet keeps first-seen order and drops repeats across entries: "A->B(x,y)
		// A->C(y,z)" gives x, y, z.
		Set<String> systems = new LinkedHashSet<String>();
		Matcher m = CONSUMER.matcher(value(className, CONSUMERS));
		while (m.find()) {
			systems.addAll(Arrays.asList(split(m.group(3), ",")));
		}
		return systems.toArray(new String[systems.size()]);
	}

	public boolean isDailyData(Class<?> clazz) throws GaiaException {
		return Arrays.asList(getTransferKind(clazz)).contains(TransferKind.Daily);
	}

	public boolean isDrcData(Class<?> clazz) throws GaiaException {
		return Arrays.asList(getTransferKind(clazz)).contains(TransferKind.DRC);
	}

	private String name(String className, boolean icdPath) throws GaiaException {
		// A new converter is made for every name when ICD paths are wanted.
		return icdPath ? new DictionaryNameConverterImpl().dictionaryNameFromClassName(className) : className;
	}

	/**
	 * @param icdPath true for ICD paths (e.g. MDB/CU1/Solutionid/DataQualifier) instead of class names
	 * @return the interfaces of the transfer kind that the DPC consumes
	 */
	public ArrayList<String> getInterfaces(Dpc dpc, TransferKind kind, boolean icdPath) throws GaiaException {
		ArrayList<String> list = new ArrayList<String>();
		for (String name : interfaces()) {
			// Both property strings are parsed again for every interface, so one interface with an
			// unknown DPC name makes the whole call fail.
			if (Arrays.asList(getTransferKind(name)).contains(kind) && Arrays.asList(getConsumingDpcs(name)).contains(dpc)) {
				list.add(name(name, icdPath));
			}
		}
		return list;
	}

	/**
	 * @return all interfaces of the transfer kind
	 */
	public ArrayList<String> getInterfacesForAllDpcs(TransferKind kind, boolean icdPath) throws GaiaException {
		ArrayList<String> list = new ArrayList<String>();
		for (String name : interfaces()) {
			if (Arrays.asList(getTransferKind(name)).contains(kind)) {
				list.add(name(name, icdPath));
			}
		}
		return list;
	}

	/**
	 * @return the interfaces of the transfer kind that the DPC does not consume
	 */
	public ArrayList<String> getInterfacesNotConsumed(Dpc dpc, TransferKind kind, boolean icdPath) throws GaiaException {
		// Difference of two lists built with the same icdPath, so removeAll compares names written
		// the same way.
		ArrayList<String> list = getInterfacesForAllDpcs(kind, icdPath);
		list.removeAll(getInterfaces(dpc, kind, icdPath));
		return list;
	}
}
