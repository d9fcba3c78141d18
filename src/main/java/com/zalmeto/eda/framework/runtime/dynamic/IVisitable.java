package com.zalmeto.eda.framework.runtime.dynamic;

/**
 * A structure whose tree nodes can be walked by an ITreeNodeVisitor.
 */
public interface IVisitable
{
   void accept(ITreeNodeVisitor treeNodeVisitor);
}
