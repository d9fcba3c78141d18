/*
 * Prints the layout of a data universe to standard output. A hierarchical universe is walked
 * through its characteristic lookup, one name list per LDS index. Each characteristic prints as
 * "(lds:index): name" with its array kind, and the walk recurses into any child universe that
 * matches it, indented two more spaces. Any other universe prints as a flat list, sorted by LDS
 * index and then by characteristic index. Nothing is returned and no state is kept between calls,
 * apart from the shared static comparator.
 */
package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.component.logicaldatamodel.runtime.CharacteristicLookup;
import com.zalmeto.eda.component.logicaldatamodel.runtime.IndexedCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IHierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Dumps out the contents of a data universe.
 * 
 */
public class DataUniverseDumper {

    /**
     * Orders characteristics by LDS index and then by characteristic index, and puts nulls first.
     * For example, (1:3) against (1:5) gives an LDS difference of 0 and then 3 - 5 = -2, so (1:3)
     * sorts first. Both arguments are cast to IndexedCharacteristic, so any other type throws
     * ClassCastException.
     */
    private final static Comparator COMPARATOR = new Comparator() {
                                                   @Override
                                                   public int compare(final Object l, final Object r) {
                                                       if (l == null) {
                                                           return -1;
                                                       }
                                                       if (r == null) {
                                                           return 1;
                                                       }
                                                       int lds1 = ((IndexedCharacteristic) l).getLDSIndex();
                                                       int lds2 = ((IndexedCharacteristic) r).getLDSIndex();
                                                       int rtn = lds1 - lds2;
                                                       if (rtn == 0) {
                                                           int char1 = ((IndexedCharacteristic) l).getCharacteristicIndex();
                                                           int char2 = ((IndexedCharacteristic) r).getCharacteristicIndex();
                                                           rtn = char1 - char2;
                                                       }
                                                       return rtn;
                                                   }
                                               };

    public DataUniverseDumper() {
        super();
    }

    /**
     * Dump out a data universe.
     * 
     * @param du
     *            Data universe to be dumped.
     */
    public void dumpDataUniverse(final IRuntimeDataUniverse du) {
        // Only hierarchical universes get the grouped, recursive dump. Any other universe is
        // listed flat.
        if (du instanceof IHierarchicalDataUniverse) {
            IHierarchicalDataUniverse hdu = (IHierarchicalDataUniverse) du;
            dumpHierarchicalDU(hdu, ""); //$NON-NLS-1$
        }
        else {
            dumpDU(du, ""); //$NON-NLS-1$
        }
    }

    private void dumpDU(final IRuntimeDataUniverse dataUniverse, final String prefix) {
        System.out.println(prefix + "Data universe:"); //$NON-NLS-1$
        dumpCharacteristics(dataUniverse, prefix);
    }

    private void dumpHierarchicalDU(final IHierarchicalDataUniverse dataUniverse, final String prefix) {
        // The heading prints only at the top level. Recursive calls pass a non-empty indent, so
        // child groups print no heading of their own.
        if (prefix == null || "".equals(prefix)) { //$NON-NLS-1$
            System.out.println(prefix + "Hierarchical data universe:"); //$NON-NLS-1$
        }
        CharacteristicLookup characteristicLookup = (CharacteristicLookup) dataUniverse.getCharacteristicLookup();
        int ldsSize = characteristicLookup.getCharacteristicNameList().size();
        for (int ldsIndex = 0; ldsIndex < ldsSize; ldsIndex++) {
            List<String> nameList = characteristicLookup.getCharacteristicNameList().get(ldsIndex);
            int charSize = nameList.size();
            for (int charIndex = 0; charIndex < charSize; charIndex++) {
                String name = nameList.get(charIndex);
                dumpHierarchicalCharacteristic(dataUniverse, prefix, characteristicLookup, name);
            }
        }
    }

    private void dumpHierarchicalCharacteristic(final IHierarchicalDataUniverse dataUniverse, final String prefix, final CharacteristicLookup characteristicLookup, final String name) {
        // Null or empty entries in the lookup's name lists are skipped, so they print nothing.
        if (name != null && !name.isEmpty()) {
            int charLds = characteristicLookup.getLds(name);
            int charId = characteristicLookup.getIndex(name);
            int arraySize = characteristicLookup.getArraySize(charLds, charId);
            StringBuilder sb = new StringBuilder(prefix);
            sb.append("  ("); //$NON-NLS-1$
            sb.append(charLds);
            sb.append(":"); //$NON-NLS-1$
            sb.append(charId);
            sb.append("): "); //$NON-NLS-1$
            sb.append(name);
            sb.append(getArraySizeAppend(arraySize));
            IHierarchicalDataUniverse childDu = getChildDu(dataUniverse, charLds, charId);
            if (childDu != null) {
                sb.append(", group"); //$NON-NLS-1$
            }
            sb.append(")"); //$NON-NLS-1$
            System.out.println(sb.toString());
            if (childDu != null) {
                dumpHierarchicalDU(childDu, prefix + "  "); //$NON-NLS-1$
            }
        }
    }

    /**
     * An array size of 0 means atomic, a negative size means dynamic, and a positive size is
     * printed as is. The returned text starts a parenthesis that the caller must close.
     */
    private String getArraySizeAppend(final int arraySize) {
        if (arraySize == 0) {
            return " (atomic"; //$NON-NLS-1$
        }
        else if (arraySize < 0) {
            return " (array size: dynamic"; //$NON-NLS-1$
        }
        else {
            return " (array size: " + arraySize; //$NON-NLS-1$
        }
    }

    /**
     * Searches the children one by one for the child whose LDS id and group id equal the
     * characteristic's LDS and index. A null result means the characteristic has no child
     * universe, so it is not shown as a group and is not recursed into.
     */
    private IHierarchicalDataUniverse getChildDu(final IHierarchicalDataUniverse dataUniverse, final int charLds, final int charId) {
        Iterator<IHierarchicalDataUniverse> iterator = Arrays.asList(dataUniverse.getChildren()).iterator();
        while (iterator.hasNext()) {
            IHierarchicalDataUniverse hdu = iterator.next();
            if (hdu.getLdsId() == charLds && hdu.getGroupId() == charId) {
                return hdu;
            }
        }
        return null;
    }

    private void dumpCharacteristics(final IRuntimeDataUniverse dataUniverse, final String prefix) {
        // The sort acts on a new list, so the order of the universe's own characteristic
        // collection is left unchanged.
        List chars = new ArrayList(dataUniverse.getCharacteristics());

        Collections.sort(chars, COMPARATOR);

        for (Iterator i = chars.iterator(); i.hasNext();) {
            IRuntimeCharacteristic charc = (IRuntimeCharacteristic) i.next();
            // Each characteristic is cast to IndexedCharacteristic, which the comparator also
            // requires.
            int lds = ((IndexedCharacteristic) charc).getLDSIndex();
            int chr = ((IndexedCharacteristic) charc).getCharacteristicIndex();
            System.out.println(prefix + "  (" + lds + ":" + chr + "): " + charc.getName()); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
        }
    }

}
