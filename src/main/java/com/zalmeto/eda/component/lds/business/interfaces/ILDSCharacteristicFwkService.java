package com.zalmeto.eda.component.lds.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Provides service methods relating to lds characteristics managed by frameworks
 * or components. For example so that a generic user interface can gather characteristics
 * depending on the context seccon and evaluate policies and objectives that are linked to the operations. 
 */
@ProviderType
public interface ILDSCharacteristicFwkService extends IFrameworkService {
    /**
     * <p>
     * Provides the service call to get all characteristics which are used (part of priamry or decision in fields)
     * in all operations of the source artefact.
     * It also prevents duplication of characteristics in the returned object
     * as shown in the class below.
     * <ul>
     * <li>{@link IAllCharacteristicsUsed} - which gives a general view by combining all the characteristics used in the
     * different components</li>
     * <li>{@link IComponentsCharacteristicsUsed} - which contains input and result characteristics associated with a
     * specific component.</li>
     * </ul>
     * It populates an existing all characteristics used with the object
     * passed in as a param. This is so users can ask multiple different framework services to load
     * characteristic objects into the same 'all characteristics used' reference.
     * </p>
     * 
     * @param artefact
     *            where to get the characteristics from e.g. decision or objective
     * @param allCharsUsed
     *            existing characteristics to add to, can be null
     * @return all of the characteristics used in an artefact.
     */
    public IAllCharacteristicsUsed getAllCharacteristicsUsed(IComponent artefact, IAllCharacteristicsUsed allCharsUsed);
    
    /**
     * <p>
     * Provides the service call to get all characteristics which are used (part of priamry or decision in fields)
     * in all operations of the source artefact.
     * It also prevents duplication of characteristics in the returned object
     * as shown in the class below.
     * <ul>
     * <li>{@link IAllCharacteristicsUsed} - which gives a general view by combining all the characteristics used in the
     * different components</li>
     * <li>{@link IComponentsCharacteristicsUsed} - which contains input and result characteristics associated with a
     * specific component.</li>
     * </ul>
     * It populates an existing all characteristics used with the object
     * passed in as a param. This is so users can ask multiple different framework services to load
     * characteristic objects into the same 'all characteristics used' reference.
     * </p>
     * <p> This method takes an additional argument called 'infilter' which lists all the keys and values from an Artefact that needs to 
     * match. This reduces the search scope.
     * 
     * <code>
     * Map arefactOptions = new HashMap<String, Collection<String>>();  
     * List<String> decTypeValues = new ArrayList<String>();  
     * decTypeValues.add("dynamic");  
     * arefactOptions.put("Type", decTypeValues); 
     * </code>
     * 
     * 
     * @param artefact
     *            where to get the characteristics from e.g. decision or objective
     * @param allCharsUsed
     *            existing characteristics to add to, can be null
     * @param infilter
     *            List of keys and values for that has to match in the Artefact. 
     *            The value for each key of the map will be a list of possible values and one of which has to match. 
     * @return all of the characteristics used in an artefact.
     */
    public IAllCharacteristicsUsed getAllCharacteristicsUsed(IComponent artefact, IAllCharacteristicsUsed allCharsUsed, 
            Map<String, Collection<String>> infilter);
    
    /**
     * Common view of what a component consumes and produces. Inputs can mix primary and decision
     * characteristics with constants, and results are the outputs. Both are arrays of LDS
     * characteristics, so identity and lookup follow ILDSCharacteristic qualifier ids.
     */
    public interface ICharacteristicsUsed {
        /**
         * @return Characteristics that are supplied into the component, these can be primary or decision and can also include
         *         constants.
         *         For Example, a decision may have both Primary Characteristics and Constant Values.
         */
        public ILDSCharacteristic[] getInputCharacteristics();

        /**
         * @return Characteristics that are the result of the component, e.g. are the outputs.
         */
        public ILDSCharacteristic[] getResultCharacteristics();
    }

    /**
     * Input and result characteristics scoped to one component. The component id is the key under
     * which IAllCharacteristicsUsed files them.
     */
    public interface IComponentsCharacteristicsUsed extends ICharacteristicsUsed {
        /**
         * @return ID of the component that input and output characteristics belong to.
         */
        public String getComponentId();
    }

    /**
     * Accumulated result across components. The same instance can be passed back into
     * getAllCharacteristicsUsed so that several framework services add to one object. The
     * inherited input and result arrays give the combined view without duplicates. getComponentIds
     * and getComponentsCharsUsed give the per-component breakdown, one entry per unique component
     * id.
     */
    public interface IAllCharacteristicsUsed extends ICharacteristicsUsed {
        /**
         * @param componentId
         *            ID of the specific component that has the requested input
         *            and output characteristics.
         * @return combination of the input and output characteristics for a
         *         particular component.
         */
        public IComponentsCharacteristicsUsed getComponentsCharsUsed(String componentId);

        /**
         * @return All the unique component IDs which have characteristics assigned in the
         *         allCharacteristics object.
         */
        public Set<String> getComponentIds();
    }
}
