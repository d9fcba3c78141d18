/*
 * Holds child nodes by name and walks them for a visitor, building the dotted path of each node.
 * Size and value calls throw HDataException, since this node carries neither.
 */
package com.zalmeto.eda.framework.runtime.dynamic;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An inner node: holds named child nodes, no value and no size.
 */
public class HierarchicalNode implements ITreeNode
{
   /**
    * A LinkedHashMap keeps the order in which children were added, so visits and toString follow
    * that order.
    */
   private final Map<String, ITreeNode> children = new LinkedHashMap<String, ITreeNode>();

   @Override
   public ITreeNode getChildNode(String name)
   {
      return children.get(name);
   }

   @Override
   public void addChildNode(String name, ITreeNode node)
   {
      // Adding under a name already in use replaces the earlier child.
      children.put(name, node);
   }

   @Override
   public ITreeNode removeChildNode(String name)
   {
      return children.remove(name);
   }

   @Override
   public int getSize()
   {
      throw new HDataException("Not an array size node.");
   }

   @Override
   public void setSize(int size)
   {
      throw new HDataException("Not an array size node.");
   }

   @Override
   public Object getValue()
   {
      throw new HDataException("Not a value node.");
   }

   @Override
   public void setValue(Object value)
   {
      throw new HDataException("Not a value node.");
   }

   @Override
   public void accept(ITreeNodeVisitor visitor, String path)
   {
      // The node is visited before its children, so a visitor sees each parent before anything
      // under it.
      visitor.visit(this, path);
      for (Map.Entry<String, ITreeNode> e : children.entrySet())
      {
         // From the root with path "", child "A" gets path "A" and its child "B" gets "A.B".
         e.getValue().accept(visitor, path.length() == 0 ? e.getKey() : path + '.' + e.getKey());
      }
   }

   @Override
   public String toString()
   {
      return children.toString();
   }
}
