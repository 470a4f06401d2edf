package gaia.cu1.mdb.cu1.deliveryform.dm;

/**
 * Data model enumeration TransferKind.
 */
public enum TransferKind {
	Daily, DRC
}
