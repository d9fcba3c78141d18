package com.zalmeto.eda.framework.runtime.dynamic;

/**
 * Visits the nodes of an IHData tree; path is the dotted full name of the node.
 */
public interface ITreeNodeVisitor
{
   void visit(ITreeNode node, String path);
}
