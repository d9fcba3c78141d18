/*
 * Prints a strategy's data definitions to standard output for diagnostics. The dump method drives
 * it: first the data universe through DataUniverseDumper, then the physical data sources if the
 * strategy has a container for them, then the working storage definitions. Byte and object data
 * sources are printed recursively through their children. Each child level is indented two spaces
 * more than its parent by extending the prefix string. The methods are static, and the comparator
 * that orders byte characteristics by offset is the only shared state.
 */
package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.component.logicaldatamodel.runtime.IndexedCharacteristic;
import com.zalmeto.eda.component.pdm.threads.ByteArrayDefinition;
import com.zalmeto.eda.component.pdm.threads.ICharacteristicDef;
import com.zalmeto.eda.component.pdm.threads.IHierarchicalDataSourceDefinition;
import com.zalmeto.eda.component.pdm.threads.IRuntimeDataSourceDefinition;
import com.zalmeto.eda.component.pdm.threads.ObjectDefinition;
import com.zalmeto.eda.component.pdm.threads.WorkingStorageDefinition;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Handy class for printing out the data definitions that are implemented in a strategy. 
 * This is really utilities for developers/diagnostic purposes, and not suitable for customer production. 
 */
final public class DumpStrategy
{
    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private DumpStrategy()
	{
	}

	/**
	 * Dump the whole lot out.
	 * @param strategy
	 * @throws JSEMException
	 */
	public static void dump(IExecutableStrategy strategy) throws JSEMException {
		// The data universe is printed first, and a blank line separates it from the data source
		// sections.
		DataUniverseDumper duDumper = new DataUniverseDumper();
        duDumper.dumpDataUniverse(strategy.getDataUniverse());
        System.out.println();
        
        // if there are runtime PDSs than display them
        if (strategy.getRuntimePDSContainer() != null)
        {
        	// The method reads getRuntimePDSContainer() without a null check, so it must only run
        	// when the container exists.
        	dumpPhysicalDataSourceDefinition(strategy);       	
        }
        
        // Working storage is printed whether or not the strategy has a physical data source
        // container.
        dumpWorkingStorageDefinition(strategy);
       	
       	System.out.println();
	}
	
    private static void dumpPhysicalDataSourceDefinition(IExecutableStrategy strategy) 
    {
		// 1 = byte data sources, 2 = java data sources
		Collection byteSources = strategy.getRuntimePDSContainer().getPDSCollection(1);
		// Either collection may be null, and its whole section, header included, is then skipped.
		Collection javaSources = strategy.getRuntimePDSContainer().getPDSCollection(2);		
		
		if (byteSources != null)
		{
			System.out.println("Byte data sources:");
	    	// A one-line summary of every source comes first, then the full layout of each source
	    	// below it.
	    	dumpDataSources(byteSources);
	    	System.out.println();
	    	
	    	for (Iterator i = byteSources.iterator(); i.hasNext();) 
	    	{		    				 
				// Every element of collection 1 must be a ByteArrayDefinition, or the cast throws
				// ClassCastException.
				ByteArrayDefinition def = (ByteArrayDefinition) i.next();
	    		// An empty prefix puts top-level sources at column zero, and each level of
	    		// children adds two spaces.
	    		dumpByteDataSource(def, "");
	    	}
		             		    	
	        System.out.println();    	
		}
		
		if (javaSources != null)
		{
			System.out.println("Java data sources:");
	    	dumpDataSources(javaSources);
	    	System.out.println();
	    	
	    	for (Iterator i = javaSources.iterator(); i.hasNext();) 
	    	{		    				 
				// Every element of collection 2 must be an ObjectDefinition for this cast to
				// succeed.
				ObjectDefinition def = (ObjectDefinition) i.next();
	    		dumpObjectDataSource(def, "");
	    	}
		             		    	
	        System.out.println();    	
		}
	}
    
    /**
     * Dump out the WSDS and its PDSs.
     * @param strategy
     */
    private static void dumpWorkingStorageDefinition(IExecutableStrategy strategy)
	{
    	// print working storages
        System.out.println("Working Storage Definition: ");
        WorkingStorageDefinition[] wsds = strategy.getWorkingStorageDefs();
        // A null array prints the placeholder, while an empty array prints only the header line.
        if (wsds == null) 
        {
            System.out.println("  <<<empty>>>");
        } 
        else 
        {
            for (WorkingStorageDefinition wsd : wsds) 
            {
                // Null slots in the array are skipped without output.
                if (wsd != null) 
                {
                	StringBuilder sb = new StringBuilder();
                	sb.append("Name: ").append(wsd.getName());
                	sb.append("; Crc: ").append(wsd.getCrc());
                	sb.append("; LDS: ").append(wsd.getLogicalDataSource());
                	sb.append("; Chars count: ").append(wsd.getCharacteristicCount());
                	sb.append("; PDS: ").append(wsd.getPhysicalDataSource(null));
                	
                    System.out.println(sb.toString());
                }
            }
        }
	}
    
    private static void dumpDataSources(Collection list)
	{
        // Callers in this class already skip null collections, so in practice this prints the
        // placeholder only for an empty collection.
        if (list == null || list.isEmpty()) 
        {
            System.out.println("  <<<empty>>>");
        } 
        else 
        {
        	for (Iterator i = list.iterator(); i.hasNext();)
        	{		    				 
    			// Each element only needs to implement IRuntimeDataSourceDefinition here, which
    			// covers both the byte and the Java lists.
    			IRuntimeDataSourceDefinition def = (IRuntimeDataSourceDefinition) i.next();
    			System.out.println("  " + def.getName() + ": lds " + def.getLogicalDataSource());
        	}		                    
        }
	}	    

