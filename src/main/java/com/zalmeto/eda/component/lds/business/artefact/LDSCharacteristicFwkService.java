/*
 * Gathers the input and result characteristics used by a component and by every component it
 * depends on, directly or through other components. getAllCharacteristicsUsed walks the dependency
 * graph depth first from a root. It records one ComponentsCharacteristicsUsed per object id in an
 * AllCharacteristicsUsed, so each component is visited once even when dependencies are shared or
 * cyclic. Each record is filled when constructed, from the component type's
 * ILDSCharacteristicService if one is registered. The accumulated object can be passed back in to
 * extend it from another root. Its merged arrays are rebuilt lazily after any addition.
 */
package com.zalmeto.eda.component.lds.business.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristicFwkService;
import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristicService;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentDependencies;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;
import com.zalmeto.eda.framework.common.business.interfaces.registry.FrameworkRegistry;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IFrameworkRegistry;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@ProviderType
public class LDSCharacteristicFwkService implements ILDSCharacteristicFwkService
{

    /**
     * IComponent characteristics calculated once, for recursive finding of dependencies..
     * 
     */
    private static class ComponentsCharacteristicsUsed implements IComponentsCharacteristicsUsed
    {
        private final String componentId;
        private ILDSCharacteristic[] input;
        private ILDSCharacteristic[] result;

        /**
         * If the component type has no ILDSCharacteristicService, input and result stay null, and
         * the merging code skips null arrays.
         */
        ComponentsCharacteristicsUsed( final IComponent component )
        {
            this.componentId = component.getObjectID();

            final IFrameworkRegistry fr = FrameworkRegistry.instance();
            final IComponentType ct = component.getComponentType();

            if( fr.isComponentServiceRegistered(ct, ILDSCharacteristicService.class) )
            {
                final ILDSCharacteristicService ldsCharService = fr.getComponentService( ct, ILDSCharacteristicService.class );            

                this.input = ldsCharService.getInputCharacteristics( component );
                this.result = ldsCharService.getResultCharacteristics( component );
            }
        }

        @Override
        public String getComponentId()
        {
            return this.componentId;
        }

      
        @Override
        public ILDSCharacteristic[] getInputCharacteristics()
        {
            return this.input;
        }


        @Override
        public ILDSCharacteristic[] getResultCharacteristics()
        {
            return this.result;
        }
    }

    private static class AllCharacteristicsUsed implements IAllCharacteristicsUsed
    {
        /**
         * Keyed by component object id; adding a record with an id already present replaces the
         * earlier record.
         */
        private final Map<String, IComponentsCharacteristicsUsed> mapCharacteristicsUsed = new HashMap<String, IComponentsCharacteristicsUsed>();
    
        /**
         * These hold the merged, de-duplicated arrays. Null means they must be rebuilt, and add
         * resets them to null.
         */
        private ILDSCharacteristic[] inputChars = null;
        private ILDSCharacteristic[] resultChars = null;

        @Override
        public IComponentsCharacteristicsUsed getComponentsCharsUsed(final String componentId)
        {
            return this.mapCharacteristicsUsed.get( componentId );
        }

        @Override
        public Set<String> getComponentIds()
        {
            // This is the map's live key view, so it reflects components added later.
            return this.mapCharacteristicsUsed.keySet();
        }

        /**
         * Null arrays and null entries are skipped. Duplicates collapse through the
         * characteristics' equals and hashCode, so a characteristic used by two components appears
         * once.
         */
        private static void addToSet( final Set<ILDSCharacteristic> set, final ILDSCharacteristic[] iChars )
        {
            if( null != iChars )
            {
                for( final ILDSCharacteristic c : iChars )
                {
                    if( null != c )
                    {
                        set.add( c );
                    }
                }
            }
        }
       
