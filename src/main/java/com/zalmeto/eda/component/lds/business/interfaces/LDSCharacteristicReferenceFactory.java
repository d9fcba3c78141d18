package com.zalmeto.eda.component.lds.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.artefact.LDSCharacteristicReference;
import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

/**
 * Utility class that creates LDSCharacteristicReference<br>
 * <p>Usage:
 * <table>
 * <tr>
 * <td>{@link LDSCharacteristicReferenceFactory#create()}</td>
 * </tr>
 * <tr>
 * <td>{@link LDSCharacteristicReferenceFactory#create(ILDSCharacteristic)}</td>
 * </tr>
 * <tr>
 * <td>{@link LDSCharacteristicReferenceFactory#create(String, ILogicalDataSource)}</td>
 * </tr>
 * <tr>
 * <td>{@link LDSCharacteristicReferenceFactory#create(QualifierPath, QualifierPath, ILogicalDataSource)}</td>
 * </tr>
 * <tr>
 * <td>{@link LDSCharacteristicReferenceFactory#create(QualifierPath, ILogicalDataSource)}</td>
 * </tr>
 * </table>
 * 
 * </p>
 */
@ProviderType
public final class LDSCharacteristicReferenceFactory {
	
			/**
			 * Static factory only; cannot be instantiated.
			 */
			private LDSCharacteristicReferenceFactory(){}
	
	/**
	 *Get empty LDSCharacteristicReference Object
	 * @return LDSCharacteristicReference
	 */
	public static ILDSCharacteristicReference create(){
		return new LDSCharacteristicReference();
	}
	
		
	/**
	 * Create LDSCharacteristicReference object
	 * @param ldsCharId 
	 * @param lds ILogicalDataSource
	 * @return ILDSCharacteristicReference
	 */
	public static ILDSCharacteristicReference create(String ldsCharId, ILogicalDataSource lds){
		// Turns the string id into a UUID path and defers to the path overload, so both forms look
		// up the characteristic the same way.
		QualifierPath<UUIDQualifier> idPath =QualifierPath.getQualifierPath(UUIDQualifier.class, ldsCharId);
		return create(idPath, lds);
	}

	/**
	 * Create an LDS characteristic reference using the parameter as referent.
	 * @param referent
	 * @return empty ILDSCharacteristicReference if parameter is null
	 */
	public static ILDSCharacteristicReference create(ILDSCharacteristic referent){
		// A null referent gives the same empty reference as create().
		ILDSCharacteristicReference charRef = new LDSCharacteristicReference();
		if(referent != null){
			charRef.setLDSCharacteristic(referent);
		}
		return charRef;
	}

	/**
	 * Create LDSCharacteristicReference object
	 * @param ldsCharId ID path of the characteristic
	 * @param lds ILogicalDataSource object
	 * @return instance of ILDSCharacteristicReference
	 */
	public static ILDSCharacteristicReference create(QualifierPath<UUIDQualifier> ldsCharId, ILogicalDataSource lds){
		// The name path is left empty; only the id path and the LDS are set.
		return create(QualifierPath.emptyPath(), ldsCharId, lds);
	}

	
	/**
	 * Create LDSCharacteristicReference object
	 * @param ldsCharName path containing entity name and LDS characteristic name
	 * @param ldsCharId path containing entity ID and LDS characteristic ID
	 * @param lds the LDS that contains the entity
	 * @return instance of ILDSCharacteristicReference
	 */
	public static ILDSCharacteristicReference create(QualifierPath<NameQualifier> ldsCharName, 
			QualifierPath<UUIDQualifier> ldsCharId, ILogicalDataSource lds){
		ILDSCharacteristicReference charRef = new LDSCharacteristicReference();

		// Paths and LDS are stored before the lookup, so the returned reference carries them
		// whether or not a characteristic is found.
		charRef.setFullQualifierName(ldsCharName);
		charRef.setQualifierId(ldsCharId);
		charRef.setLogicalDataSource(lds);
		// The characteristic is attached only when id and LDS are both non-null and the LDS finds
		// a match; otherwise the reference has none set.
		if(ldsCharId!=null && lds!=null) {
			ILDSCharacteristic ldsCharacteristic = lds.findLDSCharacteristic(ldsCharId);
			if(ldsCharacteristic != null)
				charRef.setLDSCharacteristic(ldsCharacteristic);
		}
		return charRef;
	}


}
