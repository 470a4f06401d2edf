package gaia.cu1.tools.dal.file;

import gaia.cu1.tools.dal.AbstractAttributeUpdater;
import gaia.cu1.tools.dal.ClassMap;
import gaia.cu1.tools.dal.gbin.GbinWriterV2;
import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is used to write the attributes of GaiaRoot objects to a
 * file during I/O operations. It is specifically aimed at writing the
 * attributes as binary records to a GBIN file.
 */
public class GaiaRootFileAttributeUpdater extends AbstractAttributeUpdater {

	/**
	 * Takes a List of GaiaRoot objects and writes the attributes for each
	 * class in Gbin format to the output stream provided.
	 * 
	 * @param os The OutputStream the data will be written to
	 * @param content The List of GaiaRoot objects we are writing (each object
	 * represents a row in the table)
	 * 
	 * @throws GaiaException
	 * @throws IOException
	 */
	public void writeAttributesToGbin(OutputStream os, List<? extends GaiaRoot> content) throws GaiaException, IOException {

		// Loop through the GaiaRootTableAttributes objects returned for the given content
		ArrayList<GaiaRootTableAttributes> attrList = getAttributesForGaiaRootObjects(content);
		// Each pass writes one record per distinct definition class, not one per row. An empty
		// list writes nothing.
		for (GaiaRootTableAttributes attrs : attrList) {
			try {
				// Write the attributes to the file as gbin records
				String entryInfo = GaiaRootTableAttributes.class.getCanonicalName();				
				// The record is tagged with the attributes class's own name, so every record
				// carries the same tag whatever data class it describes.
				GbinWriterV2.writeObject(entryInfo, attrs, os);
			} catch (IOException e) {
				// The class name is added to the message and the original exception is kept as the
				// cause.
				throw new IOException("Exception writing attributes for class " + attrs.getClassName(), e);
			}
		}
	}

	/**
	 * Collects the table attributes for each distinct definition class of the
	 * given objects that has registered attributes.
	 * 
	 * @param content
	 * @return
	 */
	public ArrayList<GaiaRootTableAttributes> getAttributesForGaiaRootObjects(List<? extends GaiaRoot> content) throws GaiaException {
		
		// The set removes duplicates. For example, 1000 rows of two implementation classes sharing
		// one definition give a single entry. HashSet order is unspecified, so the record order in
		// the output is not fixed.
		Set<Class<? extends GaiaRoot>> classSet = new HashSet<Class<? extends GaiaRoot>>();
		Map<String, GaiaRootTableAttributes> registeredAttributes = GaiaFactory.getGaiaRootAttributeMap().getRegisteredAttributes();
		ClassMap classMap = GaiaFactory.getClassMap();

		//iterate over gaia root, find all relevant def classes, then collect unique attr classes
		HashMap<Class<?>, Class<? extends GaiaRoot>> defnImplMap = new HashMap<>();
		// Find the GaiaRootTableAttributes object for each class in the content
		for(GaiaRoot gr : content) {
			Class<? extends GaiaRoot> implClass = gr.getClass();
			try {
				// The definition is cached per implementation class, so the class map is consulted
				// once per distinct class rather than once per row.
				Class<? extends GaiaRoot> defnClass = defnImplMap.get(implClass);
				if(defnClass==null){
					Class<?> interfaceClass = classMap.getDefinition(implClass);

					if (interfaceClass == null) {
						throw new ClassNotFoundException("Unable to find definition/interface for " + implClass.getName());
					}

					// asSubclass throws ClassCastException if the definition does not extend
					// GaiaRoot; it is not caught here.
					defnClass = interfaceClass.asSubclass(GaiaRoot.class);
					defnImplMap.put(implClass,defnClass);
				}
				// Classes with no registered attributes are silently dropped.
				if(registeredAttributes.containsKey(defnClass.getName())){
					classSet.add(defnClass);
				}
			} catch (ClassNotFoundException e) {
				// A missing definition is reported as a GaiaException, with the
				// ClassNotFoundException as the cause.
				throw new GaiaException("The definition class for " + implClass.getCanonicalName() + " was not found in the classmap", e);
			}
		}

		// Now we get the attributes for each of those unique classes
		ArrayList<GaiaRootTableAttributes> attrList = new ArrayList<GaiaRootTableAttributes>();
		for ( Class<? extends GaiaRoot> clazz : classSet ) {
				GaiaRootTableAttributes attrs = getTableAttributes(clazz);
				attrList.add( attrs );
		}
		return attrList;
	}

	/**
	 * Shortcut for writeAttributesToGbin(os, grTable.getContents());
	 * 
	 * @param os We write the attributes to this OutputStream
	 * @param grTable The GaiaRootGaiaTable to be written
	 */
	public void writeAttributesToGbin(OutputStream os, GaiaRootGaiaTable grTable) throws GaiaException, IOException {
		writeAttributesToGbin(os, grTable.getContents());
	}

	@Override
	public void setTableAttributes( String definitionClassName, GaiaRootTableAttributes attributes ) throws GaiaException {
		super.setTableAttributes(definitionClassName, attributes);
	}

}
