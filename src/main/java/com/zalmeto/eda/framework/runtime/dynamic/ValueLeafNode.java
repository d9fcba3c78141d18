/*
 * A leaf that holds one characteristic's value. Size calls and adding a child throw
 * HDataException, with the name in the message.
 */
package com.zalmeto.eda.framework.runtime.dynamic;

/**
 * A leaf that holds the value of one characteristic.
 */
public class ValueLeafNode implements ITreeNode
{
   /**
    * Used only to build the exception messages; the value is not looked up by it.
    */
   private final String name;
   /**
    * Null until setValue is called; any object, null included, may be stored.
    */
   private Object value;

   public ValueLeafNode(String name)
   {
      this.name = name;
   }

   @Override
   public ITreeNode getChildNode(String childName)
   {
      return null;
   }

   @Override
   public void addChildNode(String childName, ITreeNode node)
   {
      throw new HDataException("Cannot add a child to value " + name + ".");
   }

   @Override
   public ITreeNode removeChildNode(String childName)
   {
      // Returns null rather than throwing, so removing a child under a value leaf does nothing.
      return null;
   }

   @Override
   public int getSize()
   {
      throw new HDataException(name + " is not an array.");
   }

   @Override
   public void setSize(int size)
   {
      throw new HDataException(name + " is not an array.");
   }

   @Override
   public Object getValue()
   {
      return value;
   }

   @Override
   public void setValue(Object value)
   {
      this.value = value;
   }

   @Override
   public void accept(ITreeNodeVisitor visitor, String path)
   {
      visitor.visit(this, path);
   }

   @Override
   public String toString()
   {
      // An unset value prints as "null".
      return String.valueOf(value);
   }
}
