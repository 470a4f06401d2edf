/*
 * Converts a GaiaTime to and from nine bytes: one scale byte (0 for TG, 1 for TCB) followed by the
 * elapsed nanoseconds as an 8-byte long. serializeDal writes them through DataOutputStream, which
 * is big-endian, and deserialize reads them back in the same order.
 */
package gaia.cu1.tools.dal.jdbc.serialize;

import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.tools.time.GaiaTime;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class GaiaTimeSerializer extends DalFormatSerializer<GaiaTime>
{
	public static final byte TYPE_GAIATIME_TG = 0; // a GaiaTime with TimeScale == TimeScale.TG
	public static final byte TYPE_GAIATIME_TCB = 1; // a GaiaTime with TimeScale == TimeScale.TCB
	
	@Override
	public GaiaTime deserialize(ByteBuffer bBuffer) throws IOException
	{
		// This relies on the buffer using big-endian order to match writeLong. A 1 then 5 yields a
		// TCB time of 5 ns.
		byte typeByte = bBuffer.get();
		long timeValue = bBuffer.getLong();
		
		switch (typeByte)
		{
			case TYPE_GAIATIME_TG:
				return new GaiaTime(TimeScale.TG, timeValue);
			case TYPE_GAIATIME_TCB:
				return new GaiaTime(TimeScale.TCB, timeValue);
			default:
				throw new IOException("Unrecognised type byte for GaiaTime: " + typeByte);
		}
	}
	
	
	@Override
	public void serializeDal(GaiaTime object, DataOutputStream os) throws IOException
	{
		byte typeByte;
		
		// A switch on a null enum throws NullPointerException, so this check turns that case into
		// an IOException instead.
		if (object.getScale() == null)
		{
			throw new IOException("Cannot serialize GaiaTime with null timeScale as a GaiaTime will null timescale cannot be cleanly created.");
		}
		
		switch (object.getScale())
		{
			case TG:
				typeByte = TYPE_GAIATIME_TG;
				break;
			case TCB:
				typeByte = TYPE_GAIATIME_TCB;
				break;
			default:
				throw new IOException("Cannot serialize GaiaTime with a scale which is neither TG or TCB");
		}
				
		os.writeByte(typeByte);
		os.writeLong(object.getElapsedNanoSecs());
	}	
}
