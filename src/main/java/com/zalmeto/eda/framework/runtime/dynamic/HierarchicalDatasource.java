/*
 * Stores characteristic values and dynamic array sizes in a tree addressed by dot-separated full
 * names, where each path segment such as "B[2]" names a child of the node reached by the segments
 * before it. Array sizes are kept in MetadataLeafNode children. Every read and write checks each
 * indexed segment against the sibling found by stripping that segment's index. Reads walk existing
 * nodes and report absence as 0 or null, while writes create HierarchicalNode levels on demand.
 * Serialization swaps the transient tree for flat size and value maps, then replays them through
 * setSize and setValue.
 */
package com.zalmeto.eda.framework.runtime.dynamic;

import com.zalmeto.eda.da.common.util.CharacteristicFullnameUtilities;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class HierarchicalDatasource implements IHData, IVisitable, Serializable
{
   /**
    * Walks one segment per iteration, keeping parent one level behind node. The segment's index is
    * validated before node is checked, so an out-of-bound index throws even where no data exists.
    * Example: for "A[1].B" the loop checks "A[1]" against "A" under the root, moves to A[1], then
    * returns the size held by its child "B". If A[1] is missing, it returns 0.
    */
   @Override
   public int getSize(String characDotFullname) throws HDataException
   {
      String[] pathNames = CharacteristicFullnameUtilities.getPathAsStringArray(characDotFullname);
      int lineNumberLastPath = pathNames.length - 1;
      
      ITreeNode parent = null;
      parent = rootNode;
      ITreeNode node = rootNode.getChildNode(pathNames[0]);
      int lineNumberCurrentPath = 0; // 0 means 1st path, e.g. A in ["A", "B", "C"]
      for (String currPath : pathNames)
      {         
         String pathNameNoSize = CharacteristicFullnameUtilities.getNameExcludeIndex(currPath);
         ITreeNode metaDataLeafNode = parent.getChildNode(pathNameNoSize);
         validateSize(currPath, metaDataLeafNode);
         
         if (node == null)
         {
            return 0;
         }
         else if (lineNumberCurrentPath == lineNumberLastPath)
         {
            return node.getSize();
         }
         
         parent = node;
         // Looks ahead one segment, so node is null exactly when the next segment is absent. The
         // last iteration returns before reaching here, so the lookup never reads past the array.
         node = node.getChildNode(pathNames[lineNumberCurrentPath + 1]);
         lineNumberCurrentPath++;
      }
      
      // The loop above always returns.
      return 0;
   }
   
   @Override
   public void setSize(String characDotFullname, int size) throws HDataException
   {
      // set the size of the array to a fixed size
      resize(characDotFullname, size);
   }


   @Override
   public void clear(String characDotFullname) throws HDataException
   {
      // Clearing is a resize to zero, which detaches every indexed sibling from the old size down
      // to 1.
      resize(characDotFullname, 0);
   }
   
   /**
    * Missing intermediate levels are created as HierarchicalNode. After one is created, parent
    * moves to it while node stays null, so every later segment is created fresh as well. A missing
    * last segment gets a new MetadataLeafNode holding newSize. An existing one is shrunk first and
    * then given the new size. Growing only changes the stored size and adds no children.
    */
   private void resize(String characDotFullname, int newSize) throws HDataException
   {
      // Zero is allowed and empties the array. Negatives are rejected before any node is created.
      if(newSize < 0)
      {
         throw new HDataException("New array size is less than 0.");
      }
      String[] pathNames = CharacteristicFullnameUtilities.getPathAsStringArray(characDotFullname);
      int lineNumberLastPath = pathNames.length - 1;
      
      ITreeNode parent = rootNode;
      ITreeNode node = rootNode.getChildNode(pathNames[0]);
      
      int lineNumberCurrentPath = 0; // 0 means 1st path, e.g. A in ["A", "B", "C"]
      for (String currPath : pathNames)
      {
         if (node == null)
         {
            if (lineNumberCurrentPath == lineNumberLastPath)
            {
               ITreeNode newNode = new MetadataLeafNode(newSize);
               parent.addChildNode(currPath, newNode);
            }
            else
            {      
               String pathNameNoSize = CharacteristicFullnameUtilities.getNameExcludeIndex(currPath);
               ITreeNode metaDataLeafNode = parent.getChildNode(pathNameNoSize);
               validateSize(currPath, metaDataLeafNode);
               
               ITreeNode newNode = new HierarchicalNode();
               parent.addChildNode(currPath, newNode);
               parent = newNode;
            }
         }
         else
         {
            if (lineNumberCurrentPath == lineNumberLastPath)
            {
               // shrink data values first prior to setting the new size.
               int currSize = node.getSize();
               if (currSize > newSize) // shrink
               {
                  // Removes indexed siblings from the old size down to newSize plus one. For "B"
                  // shrunk from 5 to 2, this detaches "B[5]", "B[4]" and "B[3]" from the parent,
                  // so no stored index exceeds the new bound.
                  for (int i = currSize; i > newSize; i--)
                  {
                     String nameWithSize = currPath + '[' + i + ']';
                     parent.removeChildNode(nameWithSize);
                  }
               }
               
               node.setSize(newSize);
            }
            else
            {      
               String pathNameNoSize = CharacteristicFullnameUtilities.getNameExcludeIndex(currPath);
               ITreeNode metaDataLeafNode = parent.getChildNode(pathNameNoSize);
               validateSize(currPath, metaDataLeafNode);
               
               parent = node;
               node = node.getChildNode(pathNames[lineNumberCurrentPath + 1]);
            }
         }
         // Incremented in both branches so the last-segment test stays in step even while node
         // remains null.
         lineNumberCurrentPath++;
      }
   }
   
   
   /**
    * Same walk as getSize, but it returns the leaf's value. Any missing level yields null rather
    * than an exception, though an index beyond its sibling size throws first.
    */
   @Override
   public Object getValue(String characDotFullname) throws HDataException 
   {
      String[] pathNames = CharacteristicFullnameUtilities.getPathAsStringArray(characDotFullname);
      int lineNumberLastPath = pathNames.length - 1;
      
      ITreeNode parent = null;
      parent = rootNode;
      ITreeNode node = rootNode.getChildNode(pathNames[0]);
      
      int lineNumberCurrentPath = 0; // 0 means 1st path, e.g. A in ["A", "B", "C"]
      for (String currPath : pathNames)
      {         
         String pathNameNoSize = CharacteristicFullnameUtilities.getNameExcludeIndex(currPath);
         ITreeNode metaDataLeafNode = parent.getChildNode(pathNameNoSize);
         validateSize(currPath, metaDataLeafNode);
         
         if (node == null)
         {
            return null;
         }
         else if (lineNumberCurrentPath == lineNumberLastPath)
         {
            return node.getValue();
         }
         
         parent = node;
         node = node.getChildNode(pathNames[lineNumberCurrentPath + 1]);
         lineNumberCurrentPath++;
      }
      
      // The loop above always returns.
      return null;
   }


   /**
    * Validates every segment, including the last, before writing. It then either overwrites an
    * existing node's value or builds the missing path. Example: with size "B" = 3 under A[1],
    * setting "A[1].B[2]" stores a ValueLeafNode named "B[2]", while "A[1].B[4]" throws because 4 >
    * 3. Segments with no size sibling are not checked.
    */
   @Override
   public void setValue(String characteristicFullname, Object value) throws HDataException
   {
      String[] pathNames = CharacteristicFullnameUtilities.getPathAsStringArray(characteristicFullname);
      int lineNumberLastPath = pathNames.length - 1;
      
      ITreeNode parent = rootNode;
      ITreeNode node = rootNode.getChildNode(pathNames[0]);
      
      int lineNumberCurrentPath = 0; // 0 means 1st path, e.g. A in ["A", "B", "C"]
      for (String currPath : pathNames)
      {
         if (node == null)
         {
            if (lineNumberCurrentPath == lineNumberLastPath)
            {
               String pathNameNoSize = CharacteristicFullnameUtilities.getNameExcludeIndex(currPath);
               validateSize(currPath, parent.getChildNode(pathNameNoSize));
               ITreeNode newNode = new ValueLeafNode(currPath);
               newNode.setValue(value);
               parent.addChildNode(currPath, newNode);
            }
            else
            {
               String pathNameNoSize = CharacteristicFullnameUtilities.getNameExcludeIndex(currPath);
               ITreeNode metaDataLeafNode = parent.getChildNode(pathNameNoSize);
               validateSize(currPath, metaDataLeafNode);
               
               ITreeNode newNode = new HierarchicalNode();
               parent.addChildNode(currPath, newNode);
               parent = newNode;
            }
         }
         else
         {
            if (lineNumberCurrentPath == lineNumberLastPath)
            {
               String pathNameNoSize = CharacteristicFullnameUtilities.getNameExcludeIndex(currPath);
               validateSize(currPath, parent.getChildNode(pathNameNoSize));
               node.setValue(value);
            }
            else
            {
               String pathNameNoSize = CharacteristicFullnameUtilities.getNameExcludeIndex(currPath);
               ITreeNode metaDataLeafNode = parent.getChildNode(pathNameNoSize);
               validateSize(currPath, metaDataLeafNode);
               
               parent = node;
               node = node.getChildNode(pathNames[lineNumberCurrentPath + 1]);
            }
         }
         lineNumberCurrentPath++;
      }
   }
   
   /**
    * Constructor
    * @param layout the layout name
    */
   public HierarchicalDatasource(String layout)
   {
      this.layoutName = layout;
      // The tree starts as an empty HierarchicalNode. The layout name is only carried and
      // returned; no lookup uses it.
      rootNode = new HierarchicalNode();
   }
    
   @Override
   public String getLayout()
   {
      return layoutName;
   }

   @Override
   public String toString() 
   {
      return rootNode.toString();
   }
   
   @Override
   public void add(String characteristicFullname, String type) 
   {
      throw new UnsupportedOperationException("Not supported yet.");
   }
   
   @Override
   public void remove(String characteristicFullname)
   {
      throw new UnsupportedOperationException("Not supported yet.");
   }
   
   @Override
   public void accept(ITreeNodeVisitor treeNodeVisitor)
   {
      // Starts the visitor at the root with an empty name prefix. writeReplace relies on this to
      // flatten the whole tree.
      rootNode.accept(treeNodeVisitor, "");
   }
   
   private void validateSize(String currPath, ITreeNode metaDataLeafNode) throws HDataException
   {
      // Only a MetadataLeafNode sibling bounds an index; a missing sibling or one of another type
      // skips the check. An index equal to the size passes, so with size 3 the index 3 is accepted
      // and 4 fails.
      if ((metaDataLeafNode != null) && (metaDataLeafNode instanceof MetadataLeafNode))
      {
         int size = metaDataLeafNode.getSize();
         int accessIndex = CharacteristicFullnameUtilities.getArrayIndexFromName(currPath);
         if (accessIndex > size)
         {
            StringBuilder msg = new StringBuilder();
            msg.append("Index out of bound. ");
            msg.append(currPath);
            msg.append(", index: ");
            msg.append(accessIndex);
            msg.append(", size: ");
            msg.append(size);
            throw new HDataException(msg.toString());
         }
      }
   }
   
   /**
    * Java serialization writes the returned HDataSerializedForm in place of this object, because
    * rootNode is transient and would otherwise be lost. The visitor fills one map with array sizes
    * and one with values, keyed by full names that readResolve passes back to setSize and
    * setValue.
    */
   private Object writeReplace()
         throws ObjectStreamException
   {
       
      Map<String, Integer> dynamicSizeMap = new HashMap<String, Integer>();
      Map<String, Object> valueMap = new HashMap<String, Object>();

      FlatDataConstructVisitor visitor = new FlatDataConstructVisitor(dynamicSizeMap, valueMap);
      accept(visitor);
      
      return new HDataSerializedForm(layoutName, dynamicSizeMap, valueMap);
   }
   
   private static final class HDataSerializedForm implements Serializable
   {
      private static final long serialVersionUID = 1L;
      
      private HDataSerializedForm(String layoutNameIn,
            Map<String, Integer> dynamicSizeMapIn,
            Map<String, Object> valueMapIn)
      {
         this.layoutName = layoutNameIn;
         this.dynamicSizeMap = dynamicSizeMapIn;
         this.valueMap = valueMapIn;
      }
      
      /**
       * Deserialization returns a freshly built datasource in place of this form. Sizes are
       * replayed before values so that setValue checks indices against the restored size nodes.
       * HashMap iteration order is unspecified, so no order can be assumed within either map.
       */
      private Object readResolve()
         throws ObjectStreamException
      {
         
         IHData hData = new HierarchicalDatasource(layoutName);
         
         // set size
         for (Map.Entry<String, Integer> e : dynamicSizeMap.entrySet())
         {
            hData.setSize(e.getKey(), e.getValue().intValue());
         }
         
         // set the values
         for (Map.Entry<String, Object> e : valueMap.entrySet())
         {
            hData.setValue(e.getKey(), e.getValue());
         }
         
         return hData;
      }
      
      private String layoutName;      
      private Map<String, Integer> dynamicSizeMap;      
      private Map<String, Object> valueMap;
   }
   
   private final String layoutName;
   /**
    * Transient because the tree travels only as the flat maps built in writeReplace.
    */
   private final transient HierarchicalNode rootNode;
   
   private static final long serialVersionUID = 1L;
}
