package com.zalmeto.eda.runtime.common.copyprocess.action;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.runtime.IndexedCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeSubgroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.ICharacteristicLookup;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IHierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * This class builds a {@link GroupCharacteristicReference} containing the attributes and subgroups
 * information between two characteristics.
 * 
 *
 */
@ProviderType
public class GroupCharacteristicReferenceBuilder {

  /**
   * Reference to the data universes map.
   */
  private final Map<String, IHierarchicalDataUniverse> dataUniverseMap;

  /**
   * Creates a new {@link GroupCharacteristicReferenceBuilder} with the given Data Universes map.
   * 
   * @param dataUniverseMap
   */
  public GroupCharacteristicReferenceBuilder(
      Map<String, IHierarchicalDataUniverse> dataUniverseMap) {
    // Keyed by characteristic name with array indexes removed.
    this.dataUniverseMap = dataUniverseMap;
  }

  /**
   * Builds a new {@link GroupCharacteristicReference} representing the reference(s) needed to copy
   * the data between the source and target characteristics.
   * 
   * @param source
   * @param target
   * @return a new {@link GroupCharacteristicReference}.
   * @throws RuntimeDUException in case of error.
   */
  public GroupCharacteristicReference build(IRuntimeGroupCharacteristic source,
      IRuntimeGroupCharacteristic target) throws RuntimeDUException {
    // Root reference with no characteristic of its own; only its attribute and subgroup lists are
    // used.
    GroupCharacteristicReference reference = new GroupCharacteristicReference(null);

    reference.setAttributes(buildAttributes(source, target));
    reference.setSubGroups(buildSubGroups(source, target));

    return reference;
  }

  /**
   * Returns the list of attributes between the source and target characteristics.
   * 
   * @param source
   * @param target
   * @return the list of attributes between the source and target characteristics.
   */
  private List<GroupCharacteristicReference> buildAttributes(IRuntimeGroupCharacteristic source,
      IRuntimeGroupCharacteristic target) {
    List<GroupCharacteristicReference> attributes = new ArrayList<GroupCharacteristicReference>();
    // A source name not in the map gives an empty attribute list, not an error.
    IHierarchicalDataUniverse sourceHdu =
        dataUniverseMap.get(stripArrayIndexes(source.getName()));

    if (sourceHdu != null) {
      Collection<?> characteristics = sourceHdu.getCharacteristics();

      for (Object obj : characteristics) {
        // Entries that are not IRuntimeCharacteristic are skipped.
        if (!(obj instanceof IRuntimeCharacteristic)) {
          continue;
        }

        GroupCharacteristicReference attributeReference =
            buildAttributeReference((IRuntimeCharacteristic) obj, source.getName(), target.getName());
        attributes.add(attributeReference);
      }
    }

    return attributes;
  }

