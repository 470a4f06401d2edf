/*
 * Maps symbol names to expression nodes, keeping the first node stored under each name and
 * ignoring later additions with the same name. numSyms counts successful insertions and is reset
 * together with the map in clear, so getNumSyms and isEmpty stay consistent with the map.
 * mergeWith folds another table into this one under the same first-wins rule.
 */
package gaia.cu1.tools.coreselect;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Symbol table --- used in the context of compiling expressions for source
 * selection
 * 
 */

public class SymbolTable {

	private static final Logger logger = LoggerFactory.getLogger(SymbolTable.class);
	private HashMap<String, OpNode> symbols = new HashMap<String, OpNode>();
	private int numSyms = 0;

	public OpNode getOpNode(String symbol) {
		return symbols.containsKey(symbol) ? symbols.get(symbol) : null;
	}

	public void add(String symbol, OpNode node) {

		if (!symbols.containsKey(symbol)) {
			symbols.put(symbol, node);
			numSyms++;
		}
	}

	/**
	 * Copies only the entries of tab whose keys are absent here; on a clash this table's node is
	 * kept and a warning is logged. Returns this so merges can be chained.
	 */
	public SymbolTable mergeWith(SymbolTable tab) {

		for (Map.Entry<String, OpNode> entry : tab.symbols.entrySet()) {
			OpNode op = getOpNode(entry.getKey());
			if (op != null) {
				logger.warn("Key `" + entry.getKey() + "' found in both symbol tables - ignoring");
			} else add(entry.getKey(), entry.getValue());
		}

		return this;
	}

	/**
	 * The order of the names follows the HashMap's iteration order and is not defined.
	 */
	public String[] getSymbols() {
		Set<String> keySet = symbols.keySet();
		return keySet.toArray(new String[0]);
	}

	public OpNode[] getNodes() {
		Collection<OpNode> opNodeSet = symbols.values();
		return opNodeSet.toArray(new OpNode[0]);
	}

	public void clear() {
		symbols.clear();
		numSyms = 0;
	}

	public int getNumSyms() {
		return numSyms;
	}

	public boolean isEmpty() {
		return numSyms == 0;
	}

	@Override
	public String toString() {

		StringBuffer sb = new StringBuffer();

		if (isEmpty()) sb.append("Symbol table is empty"); else {
			sb.append("Symbol table:\n");
			String[] syms = getSymbols();
			for (int n = 0; n < syms.length; n++)
				sb.append(syms[n] + '\n');
		}

		return sb.toString();
	}
}
