/*
 * A leaf that records an array size, read and changed with getSize and setSize. Value calls and
 * adding a child throw HDataException.
 */
package com.zalmeto.eda.framework.runtime.dynamic;

/**
 * A leaf that records the size of the array named like it.
 */
public class MetadataLeafNode implements ITreeNode
{
   private int size;

   public MetadataLeafNode(int size)
   {
      this.size = size;
   }

   @Override
   public ITreeNode getChildNode(String name)
   {
      // Returning null here, and from removeChildNode, makes a lookup under this leaf find nothing
      // instead of throwing.
      return null;
   }

   @Override
   public void addChildNode(String name, ITreeNode node)
   {
      throw new HDataException("Cannot add a child to an array size node.");
   }

   @Override
   public ITreeNode removeChildNode(String name)
   {
      return null;
   }

   @Override
   public int getSize()
   {
      return size;
   }

   @Override
   public void setSize(int size)
   {
      this.size = size;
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
      // With no children, a walk visits this leaf once, under its own path.
      visitor.visit(this, path);
   }

   @Override
   public String toString()
   {
      return "size=" + size;
   }
}