  /**
   * Returns the {@link GroupCharacteristicReference} for the given attribute-related
   * {@link IRuntimeCharacteristic}s.
   * 
   * @param srcRc
   * @param sourceName
   * @param targetName
   * @return the {@link GroupCharacteristicReference} for the given attribute-related
   *         {@link IRuntimeCharacteristic}s.
   */
  private GroupCharacteristicReference buildAttributeReference(IRuntimeCharacteristic srcRc,
      String sourceName, String targetName) {
    IRuntimeCharacteristic destRc = null;
    String name = srcRc.getName();
    // Assumes an IndexedCharacteristic; any other type throws ClassCastException.
    int subgroupId = ((IndexedCharacteristic) srcRc).getCharacteristicIndex();

    // Verify that the target characteristic is valid
    boolean valid = false;
    IHierarchicalDataUniverse targetHdu =
        dataUniverseMap.get(stripArrayIndexes(targetName));

    if (targetHdu != null) {
      for (Object destObj : targetHdu.getCharacteristics()) {
        if (destObj instanceof IRuntimeCharacteristic) {
          // Matches on the last dotted name segment plus the characteristic index, since full
          // prefixes differ between source and target. For example, "A.B.score" matches "X.score"
          // when the indexes are equal.
          String name1 = name.substring(name.lastIndexOf('.') + 1);
          int index1 = subgroupId;

          destRc = (IRuntimeCharacteristic) destObj;
          String name2 = destRc.getName().substring(destRc.getName().lastIndexOf('.') + 1);
          int index2 = ((IndexedCharacteristic) destRc).getCharacteristicIndex();
          if (name1.equals(name2) && index1 == index2) {
            valid = true;
            break;
          }
        }
      }
    }
    // A missing target universe or no match fails the whole build with IllegalArgumentException.
    if (!valid) {
      throw new IllegalArgumentException(
          "Invalid parameter for mapping [" + sourceName + ", " + targetName + "]");
    }

    // destRc is the matched characteristic because the loop broke on it.
    int arraySize = getArraySize(srcRc, destRc);

    RuntimeSubgroupCharacteristic subgroup =
        new RuntimeSubgroupCharacteristic(srcRc.getName(), subgroupId, arraySize, arraySize != 0);

    GroupCharacteristicReference attributeReference =
        new GroupCharacteristicReference(subgroup);
    attributeReference.setDataType(srcRc.getDataType());

    return attributeReference;
  }

  /**
   * Returns the array size to use for both attribute-related {@link IRuntimeCharacteristic}s, taken
   * as the minimum array size between them both.
   * 
   * @param srcRc
   * @param destRc
   * @return the array size to use for both attribute-related {@link IRuntimeCharacteristic}s, taken
   *         as the minimum array size between the 2.
   */
  private static int getArraySize(IRuntimeCharacteristic srcRc, IRuntimeCharacteristic destRc) {
    // An atomic side counts as size 0. A dynamic size of -1 on either side therefore wins the
    // minimum.
    int srcArraySize = (srcRc.isArray()) ? srcRc.getArrayVersion().getArraySize() : 0;
    int destArraySize = (destRc.isArray()) ? destRc.getArrayVersion().getArraySize() : 0;

    return Math.min(srcArraySize, destArraySize);
  }

  /**
   * Returns the array size to use for both child-related {@link IHierarchicalDataUniverse}s, taken
   * as the minimum array size between them both.
   * 
   * @param srcChildHdu
   * @param destChildHdu
   * @param srcLookup
   * @param destLookup
   * @return the array size to use for both child-related {@link IHierarchicalDataUniverse}s, taken
   *         as the minimum array size between the 2.
   */
  private static int getArraySize(IHierarchicalDataUniverse srcChildHdu,
      IHierarchicalDataUniverse destChildHdu, ICharacteristicLookup srcLookup,
      ICharacteristicLookup destLookup) {
    int srcArraySize =
        srcLookup.getArraySize(srcChildHdu.getLdsId(), srcChildHdu.getGroupId());
    int destArraySize =
        destLookup.getArraySize(destChildHdu.getLdsId(), destChildHdu.getGroupId());
    int arraySize = Math.min(srcArraySize, destArraySize);

    // A zero minimum is raised to 1, so a subgroup reference always has size of at least 1.
    if (arraySize == 0) {
      arraySize = 1;
    }

    return arraySize;
  }

  /**
   * Returns the appropriate source or target group characteristic for the given subgroup.
   * 
   * @param target
   * @param subgroup
   * @return the appropriate source or target group characteristic for the given subgroup.
   * @throws RuntimeDUException
   */
  private static IRuntimeGroupCharacteristic getNextGroupCharacteristic(
      IRuntimeGroupCharacteristic target, RuntimeSubgroupCharacteristic subgroup)
      throws RuntimeDUException {
    // For an array group, the child structure is read from element 1, so that element must be
    // reachable.
    if (target.isArray()) {
      return target.getArrayVersion().getElement(1)
          .getChild(subgroup);
    } else {
      return target.getAtomicVersion().getChild(subgroup);
    }
  }

