package com.zalmeto.eda.component.lds.business;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.artefact.LDSNode;
import com.zalmeto.eda.component.lds.business.artefact.LDSRootNode;
import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.id.management.api.NameQualifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

@ProviderType
public final class ExpandStaticArrayLDSChars
{
    private ExpandStaticArrayLDSChars()
    {
    }



    /**
     * This routine expands any statically bound arrays with multiple array index elements
     * e.g an ILDSCharacteristic with a name element of
     * 
     * <pre>
     *        Root[16]->Child[*]->Items[8]
     * </pre>
     * 
     * will return <br>
     *
     * <pre>
     * 		Root[16]
     * 			->Child[*] = Child[*]->Items[1] ... Child[*]-> Items[8]
     * </pre>
     * 
     * @param flatCharacteristics
     * @return the expanded characteristics
     */
    public static Collection<ILDSCharacteristic> expandCharacteristics( Collection<ILDSCharacteristic> flatCharacteristics )
    {
        // The LDS could have arrays with a array size > 1 so we cannot short circuit the expansion process

        // collect a map of LDSNode that need copying. The map is keyed such that arrays that are deeper in the
        // tree will be the first elements of the map
        TreeMap<Integer, List<LDSNode>> nodesToCopy = new TreeMap<Integer, List<LDSNode>>();

        // Root node holding all the characteristics
        LDSRootNode root = new LDSRootNode( new ArrayList<ILDSCharacteristic>( flatCharacteristics ) );

        for( ILDSCharacteristic characteristic : flatCharacteristics )
        {
            List<NameQualifier> nameElements = characteristic.getFullQualifierName().asList();
            // Slot i pairs with name element i. Slot 0 is never filled, so it stays null for the
            // first name element. That slot is only read when its element carries an index above
            // 0.
            ILDSCharacteristic[] characs = new ILDSCharacteristic[nameElements.size()];
            ILDSCharacteristic parent = characteristic;

            // Walks from the leaf up the parent chain, filling slots from the end. For
            // LDS->Root->Items, slot 2 gets the characteristic and slot 1 its parent.
            for( int i = characs.length - 1; i > 0; i-- )
            {
                characs[i] = parent;
                parent = parent.getParent();
            }

            LDSNode parentNode = root;
            for( int i = 0; i < nameElements.size(); i++ )
            {
                NameQualifier name = nameElements.get( i );
                String charName = name.toString();

                // Characteristics sharing a path prefix reuse the same node. So an array node is
                // registered for copying only the first time it is seen.
                LDSNode node = parentNode.getChild( charName );
                if( node == null )
                {
                    node = new LDSNode( root, charName, characs[i] );
                    parentNode.addChild( node );
                    // check if array bound characteristic
                    if( name.getIndex() > 0 )
                    {
                        ICharacteristic ldm = characs[i].getLDMCharacteristic();
                        if( ldm.isBoundArray() )
                        {
                            node.setDuplicateNb( ldm.getArraySize() );
                            // Add this to the list of nodes to copy. The key decreases
                            // with depth so that the deepest arrays are first out the list
                            int index = Integer.MAX_VALUE - i;
                            List<LDSNode> nodeList = nodesToCopy.get( index );
                            if( nodeList == null )
                            {
                                // create a new list
                                nodeList = new ArrayList<LDSNode>();
                                // add to the map with the appropriate index
                                nodesToCopy.put( index, nodeList );
                            }
                            // append this node to the list
                            nodeList.add( node );
                        }

                    }
                }
                parentNode = node;
            }
        }

        // expand the duplicated nodes
        // Ascending keys (at the same array depth the order is unimportant)
        // so the arrays are expanded deepest first.
        for( List<LDSNode> list : nodesToCopy.values() )
        {
            for( LDSNode node : list )
            {
                String name = node.getName();
                // pull out the array index value
                int length = name.length();
                // Name is expected to end with "[n]". Otherwise parseInt throws
                // NumberFormatException. For "Items[3]": length 8, '[' at 5, so substring(6, 7) is
                // "3".
                int index = name.lastIndexOf( "[" );
                int arrayIndex = Integer.parseInt( name.substring( index + 1, length - 1 ) );

                int nb = node.getDuplicateNb();
                // Array positions are 1-based and run up to the duplicate count inclusive.
                for( int i = 1; i <= nb; i++ )
                {
                    // don't copy the array index item or it will be duplicated
                    if( i != arrayIndex )
                    {
                        // Keeps everything before '[' and swaps the index, e.g. "Items[3]" with
                        // i=1 gives "Items[1]".
                        String newName = name.substring( 0, index ) + i + "]";
                        // The copy is attached beside the original under the same parent. By now
                        // every deeper array has already been expanded.
                        LDSNode newNode = node.getCopyNode( newName, i, node.getParent().getCharacteristic() );
                        node.getParent().addChild( newNode );
                    }
                }
            }
        }
        List<ILDSCharacteristic> result = root.getAllExpandedCharacteristics();
        // Hint for the GC
        root.setAllExpandedCharacteristics(null);
        return result;
    }
}
