/*
 * Fills two caller-owned maps in place while a tree is walked: array sizes from size leaves and
 * values from value leaves. Inner nodes add nothing.
 */
package com.zalmeto.eda.framework.runtime.dynamic;

import java.util.Map;

/**
 * Flattens a tree into array sizes and values keyed by dotted full name.
 */
public class FlatDataConstructVisitor implements ITreeNodeVisitor
{
   private final Map<String, Integer> dynamicSizeMap;
   private final Map<String, Object> valueMap;

   public FlatDataConstructVisitor(Map<String, Integer> dynamicSizeMap, Map<String, Object> valueMap)
   {
      this.dynamicSizeMap = dynamicSizeMap;
      this.valueMap = valueMap;
   }

   @Override
   public void visit(ITreeNode node, String path)
   {
      if (node instanceof MetadataLeafNode)
      {
         // A size leaf of 3 reached under path "A" stores "A" → 3.
         dynamicSizeMap.put(path, Integer.valueOf(node.getSize()));
      }
      else if (node instanceof ValueLeafNode)
      {
         valueMap.put(path, node.getValue());
      }
   }
}
