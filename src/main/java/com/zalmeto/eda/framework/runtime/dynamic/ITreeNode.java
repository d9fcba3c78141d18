package com.zalmeto.eda.framework.runtime.dynamic;

/**
 * A node of the tree that holds the values of an IHData.
 */
public interface ITreeNode
{
   ITreeNode getChildNode(String name);

   void addChildNode(String name, ITreeNode node);

   ITreeNode removeChildNode(String name);

   int getSize();

   void setSize(int size);

   Object getValue();

   void setValue(Object value);

   /**
    * Visits this node under the given path, then its children.
    */
   void accept(ITreeNodeVisitor visitor, String path);
}