  /**
   * Returns a list of {@link GroupCharacteristicReference} representing the mapping between any
   * subgroups found in the source and target characteristics.
   * 
   * @param source
   * @param target
   * @return a list of {@link GroupCharacteristicReference}.
   * @throws RuntimeDUException
   */
  private List<GroupCharacteristicReference> buildSubGroups(IRuntimeGroupCharacteristic source,
      IRuntimeGroupCharacteristic target) throws RuntimeDUException {
    List<GroupCharacteristicReference> subGroups = new ArrayList<GroupCharacteristicReference>();
    final IHierarchicalDataUniverse sourceHdu =
        dataUniverseMap.get(stripArrayIndexes(source.getName()));

    if (sourceHdu != null) {
      ICharacteristicLookup srcLookup = sourceHdu.getCharacteristicLookup();
      Collection<? extends IHierarchicalDataUniverse> sourceChildren = Arrays.asList(sourceHdu.getChildren());

      for (IHierarchicalDataUniverse srcChildHdu : sourceChildren) {
        IHierarchicalDataUniverse destChildHdu = null;
        String name = srcLookup.getName(srcChildHdu.getLdsId(), srcChildHdu.getGroupId());
        int subgroupId = srcChildHdu.getGroupId();

        // Verify that the target subgroup is valid
        boolean valid = false;
        // The target universe is looked up again for each source child; the result does not change
        // inside the loop.
        IHierarchicalDataUniverse targetHdu =
            dataUniverseMap.get(stripArrayIndexes(target.getName()));
        ICharacteristicLookup destLookup = null;

        if (targetHdu != null) {
          destLookup = targetHdu.getCharacteristicLookup();
          for (IHierarchicalDataUniverse tempDestChildHdu : targetHdu.getChildren()) {
            destChildHdu = tempDestChildHdu;
            // Same rule as for attributes: last name segment plus equal group id.
            String name1 = name.substring(name.lastIndexOf('.') + 1);
            String name2 =
                destLookup.getName(destChildHdu.getLdsId(), destChildHdu.getGroupId());
            name2 = name2.substring(name2.lastIndexOf('.') + 1);
            int destSubgroupId = destChildHdu.getGroupId();

            if (name1.equals(name2) && subgroupId == destSubgroupId) {
              valid = true;
              break;
            }
          }
        }
        // No matching target child fails the whole build.
        if (!valid) {
          throw new IllegalArgumentException(
              "Invalid parameter for mapping [" + source.getName() + ", " + target.getName() + "]");
        }

        int arraySize = getArraySize(srcChildHdu, destChildHdu, srcLookup, destLookup);

        RuntimeSubgroupCharacteristic subgroup =
            new RuntimeSubgroupCharacteristic(name, subgroupId, arraySize, true);
        // Work out the subgroup(s) of these characteristics recursively
        IRuntimeGroupCharacteristic nextSource = getNextGroupCharacteristic(source, subgroup);
        IRuntimeGroupCharacteristic nextTarget = getNextGroupCharacteristic(target, subgroup);
        GroupCharacteristicReference subGroupReference =
            new GroupCharacteristicReference(subgroup);
        subGroupReference.setAttributes(buildAttributes(nextSource, nextTarget));
        subGroupReference.setSubGroups(buildSubGroups(nextSource, nextTarget));
        subGroups.add(subGroupReference);
      }
    }

    return subGroups;
  }

  /**
   * Strips any array indexes from the given characteristic name.
   * 
   * @param name
   * @return the name without array indexes.
   */
  protected String stripArrayIndexes(String name) {
    // Removes every bracketed run of digits, e.g. "App.Applicant[2].Score[10]" becomes
    // "App.Applicant.Score". Empty brackets are left in place.
    return name.replaceAll("\\[\\d+\\]", "");
  }

}