        private void buildAllCharacteristicsLists()
        {
            // If either cache is missing, both arrays are rebuilt together from every recorded
            // component.
            final boolean needToBuild = (null == this.inputChars) || (null == this.resultChars); 
            
            if( needToBuild )
            {
                final Set<ILDSCharacteristic> inputCharsSet = new HashSet<ILDSCharacteristic>();
                final Set<ILDSCharacteristic> resultCharsSet = new HashSet<ILDSCharacteristic>();
                
                for( final IComponentsCharacteristicsUsed charsUsed : this.mapCharacteristicsUsed.values() )
                {
                    final ILDSCharacteristic[] iChars = charsUsed.getInputCharacteristics();
                    addToSet( inputCharsSet, iChars );
                    final ILDSCharacteristic[] rChars = charsUsed.getResultCharacteristics();
                    addToSet( resultCharsSet, rChars );
                }
                
                // The array order follows HashSet iteration and is not guaranteed to be stable.
                this.inputChars = inputCharsSet.toArray( new ILDSCharacteristic[inputCharsSet.size()] );
                this.resultChars = resultCharsSet.toArray( new ILDSCharacteristic[resultCharsSet.size()] );
            }
        }

        @Override
        public ILDSCharacteristic[] getInputCharacteristics()
        {
            buildAllCharacteristicsLists();
            
            return this.inputChars;
        }

        @Override
        public ILDSCharacteristic[] getResultCharacteristics()
        {
            buildAllCharacteristicsLists();
            
            return this.resultChars;
        }

        void add( final IComponentsCharacteristicsUsed charsUsed )
        {
            // Clearing the caches before storing the record makes the next getter call include
            // this component.
            this.inputChars= null;
            this.resultChars= null;
            
            this.mapCharacteristicsUsed.put( charsUsed.getComponentId(), charsUsed );
        }
    }

    @Override
    public IAllCharacteristicsUsed getAllCharacteristicsUsed( IComponent rootComponent,
            IAllCharacteristicsUsed allCharsUsed )
    {
        // Same walk, with no map of processed dependencies.
        return getAllCharacteristicsUsed( rootComponent, allCharsUsed, null );
    }
    
    private static void recursivelyGetAllCharacteristicsUsed(final IFrameworkRegistry fr, 
            final IComponent component, final AllCharacteristicsUsed allcharsUsed, 
            Map<String, Collection<String>> dependenciesProcessed)
    {
        // Components are recorded before their dependencies are visited. A cycle A to B to A
        // therefore ends when A is met again, and a component shared by several parents is walked
        // only once.
        if( null == component || 
                null != allcharsUsed.getComponentsCharsUsed( component.getObjectID() ) )
        {
            // nothing more to do.
            return;
        }
        
        final ComponentsCharacteristicsUsed charsUsed = new ComponentsCharacteristicsUsed( component );
        allcharsUsed.add( charsUsed );
        
        final IComponentType ct = component.getComponentType();
        if( fr.isComponentServiceRegistered(ct, IComponentDependencies.class) )
        {
        
            final IComponentDependencies dependenciesService = 
                    fr.getComponentService( component.getComponentType(), IComponentDependencies.class );
        
            final IComponent[] components = dependenciesService.getDirectDependencies( component, true ); 
            if( null != components )
            {
                // When dependenciesProcessed is given, it maps each walked component id to the ids
                // of its direct dependencies. A component with no dependencies service, or with a
                // null dependency array, gets no entry.
                final Set<String> deps = new HashSet<>();
                for( final IComponent c : components )
                {
                    deps.add(c.getObjectID());
                    recursivelyGetAllCharacteristicsUsed( fr, c, allcharsUsed, dependenciesProcessed );
                }
                if( dependenciesProcessed != null )
                    dependenciesProcessed.put(component.getObjectID(), deps );
            }
        }  
    }

    @Override
    public IAllCharacteristicsUsed getAllCharacteristicsUsed(IComponent rootComponent,
            IAllCharacteristicsUsed allCharsUsed, Map<String, Collection<String>> dependenciesProcessed)
    {
        final AllCharacteristicsUsed ret;
        if( null == allCharsUsed )
        {
            ret = new AllCharacteristicsUsed();
        }
        else
        {
            // Only this class's own implementation is accepted, because the walk calls its add
            // method. Any other implementation causes an IllegalArgumentException.
            if( ! (allCharsUsed instanceof AllCharacteristicsUsed) )
            {
                throw new IllegalArgumentException( "Parameter allCharUsed MUST be " +
                        "AllCharacteristicsUsed in this implementation " +
                        "of ILDSCharacteristicFwkService" );
            }
            ret = (AllCharacteristicsUsed)allCharsUsed;
        }
        recursivelyGetAllCharacteristicsUsed( FrameworkRegistry.instance(), rootComponent, ret, dependenciesProcessed );
        return ret;
    }

    


}
