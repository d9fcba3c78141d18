/*
 * Records source-to-target characteristic mappings and uses them to repoint characteristic
 * references, gathering validation messages along the way. addMappingInfo stores each target under
 * a CharKey built from the source's name path and owning source id, then compares attributes and
 * keeps detail messages per mapping id. replaceCharacteristic looks up the target, checks
 * data-type compatibility, rebuilds the target path with resolved array indices, sets it and logs
 * success. Messages are grouped by top-level component, by mapping id, and by (mapping id,
 * component) pair; embedded components log under the parent registered via addEmbeddedMapping,
 * which must therefore be called first.
 */
package com.zalmeto.eda.component.lds.business.artefact.replace;

import com.zalmeto.eda.component.lds.business.artefact.LogicalDataSource;
import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristicReference;
import com.zalmeto.eda.component.lds.business.interfaces.IReplaceCharacteristicSupport;
import com.zalmeto.eda.component.lds.business.interfaces.LDSCharacteristicNameWrapper;
import com.zalmeto.eda.component.lds.business.interfaces.LDSConstant;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.IDataType;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IPair;
import com.zalmeto.eda.framework.common.business.interfaces.utils.Pair;
import com.zalmeto.eda.framework.common.business.interfaces.validation.ComponentValidationResult;
import com.zalmeto.eda.framework.common.business.interfaces.validation.IComponentValidationResult;
import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;
import com.zalmeto.eda.framework.common.business.interfaces.validation.Severity;
import com.zalmeto.eda.framework.common.business.interfaces.validation.ValidationError;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;
import com.zalmeto.eda.id.management.api.NameQualifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Provides a compatibility helper class for re-matching characteristics.
 */