	private static void dumpByteDataSource(ByteArrayDefinition bds, String prefix) 
	{
        // The source's own line uses the bare prefix, and its characteristics are printed with two
        // more spaces.
        System.out.println(prefix + bds.getName() + ": [count: " + bds.getCharacteristicCount() + ", size: " + bds.getDataSourceSize() + "]");
        List<ICharacteristicDef> sources = bds.getCharacteristicDefs();
        
        // sort by offset
        Collections.sort(sources, PDSCOMPARATOR);

        for (ICharacteristicDef def : sources){
            dumpCharacteristic(prefix, def);
        }

		// Children come as groups of definitions, and null groups or null entries are skipped.
		IHierarchicalDataSourceDefinition[][] defs = bds.getChildren();
		if (defs != null){
			dumpChildByteDataSources(prefix, defs);
		}
	}

	private static void dumpCharacteristic(String prefix, ICharacteristicDef def){
		// A null definition, or one without a characteristic, prints nothing.
		if (def != null) 
		{
			IRuntimeCharacteristic charc = def.getCharacteristic();
			if (charc != null) 
			{
                int length = def.getLength();
                int offset = def.getOffset();
                
                // display little class name only
                String converterType = def.getConverter().toString();
                // This shortens the converter's toString to a short label. For example,
                // "x.y.AlphaConverter" becomes "AlphaConverter" after the last dot, then "Alpha"
                // once the text from "Converter" on is cut off.
                int idx = converterType.lastIndexOf('.');
                if (idx > -1)
                {
                	converterType = converterType.substring(idx + 1);
                }
                idx = converterType.indexOf("Converter");
                if (idx > -1)
                {
                	converterType = converterType.substring(0, idx);
                }
                
                // print only array size only if it is array
                int size = 0;
                // Characteristics that are not arrays report an array size of 0.
                if (charc.isArray())
                {
                	size = charc.getArrayVersion().getArraySize(); 
                }
                
                // print characteristics in the following format
				// [1] CustomerName: Alpha alpha, len=10, array size=0 
				System.out.println(prefix + "  [" + offset + "] " + charc.getName() 
						                  + ": " + converterType + " " + charc.getDataType()
						                  + ", len=" + length 
						                  + ", array size=" + size);
			}
		}
	}

	private static void dumpChildByteDataSources(String prefix, IHierarchicalDataSourceDefinition[][] defs){
		for (IHierarchicalDataSourceDefinition[] groupDefs : defs){
			if (groupDefs != null){
				for (IHierarchicalDataSourceDefinition groupDef : groupDefs) {
					if (groupDef != null){
						// Each child must be a ByteArrayDefinition, and it recurses with two more
						// spaces of indent, so depth follows the hierarchy.
						dumpByteDataSource((ByteArrayDefinition)groupDef, prefix + "  ");
					}
				}
			}
		}
	}

	private static void dumpObjectDataSource(ObjectDefinition ods, String prefix)
	{
		System.out.println(prefix + ods.getName() + ": [count: " + ods.getCharacteristicCount() + "]");
		List<IRuntimeCharacteristic> sources = ods.getRuntimeCharacteristics();
        
        for (IRuntimeCharacteristic def : sources){
			if (def != null) {
                // Every non-null runtime characteristic must be an IndexedCharacteristic, and its
                // index must fall within the external names list.
                IndexedCharacteristic ic = (IndexedCharacteristic) def;
                String externalName = ods.getExternalNames().get(ic.getCharacteristicIndex());
                String name = def.getName();
                String type = def.getDataType().getName();
                int size = def.isArray() ? def.getArrayVersion().getArraySize() : 0;
	            System.out.println(prefix + "  [" + externalName + "] " + name + ": " + type + ", array size=" + size);
            }
        }

		IHierarchicalDataSourceDefinition[][] defs = ods.getChildren();
		// Without children, the output for this source ends after its characteristics.
		if (defs == null) return;
        
        for (IHierarchicalDataSourceDefinition[] groupDefs : defs){
			if (groupDefs != null) {
				for (IHierarchicalDataSourceDefinition groupDef : groupDefs ){
					if (groupDef != null) {
						// Object children recurse the same way as byte children, with two more
						// spaces of indent per level.
						dumpObjectDataSource((ObjectDefinition)groupDef, prefix + "  ");
					}
				}
			}
		}
	}
    
    /**
     * Orders by ascending offset. For example, offsets 4 and 10 give -6, so offset 4 sorts first.
     * The o1 null check comes first, so a null o1 compares as smaller than a non-null o2, and
     * two nulls compare as equal.
     */
    private static final Comparator PDSCOMPARATOR = (o1, o2) -> {
        
        if (o1 == null)
        {
            return o2 == null ? 0 : -1;
        }
        
        if (o2 == null)
        {
            return 1;
        }
        
        // Non-null elements must be ICharacteristicDef, since only the offset is compared.
        ICharacteristicDef d1 = (ICharacteristicDef)o1;
        ICharacteristicDef d2 = (ICharacteristicDef)o2;
        
        int off1 = d1.getOffset();
        int off2 = d2.getOffset();
        
        return off1 - off2;
    };
}
