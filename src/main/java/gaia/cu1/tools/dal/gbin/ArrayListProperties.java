/*
 * Reads only the start of a Java serialization stream to learn the element count of a serialized
 * ArrayList and the class name of its first element, without deserializing the elements. discover
 * checks the stream header and the leading TC_OBJECT with a DataInputStream. It then hands the
 * same stream to GbinObjectStreamClassReader to parse the class descriptor, and reads the
 * remaining fields byte by byte. GbinObjectStreamClassReader skips the header step, since discover
 * has already consumed it, and refuses to resolve any class but ArrayList.
 */
package gaia.cu1.tools.dal.gbin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectStreamConstants;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArrayListProperties {
    private static final Logger logger = LoggerFactory.getLogger(ArrayListProperties.class);
    private int arrayListSize;
    private String firstObjectName;

    public static ArrayListProperties discover(InputStream is) throws IOException, ClassNotFoundException {

        DataInputStream dis = new DataInputStream(is);
        
        // readShort is signed, so the magic must be compared with (short)0xACED; 0xACED as an int
        // is 44269, above Short.MAX_VALUE, and would never match.
        short magic = dis.readShort();
        short streamVersion = dis.readShort();
        
        if (magic == (short)0xACED) {
            if (streamVersion == 5) {
            
            } else {
                throw new StreamCorruptedException(String.format("invalid stream header: %04X%04X", magic, streamVersion));
            }
        } else {
            throw new StreamCorruptedException(String.format("invalid stream header: %04X%04X", magic, streamVersion));
        }

        // The TC_OBJECT byte is taken here, so the ObjectInputStream below starts right at the
        // class descriptor.
        byte typeCode = dis.readByte();
        
        if (typeCode != ObjectStreamConstants.TC_OBJECT) {
            throw new IllegalStateException("Expected: TC_OBJECT, Found: " + typeCode);
        }

        // Wraps dis, so parsing continues exactly where the manual reads stopped.
        GbinObjectStreamClassReader oscReader = new GbinObjectStreamClassReader(dis);
        ObjectStreamClass arrayListDesc = oscReader.readObjectStreamClass();

        if (!arrayListDesc.getName().equals(ArrayList.class.getName()))
            throw new IllegalStateException("Expected: " + ArrayList.class.getName() + ", Found: " + arrayListDesc.getName());
        
        // The size field from the list's default serialized data, read as a raw int after the
        // descriptor.
        int sizeField = dis.readInt();

        // ArrayList writes an extra int after its fields as block data, so the code expects
        // TC_BLOCKDATA with a length byte of 4 followed by that int.
        byte tcBlockStart = dis.readByte();
        if( tcBlockStart != ObjectStreamConstants.TC_BLOCKDATA )
            throw new IllegalStateException();

        byte tcBlockLen = dis.readByte();
        if( tcBlockLen != 4) 
            throw new IllegalStateException();

        int arrayLength = dis.readInt();
        if (logger.isDebugEnabled())
            logger.debug("arrayLength: " + arrayLength);
        
        ArrayListProperties result = new ArrayListProperties();

        result.arrayListSize = sizeField;
        // With a size of 0 there is no element to inspect, and firstObjectName stays null.
        if (sizeField != 0) {
            byte tcObject = dis.readByte();
            if( tcObject != ObjectStreamConstants.TC_OBJECT )
                throw new IllegalStateException();

            byte tcClassDesc = dis.readByte();
            if( tcClassDesc != ObjectStreamConstants.TC_CLASSDESC )
                throw new IllegalStateException();

            // Only the first element's class name is read; the stream is left just after it, and
            // the element itself is never read.
            result.firstObjectName = dis.readUTF();
        } else {
            result.firstObjectName = null;
        }
        
        return result;
    }

    public int getArrayListSize() {
        return arrayListSize;
    }

    public String getFirstObjectName() {
        return firstObjectName;
    }

    private static class GbinObjectStreamClassReader extends ObjectInputStream {
        public GbinObjectStreamClassReader(InputStream in) throws IOException {
            super(in);
        }

        /**
         * Left empty because discover has already read the 4 header bytes; the default would try
         * to read another header and fail.
         */
        @Override
        protected void readStreamHeader() throws IOException, StreamCorruptedException {
            // don't do anything here
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            // Only ArrayList may be resolved; any other class name in the descriptor throws
            // InvalidClassException.
            if (!ArrayList.class.getName().equals(desc.getName())) {
                throw new InvalidClassException(desc.getName(), "Unexpected class in gbin header");
            }
            return super.resolveClass(desc);
        }

        public ObjectStreamClass readObjectStreamClass() throws IOException, ClassNotFoundException {
            // With TC_CLASSDESC as the next token, readObject returns the class descriptor itself,
            // which makes this cast hold.
            return (ObjectStreamClass)readObject();
        }
    }
}