public class ReplaceCharacteristicSupport
implements IReplaceCharacteristicSupport {

    /**
     * One validation result per top-level component object id, holding every message logged
     * against that component or its embedded children.
     */
    private final Map<String, IComponentValidationResult> logMapByComponentObjId = new HashMap<>();

    /**
     * Mapping id per source key; only the three-argument addMappingInfo fills it, so lookups
     * elsewhere may yield null.
     */
    private final Map<CharKey, Integer> characToMapID = new HashMap<>();
    /**
     * For each component object id, the set of mapping ids under which at least one message was
     * logged for it.
     */
    private final Map<String, Set<Integer>> componentMappings = new HashMap<>();
    /**
     * Attribute-comparison messages per mapping id, not tied to any component.
     */
    private final Map<Integer, List<IValidationError>> mappingLogs = new HashMap<>();
    /**
     * Messages per (mapping id, component object id) pair, a finer split of the per-component
     * results.
     */
    private final Map<IPair<Integer, String>, List<IValidationError>> componentMappingLogs = new HashMap<>();

    /**
     * Embedded component to its parent, used to redirect all logging and log lookups to the
     * parent.
     */
    private final Map<IComponent, IComponent> embeddedToParent = new HashMap<>();

    /**
     * Mapping id -1, used by addToMapLog and addNoSourceToMapLog so those messages are also
     * grouped per mapping.
     */
    private static final Integer ADD_TO_MAP = Integer.valueOf(-1);

    /**
     * Target per source key; a later mapping for the same key replaces the earlier one.
     */
    private final Map<CharKey, ILDSCharacteristic> srcToTargetMapping = new HashMap<>();

    private int successLogCount = 0;

    @Override
    public void addMappingInfo(Map<ILDSCharacteristic, ILDSCharacteristic> srcToTarget) {
        // These entries carry no mapping id, so their comparison details are dropped unless an id
        // was registered earlier for the same key.
        for (Map.Entry<ILDSCharacteristic, ILDSCharacteristic> entry : srcToTarget.entrySet()) {
            this.srcToTargetMapping.put(this.getMappingSrcKey(entry.getKey()), entry.getValue());
            this.compareCharsAndLogMessage(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void addMappingInfo(ILDSCharacteristic src, ILDSCharacteristic target) {
        this.srcToTargetMapping.put(this.getMappingSrcKey(src), target);
        this.compareCharsAndLogMessage(src, target);
    }

    /**
     * Records the mapping together with its mapping id, only when source and
     * target differ.
     *
     * @param src source characteristic.
     * @param target target characteristic.
     * @param mappingID id of the mapping.
     */
    public void addMappingInfo (ILDSCharacteristic src, ILDSCharacteristic target, Integer mappingID) {
        // An identical source and target is skipped entirely. The id is stored before the
        // two-argument call so that compareCharsAndLogMessage can find it and keep its detail
        // messages.
        if (!src.equals(target)) {
            this.characToMapID.put(this.getMappingSrcKey(src), mappingID);
            this.addMappingInfo(src, target);
        }
    }

    private ILDSCharacteristic getMappingInfo(ILDSCharacteristic src) {
        CharKey key = this.getMappingSrcKey(src);
        return this.srcToTargetMapping.get(key);
    }

    /**
     * Walks from the characteristic up through getParent, collecting model characteristic names
     * leaf first, then appends the model name. For example, city under address in a source whose
     * model is Customer gives [city, address, Customer] plus that source's object id. Equality
     * therefore rests on names and the source id, not on object identity.
     */
    private CharKey getMappingSrcKey(ILDSCharacteristic src) {
        List<String> listCharName = new ArrayList<>();
        String rootName = src.getParentLDS().getLDM().getName();
        ILDSCharacteristic srcCharBrowser = src;
        while (srcCharBrowser != null) {
            listCharName.add(srcCharBrowser.getLDMCharacteristic().getName());
            srcCharBrowser = srcCharBrowser.getParent();
        }
        listCharName.add(rootName);
        return new CharKey(listCharName, src.getParentLDS().getObjectID());
    }

    @Override
    public ILDSCharacteristic getTargetLDSChar(IComponent comp, ILDSCharacteristic srcLdsChar) {
        // No recorded mapping means no replacement and no message.
        ILDSCharacteristic targetLdsCharBrowser = this.getMappingInfo(srcLdsChar);
        if (targetLdsCharBrowser == null) {
            return null;
        }

        IComponent parentComp = this.getParentIfEmbedded(comp);

        IDataType src = srcLdsChar.getLDMCharacteristic().getDataType();
        IDataType tgt = targetLdsCharBrowser.getLDMCharacteristic().getDataType();

        // Compatible means both primitive or both non-primitive; two primitives must also be equal
        // types. A primitive source mapped to a non-primitive target, or an INT to a different
        // primitive, falls through to the error below.
        boolean isSameHighLevelType = tgt.isPrimitiveType() == src.isPrimitiveType();
        // May be null when the mapping was added without an id; messages then go only to the
        // component log.
        Integer mappingID = this.characToMapID.get(this.getMappingSrcKey(srcLdsChar));
        if (isSameHighLevelType && (!src.isPrimitiveType() || tgt.equals(src))) {

            // The concrete class is needed for lookupLdsCharc.
            LogicalDataSource targetLDS = (LogicalDataSource) targetLdsCharBrowser.getParentLDS();
            List<ICharacteristic> listTargetChar = new ArrayList<>();
            // Target path is collected leaf first, the same order as the source hierarchy built
            // later.
            while (targetLdsCharBrowser != null) {
                listTargetChar.add(targetLdsCharBrowser.getLDMCharacteristic());
                targetLdsCharBrowser = targetLdsCharBrowser.getParent();
            }
            return this.getLDSCharacteristicFromIChar(targetLDS, comp, listTargetChar, srcLdsChar, mappingID);
        }

        // Incompatible types are logged as an error with both type strings and the parent
        // component name, and null is returned.
        this.addGenericLog(
            Severity.ERROR, comp, "00016", mappingID, src.toString(), tgt.toString(), parentComp.getName());
        return null;
    }

    @Override
    public void replaceCharacteristic(IComponent component, ILDSCharacteristicReference ldsCharacteristicReference) {

        if (ldsCharacteristicReference != null) {
            ILDSCharacteristic srcLdsChar = ldsCharacteristicReference.getLDSCharacteristic();
            if (srcLdsChar != null) {
                ILDSCharacteristic target = this.getTargetLDSChar(component, srcLdsChar);
                if (target != null) {
                    ldsCharacteristicReference.setLDSCharacteristic(target);
                    this.addSuccessLog(component, srcLdsChar, target);
                }
            }
        }
    }

    @Override
    public List<IValidationError> getLogs() {
        // All components' messages are flattened in HashMap iteration order, not logging order.
        List<IValidationError> res = new ArrayList<>();
        for (IComponentValidationResult compRes : this.logMapByComponentObjId.values()) {
            res.addAll(compRes.getResults());
        }
        return res;
    }

    @Override
    public List<IValidationError> getLogs(IComponent comp) {
        // Embedded components are resolved to their parent; a component with no messages gets an
        // empty list.
        IComponent parentComp = this.getParentIfEmbedded(comp);
        IComponentValidationResult res = this.logMapByComponentObjId.get(parentComp.getObjectID());
        if (res != null) {
            return res.getResults();
        } else {
            return Collections.emptyList();
        }
    }

    private ILDSCharacteristic getLDSCharacteristicFromIChar(LogicalDataSource targetLDS, IComponent comp, List<ICharacteristic> targetCharList, ILDSCharacteristic srcLdsChar, Integer mappingID) {

        IComponent parentComp = this.getParentIfEmbedded(comp);

        ILDSCharacteristic ldsCharResult = null;
        ILDSCharacteristic srcLdsCharBrowser = srcLdsChar;
        // Source array indices come from the full qualified name read from its last entry
        // backwards, one per level, so the name must have at least as many entries as the source
        // has levels.
        List<NameQualifier> srcQualList = srcLdsCharBrowser.getFullQualifierName().asList();
        int pos = srcQualList.size() - 1;
        List<Pair<ICharacteristic, Integer>> srcCharHierarchy = new ArrayList<>();
        while (srcLdsCharBrowser != null) {
            Integer index = srcQualList.get(pos).getIndex();
            srcCharHierarchy.add(new Pair<>(srcLdsCharBrowser.getLDMCharacteristic(), index));
            srcLdsCharBrowser = srcLdsCharBrowser.getParent();
            pos--;
        }
        // Both lists are leaf first, so levels are paired by distance from the leaf. For example,
        // with target depth 3 and source depth 2, charPos 2 (target root) has no source level, and
        // charPos 1 and 0 pair with source root and leaf.
        for (int charPos = targetCharList.size() - 1; charPos >= 0; charPos--) {
            ICharacteristic targetCharac = targetCharList.get(charPos);
            int tgtSize = targetCharac.getArraySize();
            int arrayIndex;
            // if the target is deeper than the source.
            if (charPos >= srcCharHierarchy.size()) {
                arrayIndex = this.getArrayIndex_TargetBiggerDepthThanSource(comp, mappingID, parentComp, targetCharac);
            } else {
                arrayIndex = this.getArrayIndex_MatchingSourceAndTargetChars(comp, mappingID, parentComp, srcCharHierarchy, charPos, targetCharac, tgtSize);
            }
            // An index of 0 is passed with false, 1 or more with true, so a level is treated as an
            // array element only when it has a nonzero index.
            ldsCharResult = targetLDS.lookupLdsCharc(targetCharac, ldsCharResult, arrayIndex, arrayIndex != 0);
        }
        return ldsCharResult;
    }

    /**
     * Chooses the index for a level present in both paths. Target scalar and source array gives
     * index 0 with an info message. Target array and source scalar gives 1 with a warning. Two
     * scalars keep the source index silently. Two arrays keep the source index unless the target
     * is fixed-size and smaller or the source is dynamic. In that case, for example with source
     * size 10 and target size 5, index 3 is kept with an info message and index 7 becomes 1 with a
     * warning. Otherwise, unequal sizes give only an info message.
     */
    private int getArrayIndex_MatchingSourceAndTargetChars(IComponent comp, Integer mappingID, IComponent parentComp, List<Pair<ICharacteristic, Integer>> srcCharHierarchy, int charPos, ICharacteristic targetCharac, int tgtSize) {
        Pair<ICharacteristic, Integer> pHier = srcCharHierarchy.get(charPos);
        int arrayIndex = pHier.getSecond();
        ICharacteristic srcCharac = pHier.getFirst();
        int srcSize = srcCharac.getArraySize();
        if (targetCharac.isNotArray() && !srcCharac.isNotArray()) {
            // not array and array is present. log it.
            arrayIndex = 0;
            this.addGenericLog(Severity.INFO, comp, "00018",
                mappingID, srcCharac.getName(), targetCharac.getName(), parentComp.getName());
        } else if (!targetCharac.isNotArray() && srcCharac.isNotArray()) {
            arrayIndex = 1;
            this.addGenericLog(Severity.WARNING, comp, "00017",
                mappingID, arrayIndex + "", targetCharac.getName(), parentComp.getName());
        } else if (!targetCharac.isNotArray() && !srcCharac.isNotArray()) {
            if (!targetCharac.isDynamicArray()
                && (tgtSize < srcSize || srcCharac.isDynamicArray()))
            {
                if (arrayIndex <= tgtSize) {
                    this.addGenericLog(Severity.INFO, comp, "00020",
                        mappingID,
                        srcCharac.getName(), getArraySizeAsString(srcSize), targetCharac.getName(), getArraySizeAsString(
                        tgtSize), parentComp.getName());
                } else {
                    // this is the first element
                    arrayIndex = 1;
                    this.addGenericLog(Severity.WARNING, comp, "00008",
                        mappingID,
                        srcCharac.getName(), getArraySizeAsString(srcSize), targetCharac.getName(),
                        getArraySizeAsString(tgtSize), parentComp.getName());
                }

            } else if (tgtSize != srcSize) {
                this.addGenericLog(Severity.INFO, comp, "00020",
                    mappingID,
                    srcCharac.getName(), getArraySizeAsString(srcSize), targetCharac.getName(), getArraySizeAsString(
                    tgtSize), parentComp.getName());
            }
        }
        return arrayIndex;
    }

    /**
     * A target level with no source counterpart gets index 1 with a warning if it is a dynamic or
     * bound array, otherwise 0 silently.
     */
    private int getArrayIndex_TargetBiggerDepthThanSource(IComponent comp, Integer mappingID, IComponent parentComp, ICharacteristic targetCharac) {
        int arrayIndex;
        if (targetCharac.isDynamicArray() || targetCharac.isBoundArray()) {
            // target is an array without a source index: use the first element and log it.
            arrayIndex = 1;
            this.addGenericLog(Severity.WARNING, comp, "00017", mappingID, arrayIndex + "", targetCharac.getName(),
                parentComp.getName());
        } else {
            arrayIndex = 0;
        }
        return arrayIndex;
    }

    private static String getArraySizeAsString(int size) {
        // A size of -1 is shown as *, any other size as its decimal text.
        if (size == -1) {
            return "*";
        }
        return size + "";
    }

    @Override
    public void addLog(IComponent comp, IValidationError mess) {
        // No mapping id, so the message reaches only the component log.
        this.addInLogMap(comp, mess, null);
    }

    @Override
    public void addToMapLog(IComponent comp, IValidationError mess) {
        this.addInLogMap(comp, mess, ADD_TO_MAP);
    }

    @Override
    public void addSuccessLog(IComponent comp, ILDSCharacteristic ldsCharSource, ILDSCharacteristic ldsCharTarget) {
        // Success messages show the source and target via toString plus the component name.
        ErrorCode errorCode = new ErrorCode(ErrorCode.ExceptionType.BUSINESS, ErrorCode.EnvironmentType.EDITOR, LDSConstant.LOGICAL_DATA_SOURCE, "00002");
        ValidationError message = new ValidationError(Severity.INFO, errorCode, false,
            new String[] { ldsCharSource.toString(), ldsCharTarget.toString(), comp.getName()});
        // A wrapper is unwrapped before building the key so the mapping id registered for the
        // wrapped characteristic is found.
        if (ldsCharSource instanceof LDSCharacteristicNameWrapper) {
            LDSCharacteristicNameWrapper wrapper = (LDSCharacteristicNameWrapper) ldsCharSource;
            this.addInLogMap(comp, message, this.characToMapID.get(this.getMappingSrcKey(wrapper.getWrapped())));
        } else {
            this.addInLogMap(comp, message, this.characToMapID.get(this.getMappingSrcKey(ldsCharSource)));
        }
        this.successLogCount++;
    }

    @Override
    public void addNoSourceToMapLog(IComponent comp) {
        ErrorCode errorCode = new ErrorCode(ErrorCode.ExceptionType.BUSINESS, ErrorCode.EnvironmentType.EDITOR, LDSConstant.LOGICAL_DATA_SOURCE, "00004");
        ValidationError message = new ValidationError(Severity.INFO, errorCode, false,
            new String[] {comp.getName()});
        this.addInLogMap(comp, message, ADD_TO_MAP);
    }

    public int getSuccessLogCount() {
        return this.successLogCount;
    }

    /**
     * Component-scoped message: stored under the parent component and, when the id is non-null,
     * under that mapping as well.
     */
    private void addGenericLog(Severity level, IComponent comp, String code, Integer mappingID, String... args) {
        ErrorCode errorCode = new ErrorCode(ErrorCode.ExceptionType.BUSINESS, ErrorCode.EnvironmentType.EDITOR, LDSConstant.LOGICAL_DATA_SOURCE, code);
        ValidationError message = new ValidationError(level, errorCode, false, args);
        this.addInLogMap(comp, message, mappingID);
    }

    /**
     * Mapping-scoped message: stored only per mapping id and silently discarded when the id is
     * null.
     */
    private void addMappingDetails(Severity level, String code, Integer mappingID, String... args) {
        ErrorCode errorCode = new ErrorCode(ErrorCode.ExceptionType.BUSINESS, ErrorCode.EnvironmentType.EDITOR, LDSConstant.LOGICAL_DATA_SOURCE, code);
        ValidationError message = new ValidationError(level, errorCode, false, args);
        if (mappingID != null) {
            List<IValidationError> l = this.mappingLogs.get(mappingID);
            if (l == null) {
                l = new ArrayList<>();
                this.mappingLogs.put(mappingID, l);
            }
            l.add(message);
        }
    }

    private void addInLogMap(IComponent comp, IValidationError mess, Integer mappingID) {
        // Lazily creates the parent's validation result on first message, keyed by the parent's
        // object id.
        IComponent parentComp = this.getParentIfEmbedded(comp);
        IComponentValidationResult o = this.logMapByComponentObjId.get(parentComp.getObjectID());
        if (o == null) {
            o = new ComponentValidationResult(true, new ArrayList<IValidationError>(), parentComp.getName(),
                parentComp.getRevision(), true, parentComp);
            this.logMapByComponentObjId.put(parentComp.getObjectID(), o);
        }

        o.getResults().add(mess);

        // With an id, the message also goes to the pair list, and the id is added to the
        // component's mapping set.
        if (mappingID != null) {
            String compId = parentComp.getObjectID();
            Pair<Integer, String> pair = new Pair<>(mappingID, compId);
            List<IValidationError> l = this.componentMappingLogs.get(pair);
            if (l == null) {
                l = new ArrayList<>();
                this.componentMappingLogs.put(pair, l);
            }
            l.add(mess);

            Set<Integer> mappings = this.componentMappings.get(compId);
            if (mappings == null) {
                mappings = new HashSet<>();
                this.componentMappings.put(compId, mappings);
            }
            mappings.add(mappingID);
        }
    }

    /**
     * Compares the content of both Characteristics.
     *
     * @param srcLdsChar source characteristic.
     * @param targetLdsChar target characteristic.
     */
    private void compareCharsAndLogMessage(ILDSCharacteristic srcLdsChar, ILDSCharacteristic targetLdsChar) {

        // Remarks are compared only when the source has them; a missing target remark gives its
        // own warning carrying the source remarks. Scale and length are always compared as ints.
        ICharacteristic srcChar = srcLdsChar.getLDMCharacteristic();
        ICharacteristic tgtChar = targetLdsChar.getLDMCharacteristic();

        /*
         * Business Validation Check.
         * The attributes Remarks, Scale and Length shouldn't change for this characteristic.
         */
        String srcName = srcLdsChar.toString();
        String tgtName = targetLdsChar.toString();
        Integer mappingID = this.characToMapID.get(this.getMappingSrcKey(srcLdsChar));
        if (srcChar.getRemarks() != null) {

            if (tgtChar.getRemarks() != null) {
                this.compareStringValue(srcChar.getRemarks(), tgtChar.getRemarks(), "00009", srcName, tgtName, mappingID);
            } else {
                this.addMappingDetails(Severity.WARNING, "00014", mappingID, srcName, tgtName, srcChar.getRemarks());
            }
        }
        this.compareIntValue(srcChar.getScale(), tgtChar.getScale(), "00010", srcName, tgtName, mappingID);
        this.compareIntValue(srcChar.getLength(), tgtChar.getLength(), "00011", srcName, tgtName, mappingID);
    }

    private void compareStringValue(String src, String tgt, String code, String srcCharName, String tgtCharName, Integer mappingID) {
        if (!src.equals(tgt)) {
            this.addMappingDetails(Severity.WARNING,
                code, mappingID, srcCharName, tgtCharName, src, tgt);
        }
    }

    private void compareIntValue(int src, int tgt, String code, String srcCharName, String tgtCharName, Integer mappingID) {
        if (src != tgt) {
            this.addMappingDetails(Severity.WARNING,
                code, mappingID, srcCharName, tgtCharName, src + "", tgt + "");
        }
    }

    /**
     * Lookup key for a source characteristic. Two keys are equal when the source id and the
     * ordered name path match, and the hash mixes both with the constants 5 and 83. It is a
     * non-static inner class, so each key holds a reference to its enclosing instance.
     */
    private class CharKey {
        List<String> charIdPath;
        String rootLdsId;

        CharKey(List<String> charIdPath, String rootLdsId) {
            this.charIdPath = charIdPath;
            this.rootLdsId = rootLdsId;
        }

        @Override
        public int hashCode() {
            int hash = 5;
            hash = 83 * hash + Objects.hashCode(this.charIdPath);
            hash = 83 * hash + Objects.hashCode(this.rootLdsId);
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (this.getClass() != obj.getClass()) {
                return false;
            }
            final CharKey other = (CharKey) obj;
            if (!Objects.equals(this.rootLdsId, other.rootLdsId)) {
                return false;
            }
            if (!Objects.equals(this.charIdPath, other.charIdPath)) {
                return false;
            }
            return true;
        }

    }

    /**
     * These getters return the internal maps themselves, so changes by a caller alter this
     * instance's state.
     */
    public Map<IPair<Integer, String>, List<IValidationError>> getComponentMappingLogs() {
        return this.componentMappingLogs;
    }

    public Map<String, Set<Integer>> getComponentMappings() {
        return this.componentMappings;
    }

    public Map<Integer, List<IValidationError>> getMappingLogs() {
        return this.mappingLogs;
    }

    /**
     * Must be called before any message is logged for the embedded component, otherwise that
     * message is filed under the embedded component itself.
     */
    public void addEmbeddedMapping(IComponent embedded, IComponent parent) {
        this.embeddedToParent.put(embedded, parent);
    }

    private IComponent getParentIfEmbedded(IComponent updatedComp) {
        // An unregistered component is its own log owner.
        IComponent parent = this.embeddedToParent.get(updatedComp);
        if (parent == null) {
            return updatedComp;
        } else {
            return parent;
        }
    }
}
