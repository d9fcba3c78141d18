package com.zalmeto.eda.component.logicaldatamodel.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.business.artefact.Characteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.artefact.LogicalDataModelDependencies;
import com.zalmeto.eda.component.logicaldatamodel.business.artefact.LogicalDataModelFactory;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentValidator;
import com.zalmeto.eda.framework.common.business.interfaces.registry.FrameworkRegistry;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentManager;
import com.zalmeto.eda.framework.common.interfaces.localization.LocalizationDataType;
import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Static helpers for logical data models and their characteristics; the class is final and has no
 * instances.
 */
@ProviderType
public final class LogicalDataModelHelper {

    /**
     * Unmodifiable, so the shared lists cannot be changed by callers.
     */
    public static final List<DataTypeName> TYPES_APPLICABLE_FOR_SCALE = 
            Collections.unmodifiableList(Arrays.asList(DataTypeName.FLOAT, DataTypeName.DECIMAL)); 
    
    public static final List<DataTypeName> TYPES_APPLICABLE_FOR_LENGTH = 
            Collections.unmodifiableList(Arrays.asList(DataTypeName.TEXT, DataTypeName.NUMERIC, DataTypeName.FLOAT, DataTypeName.DECIMAL)); 
    
    public static final List<DataTypeName> TYPES_APPLICABLE_FOR_VALIDVALUES = 
            Collections.unmodifiableList(Arrays.asList(DataTypeName.TEXT, DataTypeName.NUMERIC, DataTypeName.FLOAT, DataTypeName.DECIMAL)); 
    
    private static final String DUMMY_CHAR_NAME = "dummy_optimisation";
    
    private LogicalDataModelHelper(){
        
    }
    
    /**
     * Only valid on an LDM with no characteristics. Otherwise it throws IllegalArgumentException,
     * not LDMBusinessException.
     */
    public static ICharacteristic addDummyCharacteristics(ILogicalDataModel ldm) throws LDMBusinessException {
        Characteristic dummyChar = null;
        if (ldm.getCharacteristics().isEmpty()) {
            dummyChar = new Characteristic();
            dummyChar.setName(DUMMY_CHAR_NAME);
            // Both links are set: the LDM holds the characteristic and the characteristic points
            // back to the LDM.
            ldm.addCharacteristic(dummyChar);
            dummyChar.setLogicalDataModel(ldm);
        }
        else {
            throw new IllegalArgumentException("The Logicial Data Model must be empty!");
        }
        return dummyChar;
    }
    
    
    public static ILogicalDataModelFactory getFactory(){
    	return LogicalDataModelFactory.INSTANCE;
    }

    public static IComponentType getComponentType(){
		return getFactory().makeComponentType();
	}
    
    /**
     * True when the name equals the toString() of a selectable DataTypeName. The match is
     * case-sensitive, and a null name gives false.
     */
    public static boolean isLogicalDataModelConflictWithPrimitive(String name) {
        boolean result = false;
        for (DataTypeName datatypeName : DataTypeName.getSelectableValues()) {
            if (datatypeName.toString().equals(name)) {
                result = true;
                break;
            }
        }
        return result;
    }
    
