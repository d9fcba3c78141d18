package com.zalmeto.eda.framework.runtime.logicaldatamodel;

import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;

import java.util.Collection;

/**
 * A data universe scoped to one group of one LDS. Child universes are addressed by the same LDS id
 * and group id pair, so the universes form a tree.
 */
public interface IHierarchicalDataUniverse extends IRuntimeDataUniverse
{
   /** Get the LDS id for this group data universe */
   int getLdsId();
   
   /** Get the group id for this group data universe */
   int getGroupId();

   /** Get all primitive characteristics within this group (and all groups defined within this group) */
   Collection getAllCharacteristics();
   
   /** Get all primitive characteristics within this group (and all groups defined within this group) using the
    * given physical datasources to load values
    */
   Collection getAllCharacteristics(IHierarchicalPhysicalDataSource[] physicalDataSource);


   /** Get all primitive characteristics within this group <B>immediately</B> defined within this group */
   Collection getCharacteristics();

   /** Get a child group data universe based on ldsid and groupid */
   IHierarchicalDataUniverse getChild(int ldsId, int groupId);

   /** Get an array of child group data universes */
   public abstract IHierarchicalDataUniverse [] getChildren();

   /**
    * Get the characteristicLookup.
    * @return the characteristic lookup
    */
   ICharacteristicLookup getCharacteristicLookup();

}