    /**
     * Extracts all characteristics of type ldm and decide whether ldmToCheck is present or not inside them
     * @param ldm
     * @param ldmToCheck
     * @return true if found and false otherwise
     */
    public static boolean checkLogicalDataModelNotInCharacteristics(ILogicalDataModel ldm, ILogicalDataModel ldmToCheck) {
        boolean result = false;
        // only check if ldm is not ldmToCheck. Otherwise will be fall in a loop
        if (!ldm.equals(ldmToCheck)) {
            if (ldm.getCharacteristics() != null) {
                
                for (ICharacteristic characteristic : ldm.getCharacteristics()) {
                    IDataType dataType = characteristic.getDataType();
                    if (dataType instanceof ILogicalDataModel){
                        if (ldmToCheck.equals((ILogicalDataModel)dataType)){
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Empty list gives true. Names are compared with the qualifier's equals, so the check follows
     * NameQualifier's own rules.
     */
    public static boolean isUniqueCharacteristicName(List<ICharacteristic> characteristics, NameQualifier name) {
        boolean isUnique = true;
        for (ICharacteristic c : characteristics){
            if (c.getQualifierName().equals(name)){
                isUnique = false;
                break;
            }
        }
        
        return isUnique;
    }
    
    /**
     * Check for if characteristic ID is in the given logical data model, 
     * searching recursively through sub logical data models as well.
     * @param ldm
     * @param id
     * @return
     */
    public static ICharacteristic getCharacteristicById(ILogicalDataModel ldm, UUIDQualifier id) {
        return getCharacteristicById(ldm, id, true);
    }
    
    /**
     * Check for if characteristic ID is in the given logical data model, 
     * it can check for recursively.
     * @param ldm
     * @param id
     * @param doRecurse as true will search all characteristics and their type with characteristics, recursively as well. 
     * @return
     */
    public static ICharacteristic getCharacteristicById(ILogicalDataModel ldm, UUIDQualifier id, boolean doRecurse) {
        if (ldm == null) {
            return null;
        }
        return getCharacteristicById(ldm.getCharacteristics(), id, doRecurse);
    }

    /**
     * this method will get all characteristics and check for the searched if it is present, 
     * if characteristic does have a datatype as ILogicalDataModel and doRecurse is true, then this method is called recursively 
     * by putting LogicalDataModel in subLDMs, So that further LDM can be checked.
     * @param characteristics
     * @param id
     * @param doRecurse - whether sub LDMs are searched as well
     * @return
     */
    private static ICharacteristic getCharacteristicById(List<ICharacteristic> characteristics, UUIDQualifier id,
            boolean doRecurse) {
        ICharacteristic characteristic = null;
        
        // A null id or an empty or null list means nothing can match, so null is returned without
        // searching.
        if ( null == id || null == characteristics || characteristics.isEmpty() ) {
            return characteristic;
        }
        
        /* keep track of any sublevel of characteristics... this needs to be searched later */
        Collection<ILogicalDataModel> subLDMs = new HashSet<>();
        
        /* try and locate the characteristic in the current set of characteristics */
        for ( ICharacteristic iCharacteristic: characteristics ) {

            if ( id.equals(iCharacteristic.getQualifierId() )) { 
                characteristic = iCharacteristic;
                break;
            } else {

                /* get the sublevel LDMs and add it to a list to be investigated later */
                if ( doRecurse && iCharacteristic.getDataType() instanceof ILogicalDataModel ) {
                    ILogicalDataModel subLdm = (ILogicalDataModel)iCharacteristic.getDataType();
                    subLDMs.add( subLdm );
                }
            }
        }
        
        /* I need to check on sublevels if the characteristic has NOT been found yet... */
        if ( characteristic == null && !subLDMs.isEmpty() ) {
            characteristic = searchLDMCharacteristics( subLDMs, id );
        } 
        
        return characteristic;
    }

    
    /**
     * this method will loop through the specified set of logical data models until it comes
     * across a LDM that has the requested characteristic!
     * 
     * this will also recurse on any sub LDM from that.
     * 
     * @param Collection containing an arbitrary number of sub-LDMs
     * @return ICharacteristic
     */
    private static ICharacteristic searchLDMCharacteristics( Collection<ILogicalDataModel> subLDMs, UUIDQualifier id ) {
    
        ICharacteristic foundCharacteristic = null;
        
        for ( ILogicalDataModel subLDM : subLDMs ) {
            // The two-argument overload always recurses, so nested LDMs are searched to any depth.
            foundCharacteristic = LogicalDataModelHelper.getCharacteristicById( subLDM, id );
            if ( foundCharacteristic != null ) {
                break;
            }
        }
    
        return foundCharacteristic;
    }
    
    /**
     * Check for if characteristic Name is in the given logical data model,
     * it does not check for recursively, means it checks only parent level of LDM  
     * @param ldm
     * @param name
     * @return {@link ICharacteristic} instance that matches name
     */
    public static ICharacteristic getCharacteristicByName(ILogicalDataModel ldm, NameQualifier name) {
        // Unlike the id lookup, the name lookup does not recurse by default.
        return getCharacteristicByName(ldm, name, false);
    }
    
    /**
     * This method look up current {@link ILogicalDataModel} to find out {@link ICharacteristic} by name {@link NameQualifier}.
     * If specify <code>doRecurse</code> as <code>true</code>, then it will continue search its sub objects when can't find the element in current {@link ILogicalDataModel}.
     * @param ldm
     * @param name
     * @param doRecurse
     * @return {@link ICharacteristic} with same name
     */
    public static ICharacteristic getCharacteristicByName(ILogicalDataModel ldm, NameQualifier name, boolean doRecurse) {
        if (ldm == null) {
            return null;
        }
        return getCharacteristicByName(ldm.getCharacteristics(), name, doRecurse);
    }

    
    /**
     * This is the next factory search method for LDMs and Characteristics
     * 
     * @param characteristics
     * @param name
     * @param doRecurse
     * @return ICharacteristic
     */
    private static ICharacteristic getCharacteristicByName( List<ICharacteristic> characteristics, NameQualifier name, boolean doRecurse ) {
        ICharacteristic resultCharacteristic = null;
        
        // A null name or an empty or null list returns null before any search.
        if ( !doSearchCharacteristics(characteristics, name) ) {
            return resultCharacteristic;
        }

        /* keep track of any sublevel of characteristics... this needs to be searched later */
        Collection<ILogicalDataModel> subLDMs = new HashSet<>();
        
        /* try and locate the characteristic in the current set of characteristics */
        for ( ICharacteristic iCharacteristic: characteristics ) {
            if ( name.equals(iCharacteristic.getQualifierName())) {
                resultCharacteristic = iCharacteristic;
                break;
            } else {
                
                /* get the sublevel LDMs and add it to a list to be investigated later */
                if ( doRecurse && iCharacteristic.getDataType() instanceof ILogicalDataModel ) {
                    ILogicalDataModel subLdm = (ILogicalDataModel)iCharacteristic.getDataType();
                    subLDMs.add( subLdm );
                }
            }
        }
        
        /* I need to check on sublevels if the characteristic has NOT been found yet... */
        if ( resultCharacteristic == null && !subLDMs.isEmpty() ) {
            resultCharacteristic = searchLDMCharacteristics( subLDMs, name );
        }
        
        return resultCharacteristic;
    }
    
    
    /**
     * 
     * Check parameter validity
     * 
     * @param characteristics
     * @param name
     * @return boolean
     */
    private static boolean doSearchCharacteristics( List<ICharacteristic> characteristics, NameQualifier name ) {
        return null != name && null != characteristics && !characteristics.isEmpty();
    }
    
    /**
     * this method will loop through the specified set of logical data models until it comes
     * across a LDM that has the requested characteristic!
     * 
     * this will also recurse on any sub LDM from that.
     * 
     * @param Collection containing an arbitrary number of sub-LDMs
     * @return ICharacteristic
     */
    private static ICharacteristic searchLDMCharacteristics( Collection<ILogicalDataModel> subLDMs, NameQualifier searchName ) {
    
        ICharacteristic foundCharacteristic = null;
        
        for ( ILogicalDataModel subLDM : subLDMs ) {
            // Recursion is passed on explicitly, so deeper levels are searched too.
            foundCharacteristic = LogicalDataModelHelper.getCharacteristicByName( subLDM, searchName, true );
            if ( foundCharacteristic != null ) {
                break;
            }
        }
    
        return foundCharacteristic;
    }
    
    /**
     * Determines whether a given Component has a Dependency on another Component.
     * @param baseComponentIn The Component to be interrogated for Dependencies.
     * @param componentToFindIn The Component to be found as a Dependency of the baseComponent.
     * @param openLdms Map of all opened LDMs
     * @return <code>true</code> if the baseComponent has a Dependency on the componentToFind,
     * <code>false</code> otherwise.
     */
    public static boolean hasDependency(IComponent baseComponentIn, IComponent componentToFindIn, Map<String, ILogicalDataModel> openLdms) {
    	boolean foundDependency = false;
    	
        // An LDM open for editing replaces the given component with the same object ID, so its
        // current dependencies are used.
        IComponent baseComponent = openLdms.containsKey(baseComponentIn.getObjectID()) ? 
                openLdms.get(baseComponentIn.getObjectID()) : baseComponentIn;

        IComponent componentToFind = openLdms.containsKey(componentToFindIn.getObjectID()) ? 
                openLdms.get(componentToFindIn.getObjectID()) : componentToFindIn;
        
    	LogicalDataModelDependencies ldmDependencies = new LogicalDataModelDependencies(); 
    	List<IComponent> components = Arrays.asList((ldmDependencies.getDirectDependencies(baseComponent, true)));
    	for (IComponent component : components){
    		
    		if (component instanceof ILogicalDataModel){
    		    String objectId = component.getObjectID();
    		    if (objectId.equals(componentToFind.getObjectID())) {
    				foundDependency = true;
    			}
    		    else {
    				// for each element check if it has a dependency of componentToFind
    				foundDependency = hasDependency(component, componentToFind,openLdms);
    			}
    			
    			if (foundDependency) {
    				break;
    			}
    		}
    	}
    	
    	return foundDependency;
    }
    
    /**
     * Returns null when no validator service is registered for the LDM's component type. A
     * registered validator must implement ILDMValidator or the cast fails.
     */
    public static ILDMValidator getLDMValidator(ILogicalDataModel ldm) {
        IComponentValidator validator = null;
        IComponentManager manager = FrameworkRegistry.instance().getComponentManager(ldm.getComponentType());
        if (manager.isComponentServiceRegistered(IComponentValidator.class)) {
            validator = manager.getService(IComponentValidator.class);
        }
        return (ILDMValidator) validator;
    }
    
    public static LocalizationDataType getLocalizationDataType(ICharacteristic chars) {
        LocalizationDataType i10NDataType;

        // With no characteristic, STRING is used as the fallback.
        if(chars != null) {
            i10NDataType = getLocalizationDataType(chars.getDataType());
        } else {
            i10NDataType = LocalizationDataType.STRING;
        }

        return i10NDataType;
    }

    public static LocalizationDataType getLocalizationDataType(IDataType dt) {
        LocalizationDataType i10NDataType;

        if(dt != null) {
            DataTypeName dataTypeName = dt.getTypeName();
            switch(dataTypeName) {
                case TEXT: 
                    i10NDataType = LocalizationDataType.STRING;
                    break;
                // NUMERIC maps to INTEGER. Types not listed here, such as an LDM used as a type,
                // fall back to STRING.
                case NUMERIC:
                    i10NDataType = LocalizationDataType.INTEGER;
                    break;
                case FLOAT:
                    i10NDataType = LocalizationDataType.FLOAT;
                    break;
                case DECIMAL:
                    i10NDataType = LocalizationDataType.DECIMAL;
                    break;
                case DATE:
                    i10NDataType = LocalizationDataType.DATE;
                    break;
                default:
                    i10NDataType = LocalizationDataType.STRING;
                    break;
            }
        }else {
            i10NDataType = LocalizationDataType.STRING;
        }

        return i10NDataType;
    }
    
    
    /**
     * True as soon as one used characteristic is found with contains(); an empty
     * usedCharacteristics gives false.
     */
    public static boolean containOneOf(final Collection<ICharacteristic> characteristics,
            final Collection<ICharacteristic> usedCharacteristics) {
        for (final ICharacteristic characteristic : usedCharacteristics) {
            if (characteristics.contains(characteristic)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Qualifier IDs from the outermost parent characteristic down to ic. For example, C in an LDM
     * whose parent characteristic is P gives [P's id, C's id].
     */
    public static List<String> getCharContextPathInLDM(ICharacteristic ic) {
        List<String> charContext = new ArrayList<>();
        
        generateCharContext(charContext, ic);
        
        return charContext;
    }
    
	private static void  generateCharContext(List<String> charContext, ICharacteristic charac) {
		ILogicalDataModel logicalDataModel = charac.getLogicalDataModel();
        if (logicalDataModel != null){
            ICharacteristic characteristicParent = logicalDataModel.getCharacteristicParent();
            if (characteristicParent != null){
            	// The parent chain is walked before this id is added, which makes the list start
            	// at the root.
            	generateCharContext(charContext, characteristicParent);
            }
        }
        charContext.add(charac.getQualifierId().toString());
	}

}
