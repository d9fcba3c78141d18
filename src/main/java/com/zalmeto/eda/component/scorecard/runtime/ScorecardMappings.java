/*
 * Writes one scorecard evaluation's results into a transaction's mapped runtime characteristics:
 * the atomic name, id, score and index values, the adverse reason codes and deviation values after
 * a parallel sort, a text trace array, and a set of per-row scoring arrays. The constructor copies
 * every mapping from a ScorecardResultMapping and builds an array setter for each array mapping
 * that is present; most writes first check that their mapping exists. Trace rows are built in a
 * caller-supplied buffer in three steps. mapFirstResult adds the header, mapResult with
 * hasMapResult adds each element, and mapFinalResult adds the footer, each into a shared list at a
 * 1-based position; writeResultMappings then writes that list. The per-row scoring arrays follow
 * the same header, element and footer order through the writeFirst, write and writeFinal methods.
 * Serialization puts a version number before the fields, so a version 0 stream gets default sort
 * flags and the setters are rebuilt on load.
 */
package com.zalmeto.eda.component.scorecard.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractMapping;
import com.zalmeto.eda.component.runtime.resultmapping.ArrayResultSetterFactory;
import com.zalmeto.eda.component.runtime.resultmapping.IArrayResultSetter;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.common.values.converters.CharArrayBuffer;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public final class ScorecardMappings extends AbstractMapping implements Serializable {

  /**
   * Version numbers written before the default fields and compared by readObject; the current
   * writer always emits VERSION_2.
   */
  private static final int VERSION_0 = 0;
  private static final int VERSION_2 = 2;
  private static final long serialVersionUID = 1L;
  private IRuntimeAtomicCharacteristic scoreMapping;
  private IRuntimeAtomicCharacteristic idMapping;
  private IRuntimeAtomicCharacteristic nameMapping;
  private IRuntimeArrayCharacteristic adverseReasonMapping;
  private IRuntimeArrayCharacteristic resultMapping;
  private IRuntimeArrayCharacteristic rankedSDTMapping;
  /**
   * Atomic target for mapIndex, which writes to it without a null check; callers test
   * hasIndexMapping first.
   */
  private IRuntimeAtomicCharacteristic indexMapping;
  private IRuntimeArrayCharacteristic typeMapping;
  private IRuntimeArrayCharacteristic adverseReasonCodeMapping;
  private IRuntimeArrayCharacteristic elementMapping;
  private IRuntimeArrayCharacteristic outcomeMapping;
  private IRuntimeArrayCharacteristic scoreValueMapping;
  private IRuntimeArrayCharacteristic deviationScoreMapping;
  private IRuntimeArrayCharacteristic value1Mapping;
  private IRuntimeArrayCharacteristic value2Mapping;
  /**
   * Chooses the sort direction in sort, and also which deviation sign counts as adverse in
   * mapForDisplayAdverseReasonCodes: negative when ascending, positive when descending.
   */
  private boolean isAscendingSort;
  private boolean isMonitored;
  /**
   * When true, sort merges entries that share a reason code and sums their deviations before
   * ordering them.
   */
  private boolean doAggregateDuplicates;
  /**
   * When true, mapART writes every reason code in its array order, skipping the sign filter.
   */
  private boolean displayNonAdverseReasonCodes;
  /**
   * Scratch buffer shared by writeScoringResultMappings and writeScoringValueMapping; its contents
   * are cleared before each use. Being transient, it is null after deserialization until
   * setCharBuffer is called again.
   */
  private transient CharArrayBuffer charBuffer;
  /**
   * Each setter is built only when its matching array mapping is non-null, so it stays null
   * otherwise and every use must be guarded by the matching has-method.
   */
  private IArrayResultSetter<ISMValue[]> adverseReasonMappingSetter;
  private IArrayResultSetter<ISMValue[]> resultMappingSetter;
  private IArrayResultSetter<ISMValue[]> rankedSDTMappingSetter;
  private IArrayResultSetter<ISMValue[]> typeMappingSetter;
  private IArrayResultSetter<ISMValue[]> adverseReasonCodeMappingSetter;
  private IArrayResultSetter<ISMValue[]> elementMappingSetter;
  private IArrayResultSetter<ISMValue[]> outcomeMappingSetter;
  private IArrayResultSetter<ISMValue[]> scoreValueMappingSetter;
  private IArrayResultSetter<ISMValue[]> deviationScoreMappingSetter;
  private IArrayResultSetter<ISMValue[]> value1MappingSetter;
  private IArrayResultSetter<ISMValue[]> value2MappingSetter;

  /**
   * Any of the copied mappings may be null; the setters are built at the end, so they reflect
   * exactly which array mappings are present.
   */
  public ScorecardMappings(ScorecardResultMapping scoringResultTableResultMapping) {
    scoreMapping = scoringResultTableResultMapping.getScoreMapping();
    idMapping = scoringResultTableResultMapping.getIdMapping();
    nameMapping = scoringResultTableResultMapping.getNameMapping();
    adverseReasonMapping = scoringResultTableResultMapping.getAdverseReasonMapping();
    resultMapping = scoringResultTableResultMapping.getResultMapping();
    rankedSDTMapping = scoringResultTableResultMapping.getRankedSDTMapping();
    indexMapping = scoringResultTableResultMapping.getIndexMapping();
    typeMapping = scoringResultTableResultMapping.getTypeMapping();
    adverseReasonCodeMapping = scoringResultTableResultMapping.getAdverseReasonCodeMapping();
    elementMapping = scoringResultTableResultMapping.getElementMapping();
    outcomeMapping = scoringResultTableResultMapping.getOutcomeMapping();
    scoreValueMapping = scoringResultTableResultMapping.getScoreValueMapping();
    deviationScoreMapping = scoringResultTableResultMapping.getDeviationScoreMapping();
    value1Mapping = scoringResultTableResultMapping.getValue1Mapping();
    value2Mapping = scoringResultTableResultMapping.getValue2Mapping();
    initMappingResultSetter();
  }

  public void setCharBuffer(CharArrayBuffer charBuffer) {
    this.charBuffer = charBuffer;
  }

  /**
   * Also called from readObject, so it must depend only on the mapping fields. Setters for absent
   * mappings are left as they are, not cleared.
   */
  private void initMappingResultSetter() {
    if (hasAdverseReasonMapping()) {
      adverseReasonMappingSetter =
          ArrayResultSetterFactory.makePrimitiveArrayResultSetter(adverseReasonMapping);
    }

    if (hasResultMapping()) {
      resultMappingSetter =
          ArrayResultSetterFactory.makePrimitiveArrayResultSetter(resultMapping);
    }

    if (hasSDTMapping()) {
      rankedSDTMappingSetter =
          ArrayResultSetterFactory.makePrimitiveArrayResultSetter(rankedSDTMapping);
    }

    if (hasTypeMapping()) {
      typeMappingSetter =
          ArrayResultSetterFactory.makePrimitiveArrayResultSetter(typeMapping);
    }

    if (hasAdverseReasonCodeMapping()) {
      adverseReasonCodeMappingSetter =
          ArrayResultSetterFactory.makePrimitiveArrayResultSetter(adverseReasonCodeMapping);
    }

    if (hasElementMapping()) {
      elementMappingSetter =
          ArrayResultSetterFactory.makePrimitiveArrayResultSetter(elementMapping);
    }

    if (hasOutcomeMapping()) {
      outcomeMappingSetter =
          ArrayResultSetterFactory.makePrimitiveArrayResultSetter(outcomeMapping);
    }

    if (hasScoreValueMapping()) {
      scoreValueMappingSetter =
          ArrayResultSetterFactory.makePrimitiveArrayResultSetter(scoreValueMapping);
    }

    if (hasDeviationScoreMapping()) {
      deviationScoreMappingSetter =
          ArrayResultSetterFactory.makePrimitiveArrayResultSetter(deviationScoreMapping);
    }

    if (hasValue1Mapping()) {
      value1MappingSetter =
          ArrayResultSetterFactory.makePrimitiveArrayResultSetter(value1Mapping);
    }

    if (hasValue2Mapping()) {
      value2MappingSetter =
          ArrayResultSetterFactory.makePrimitiveArrayResultSetter(value2Mapping);
    }
  }

  /**
   * True when any of the eight per-row scoring arrays is mapped; the trace, adverse reason, ranked
   * deviation and atomic mappings do not count.
   */
  public boolean hasScoringResult() {
    return hasTypeMapping() || hasAdverseReasonCodeMapping() || hasElementMapping()
        || hasOutcomeMapping() || hasScoreValueMapping() || hasDeviationScoreMapping()
        || hasValue1Mapping() || hasValue2Mapping();
  }

  public void setAscending(final boolean isAscending) {
    isAscendingSort = isAscending;
  }

  public void setDoAggregateDuplicates(final boolean doAggregateDuplicates) {
    this.doAggregateDuplicates = doAggregateDuplicates;
  }

  public void setDisplayNonARC(final boolean displayNonARC) {
    displayNonAdverseReasonCodes = displayNonARC;
  }

  /**
   * Only stored here and read back through isMonitored.
   */
  public void setMonitor(final boolean isMonitored) {
    this.isMonitored = isMonitored;
  }

  /**
   * Requires resultMapping to be present. The range covers endIndex - startIndex + 1 slots. If the
   * list is longer, its size is passed as the end bound instead. For example, start 1 and end 5
   * give size 5; with 7 entries the call becomes setValues(state, 1, 7, ...), and with 4 entries
   * endIndex 5 is kept.
   */
  public void writeResultMappings(final ITransactionState state,
      final int startIndex, final int endIndex, final List<ISMValue> resultMappings)
      throws RuntimeDUException {
    final ISMValue[] smValues = resultMappings.toArray(new ISMValue[0]);

    final int size = endIndex - startIndex + 1;
    if (size < resultMappings.size()) {
      resultMappingSetter.setValues(state, startIndex, resultMappings.size(), smValues);
    } else {
      resultMappingSetter.setValues(state, startIndex, endIndex, smValues);
    }
  }

  /**
   * Header row of the per-row scoring arrays: only the type, outcome and score value columns are
   * set at this position; the other columns are left untouched.
   */
  public void writeFirstScoringResultMappings(final ITransactionState state, final int position,
      final ISMValue initialScore) throws RuntimeDUException {
    if (hasTypeMapping()) {
      typeMappingSetter.setValue(state, position, RtScardFP.HEADER_TYPE);
    }

    if (hasOutcomeMapping()) {
      outcomeMappingSetter.setValue(state, position, RtScardFP.HEADER_RULE);
    }

    if (hasScoreValueMapping()) {
      scoreValueMappingSetter.setValue(state, position, initialScore);
    }
  }

  /**
   * One row per scored element, written at position. The element type goes through charBuffer, so
   * setCharBuffer must have been called whenever typeMapping or a value mapping is present. rule
   * and element must be non-null when their columns are mapped.
   */
  public void writeScoringResultMappings(final ITransactionState state, final int position,
      final CharArrayBuffer elementTrace, final Element element, final IRule rule,
      final ISMValue weight, final ISMValue deviation) throws RuntimeDUException {
    if (hasTypeMapping()) {
      // Clears the shared buffer so text from an earlier row or column does not carry over.
      charBuffer.setLength(0);
      charBuffer.append(element.getType());
      typeMappingSetter.setValue(state, position, charBuffer.getValue());
    }

    if (hasAdverseReasonCodeMapping()) {
      adverseReasonCodeMappingSetter
          .setValue(state, position, rule.getReasonCode().getValueAsCharArray());
    }

    if (hasElementMapping()) {
      elementMappingSetter.setValue(state, position, element.getSMName().getValueAsCharArray());
    }

    if (hasOutcomeMapping()) {
      outcomeMappingSetter.setValue(state, position, rule.getSMName().getValueAsCharArray());
    }

    if (hasScoreValueMapping()) {
      scoreValueMappingSetter.setValue(state, position, weight);
    }

    if (hasDeviationScoreMapping()) {
      deviationScoreMappingSetter.setValue(state, position, deviation);
    }

    writeScoringValueMapping(state, position, elementTrace);
  }

  /**
   * Splits the trace text on ";" and writes the first piece to value1 and the second to value2;
   * further pieces are ignored. For example, "A;B;C" writes A and B. Java's split drops trailing
   * empty pieces, so "A;" yields one piece and value2 stays unwritten. A null trace writes
   * nothing.
   */
  private void writeScoringValueMapping(final ITransactionState state, final int position,
      final CharArrayBuffer elementTrace) throws RuntimeDUException {
    if (elementTrace != null) {
      final String[] values = elementTrace.toString().split(";");
      if (values.length > 0 && hasValue1Mapping()) {
        charBuffer.setLength(0);
        charBuffer.append(values[0].toCharArray());
        value1MappingSetter.setValue(state, position, charBuffer.getValue());
      }

      if (values.length > 1 && hasValue2Mapping()) {
        charBuffer.setLength(0);
        charBuffer.append(values[1].toCharArray());
        value2MappingSetter.setValue(state, position, charBuffer.getValue());
      }
    }
  }

  /**
   * Footer row: type and outcome get the footer markers, score value gets the final score, and
   * value1 holds preXformScore; value2 and the other columns are not written here.
   */
  public void writeFinalScoringResultMappings(final ITransactionState state,
      final int position, final ISMValue score, final ISMValue preXformScore)
      throws RuntimeDUException {
    if (hasTypeMapping()) {
      typeMappingSetter.setValue(state, position, RtScardFP.FOOTER_TYPE);
    }

    if (hasOutcomeMapping()) {
      outcomeMappingSetter.setValue(state, position, RtScardFP.FOOTER_RULE);
    }

    if (hasScoreValueMapping()) {
      scoreValueMappingSetter.setValue(state, position, score);
    }

    if (hasValue1Mapping()) {
      value1MappingSetter.setValue(state, position, preXformScore);
    }
  }

  /**
   * Builds the header trace line in the same field order that mapResult uses. The code field is
   * empty, the element slot holds the transform's name, the rule slot holds HEADER_RULE and the
   * weight slot holds the initial score. Returns whether another row fits after it.
   */
  public boolean mapFirstResult(final IRule iXformInternal, final CharArrayBuffer buf,
      final ISMValue initialScore, final List<ISMValue> resultMappings) {
    buf.setLength(0);
    buf.append(RtScardFP.HEADER_TYPE);
    buf.append(RtScardFP.REPORT_SEPARATOR);
    buf.append(RtScardFP.REPORT_SEPARATOR);
    buf.append(iXformInternal.getSMName().getValueAsCharArray());
    buf.append(RtScardFP.REPORT_SEPARATOR);
    buf.append(RtScardFP.HEADER_RULE);
    buf.append(RtScardFP.REPORT_SEPARATOR);
    buf.append(initialScore.getValueAsCharArray());
    buf.append(RtScardFP.TRACE_INITIAL_END);

    // For example, arraySize 1 adds the header and returns false; arraySize 0 on a non-dynamic
    // mapping adds nothing and returns false; -1 adds it and returns true.
    final int arraySize = resultMapping.getArraySize();
    if (arraySize >= 1 || resultMapping.isDynamic()) {
      resultMappings.add(0, buf.getValue());
    }

    return arraySize > 1 || arraySize == -1;
  }

  /**
   * Writes, in order, the type, reason code, element name, rule name, weight, deviation and
   * element trace, each followed by the separator except the trace. It returns the same buffer,
   * which the caller then hands to hasMapResult.
   */
  public CharArrayBuffer mapResult(final CharArrayBuffer buf, final CharArrayBuffer elementTrace,
      final Element element, final IRule rule, final ISMValue weight, final ISMValue deviation) {
    buf.setLength(0);
    buf.append(element.getType());
    buf.append(RtScardFP.REPORT_SEPARATOR);
    buf.append(rule.getReasonCode().getValueAsCharArray());
    buf.append(RtScardFP.REPORT_SEPARATOR);
    buf.append(element.getSMName().getValueAsCharArray());
    buf.append(RtScardFP.REPORT_SEPARATOR);
    buf.append(rule.getSMName().getValueAsCharArray());
    buf.append(RtScardFP.REPORT_SEPARATOR);
    buf.append(weight.getValueAsCharArray());
    buf.append(RtScardFP.REPORT_SEPARATOR);
    buf.append(deviation.getValueAsCharArray());
    buf.append(RtScardFP.REPORT_SEPARATOR);
    buf.append(elementTrace);
    return buf;
  }

  /**
   * position is 1-based, and the row goes to list index position - 1. List.add with an index needs
   * every earlier index filled, so rows must arrive in order after the header. Returns whether a
   * later row still fits: arraySize 3, position 3 adds the row at index 2 and returns false.
   */
  public boolean hasMapResult(final CharArrayBuffer buf, final int position,
      final List<ISMValue> resultMappings) {
    final int arraySize = resultMapping.getArraySize();
    if (arraySize >= position || resultMapping.isDynamic()) {
      resultMappings.add(position - 1, buf.getValue());
    }

    return position < arraySize || arraySize == -1;
  }

  /**
   * Footer line: the transform name field stays empty when fXform is null, and the score and
   * preXformScore share one field joined by DOUBLE_SEPARATOR. Unlike the header and element rows,
   * it is added without a size check, then the list is padded.
   */
  public void mapFinalResult(final IRule fXform, final ITransactionState state,
      final CharArrayBuffer buf, final int position, final ISMValue score,
      final ISMValue preXformScore, final List<ISMValue> resultMappings) {
    buf.setLength(0);
    buf.append(RtScardFP.FOOTER_TYPE);
    buf.append(RtScardFP.REPORT_SEPARATOR);
    buf.append(RtScardFP.REPORT_SEPARATOR);
    if (fXform != null) {
      buf.append(fXform.getSMName().getValueAsCharArray());
    }
    buf.append(RtScardFP.REPORT_SEPARATOR);
    buf.append(RtScardFP.FOOTER_RULE);
    buf.append(RtScardFP.REPORT_SEPARATOR);
    buf.append(score.getValueAsCharArray());
    buf.append(RtScardFP.DOUBLE_SEPARATOR);
    buf.append(preXformScore.getValueAsCharArray());
    buf.append(RtScardFP.REPORT_SEPARATOR);
    resultMappings.add(position - 1, buf.getValue());

    resultMappingPadString(state, resultMappings);
  }

  /**
   * Pads with PAD_STRING up to this transaction's actual array size. For example, actual size 10
   * and 4 rows add 6 pads. A list that is already longer is left unchanged.
   */
  private void resultMappingPadString(final ITransactionState state,
      final List<ISMValue> resultMappings) {
    final int arraySize = resultMapping.getActualArraySize(state);
    final int actualSize = resultMappings.size();

    if (actualSize < arraySize) {
      final int diff = arraySize - actualSize;
      for (int i = 0; i < diff; i++) {
        resultMappings.add(PAD_STRING);
      }
    }
  }

  public void mapIndex(final ITransactionState state, final ISMValue index) throws RuntimeDUException {
    indexMapping.setValue(state, index);
  }

  /**
   * Atomic values are written only for mappings that are present. Deviations are processed only
   * when sdt is non-null, and with art present they are sorted together with it.
   */
  public void map(final ITransactionState state, final ISMValue name, final ISMValue id,
      final ISMValue score, final ISMValue[] sdt, final ISMValue[] art, final boolean hasReasonCodes)
      throws RuntimeDUException, ValueException {
    if (nameMapping != null) {
      nameMapping.setValue(state, name);
    }

    if (idMapping != null) {
      idMapping.setValue(state, id);
    }

    if (scoreMapping != null) {
      scoreMapping.setValue(state, score);
    }

    if (sdt != null) {
      if (art != null) {
        // total counts the entries of the leading sorted range. Entries past it are either values
        // unequal to themselves or, after aggregation, cleared slots.
        final int total = sort(sdt, art, isAscendingSort, doAggregateDuplicates);
        if (hasReasonCodes) {
          mapART(state, sdt, art, total);
        } else {
          // Without reason codes, the adverse reason array is still written, as an empty array
          // with PAD_STRING as the extra argument. This branch expects adverseReasonMapping to be
          // present whenever art is given.
          adverseReasonMappingSetter.setValues(state,
              () -> prepareISMValues(Collections.emptyList()), new ISMValue[]{PAD_STRING});
        }

        if (rankedSDTMapping != null) {
          mapSDT(state, sdt);
        }
      } else {
        // Without codes there is nothing to carry along, so sdt is sorted with the library sort in
        // natural order and the ascending and aggregate flags do not apply.
        Arrays.sort(sdt);
        if (rankedSDTMapping != null) {
          mapSDT(state, sdt);
        }
      }
    }
  }

  private void mapSDT(final ITransactionState state, final ISMValue[] sdt) throws RuntimeDUException {
    // Writes the whole sdt array, not only its first total entries, with the value factory's zero
    // as the extra argument.
    rankedSDTMappingSetter.setValues(state, () -> sdt, new ISMValue[]{state.getValueFactory().getZero()});
  }

  private void mapART(final ITransactionState state, final ISMValue[] sdt,
      final ISMValue[] art, final int total ) throws RuntimeDUException {
    final List<ArrayResultStorage> adverseReasonMappingList = new ArrayList<>();
    if (displayNonAdverseReasonCodes) {
      // Every code in art gets a 1-based index in array order, including entries past total.
      final List<ISMValue> artList = Stream.of(art).collect(Collectors.toList());
      IntStream.range(0, artList.size())
          .forEach(i -> adverseReasonMappingList.add(new ArrayResultStorage(i + 1, artList.get(i))));
    } else {
      mapForDisplayAdverseReasonCodes(state, sdt, art, total, adverseReasonMappingList);
    }
    adverseReasonMappingSetter.setValues(state, () -> prepareISMValues(adverseReasonMappingList),
        new ISMValue[]{PAD_STRING});
  }

  /**
   * Keeps only codes within the first total entries whose deviation is adverse for the sort
   * direction. Kept codes are numbered 1, 2, 3 with no gaps. For example, descending with sdt [5,
   * 0, -2] and art [A, B, C] keeps only A, at index 1.
   */
  private void mapForDisplayAdverseReasonCodes(final ITransactionState state, final ISMValue[] sdt, final ISMValue[] art,
      final int total, final List<ArrayResultStorage> adverseReasonMappingList) throws RuntimeDUException{
    int nCount = 0;
    final ISMValue zero = state.getValueFactory().getZero();
    try {
      for (int i = 0; i < total; i++) {
        if (isAscendingSort) {
          if (sdt[i].lessThan(zero)) {
            adverseReasonMappingList.add(new ArrayResultStorage(1 + nCount, art[i]));
            nCount++;
          }
        } else {
          if (sdt[i].greaterThan(zero)) {
            adverseReasonMappingList.add(new ArrayResultStorage(1 + nCount, art[i]));
            nCount++;
          }
        }
      }
    } catch (ValueException e) {
      // Comparison failures surface as the runtime data exception declared by the callers.
      throw new RuntimeDUException(e.getMessage(), e);
    }
  }

  /**
   * Orders the deviations in a ascending, moving the codes in b in step, and returns how many
   * leading entries are sorted.
   */
  private static int sort(final ISMValue[] a, final ISMValue[] b, final boolean ascending,
      final boolean aggregate) throws ValueException {
    int i = 0;
    int n = a.length;
    // values not equal to themselves are moved past the sorted range
    while (i < n) {
      // swap exchanges both arrays, and i is not advanced, so the value moved in from the tail is
      // checked next. For example, [x, N, y] where N is unequal to itself becomes [x, y, N] with n
      // = 2.
      if (a[i].notEquals(a[i])) {
        n--;
        swap(b, a, i, n);
      } else {
        i++;
      }
    }

    if (aggregate) {
      // Aggregating first means the sort sees one summed deviation per distinct code, and n
      // shrinks to the count of distinct codes.
      n = deduplicate(a, b, 0, n);
    }
    sort(a, b, n);

    if (!ascending) {
      // Descending order is produced by reversing the ascending range, so equal values end up in
      // reverse of their stable order.
      reorder(a, b, 0, n);
    }

    return n;
  }

  /**
   * Copies both arrays first, so the merge sort's source and destination start with identical
   * contents, which its role swapping needs. Only the first min(len, x.length) entries are sorted;
   * the rest keep their positions.
   */
  private static void sort(final ISMValue[] x, final ISMValue[] y, final int len)
      throws ValueException {
    ISMValue[] xCopy = new ISMValue[x.length];
    System.arraycopy(x, 0, xCopy, 0, x.length);
    ISMValue[] yCopy = new ISMValue[y.length];
    System.arraycopy(y, 0, yCopy, 0, y.length);
    mergeSort(yCopy, y, xCopy, x, 0, x.length > len ? len : x.length, 0);
  }

  /**
   * The d arrays hold the compared keys, here the deviations, and the other pair holds the codes
   * carried along. Each recursion swaps the roles of source and destination, so the halves come
   * back sorted in src and are then merged into dest. Every call in this class passes off as 0, so
   * source and destination indices coincide.
   */
  @SuppressWarnings({"CyclomaticComplexity","JavaNCSS"})
  private static void mergeSort(final ISMValue[] src, final ISMValue[] dest,
      final ISMValue[] srcd, final ISMValue[] destd, final int low, final int high, final int off)
      throws ValueException {
    final int length = high - low;
    final int insertionSortCoefficient = 7;

    // Runs shorter than 7 are sorted in place by insertion sort on dest, swapping keys and codes
    // together. For example, a length of 10 splits into two runs of 5, each insertion-sorted.
    if (length < insertionSortCoefficient) {
      for (int i = low; i < high; i++) {
        for (int j = i; j > low && destd[j - 1].greaterThan(destd[j]); j--) {
          swap(dest, destd, j, j - 1);
        }
      }

      return;
    }

    final int destLow = low;
    final int destHigh = high;
    final int lowOff = low + off;
    final int highOff = high + off;
    final int mid = (lowOff + highOff) >>> 1;
    mergeSort(dest, src, destd, srcd, lowOff, mid, -off);
    mergeSort(dest, src, destd, srcd, mid, highOff, -off);

    // If the last of the left half is not above the first of the right half, the halves are
    // already in order and are copied across without merging.
    if (srcd[mid - 1].lessThanOrEqual(srcd[mid])) {
      System.arraycopy(src, lowOff, dest, destLow, length);
      System.arraycopy(srcd, lowOff, destd, destLow, length);

      return;
    }

    // When keys are equal, the left half is taken first, which keeps the sort stable.
    for (int i = destLow, p = lowOff, q = mid; i < destHigh; i++) {
      if (q >= highOff || p < mid && srcd[p].lessThanOrEqual(srcd[q])) {
        destd[i] = srcd[p];
        dest[i] = src[p++];
      } else {
        destd[i] = srcd[q];
        dest[i] = src[q++];
      }
    }
  }

  /**
   * Exchanges positions a and b in both arrays, keeping each deviation paired with its code.
   */
  private static void swap(final ISMValue[] y, final ISMValue[] x, final int a, final int b) {
    ISMValue x2 = x[a];
    x[a] = x[b];
    x[b] = x2;
    ISMValue y2 = y[a];
    y[a] = y[b];
    y[b] = y2;
  }

  /**
   * Returns only the seven primary mappings; the eight per-row scoring mappings are not included
   * here.
   */
  @Override
  protected Object[] getImportant() {
    return new Object[] {
        scoreMapping,
        idMapping,
        nameMapping,
        adverseReasonMapping,
        resultMapping,
        rankedSDTMapping,
        indexMapping
    };
  }

  @Override
  public Set<IRuntimeCharacteristic> getMappingRuntimeCharacteristics() {
    // Lists all fifteen mappings and drops the absent ones. A characteristic used in two roles
    // appears once because it is collected into a set, which callers cannot modify.
    return Stream
        .of(scoreMapping, idMapping, nameMapping,
            adverseReasonMapping, resultMapping, rankedSDTMapping,
            indexMapping, typeMapping, adverseReasonCodeMapping,
            elementMapping, outcomeMapping, scoreValueMapping,
            deviationScoreMapping, value1Mapping, value2Mapping)
        .filter(Objects::nonNull)
        .collect(Collectors.collectingAndThen(Collectors.toSet(), Collections::unmodifiableSet));
  }

  public boolean hasResultMapping() {
    return resultMapping != null;
  }

  public boolean hasSDTMapping() {
    return rankedSDTMapping != null;
  }

  public boolean hasAdverseReasonMapping() {
    return adverseReasonMapping != null;
  }

  private boolean hasTypeMapping() {
    return typeMapping != null;
  }

  private boolean hasAdverseReasonCodeMapping() {
    return adverseReasonCodeMapping != null;
  }

  private boolean hasElementMapping() {
    return elementMapping != null;
  }

  private boolean hasOutcomeMapping() {
    return outcomeMapping != null;
  }

  private boolean hasScoreValueMapping() {
    return scoreValueMapping != null;
  }

  private boolean hasDeviationScoreMapping() {
    return deviationScoreMapping != null;
  }

  private boolean hasValue1Mapping() {
    return value1Mapping != null;
  }

  private boolean hasValue2Mapping() {
    return value2Mapping != null;
  }

  public boolean isMonitored() {
    return isMonitored;
  }

  public boolean hasIndexMapping() {
    return indexMapping != null;
  }

  /**
   * Turns 1-based storages into an array sized by the index of the storage that compares greatest.
   * For example, indexes 1, 2 and 3 give length 3 with each value at index - 1. Unused slots stay
   * null, and an empty list gives an empty array.
   */
  private ISMValue[] prepareISMValues(final List<ArrayResultStorage> arrayResultMappingsList) {
    Collections.sort(arrayResultMappingsList);
    final Optional<ArrayResultStorage> optionalArrayResultStorage = arrayResultMappingsList.stream()
        .max(Comparator.comparing(i -> i));

    if (optionalArrayResultStorage.isPresent()) {
      final int max = optionalArrayResultStorage.get().getIndex();
      final ISMValue[] values = new ISMValue[max];
      arrayResultMappingsList.forEach(storage -> {
        final int ind = storage.getIndex() - 1;
        values[ind] = storage.getValue();
      });

      return values;
    }

    return new ISMValue[0];
  }

  /**
   * The version int must come before the default fields because readObject reads it first.
   */
  private void writeObject(final ObjectOutputStream outs) throws IOException {
    outs.writeInt(VERSION_2);
    outs.defaultWriteObject();
  }

  /**
   * A version 0 stream has its three sort and display flags reset to ascending, no aggregation and
   * all codes displayed, overriding what was read. Setters are rebuilt for every version up to 2;
   * charBuffer stays null until set.
   */
  private void readObject(final ObjectInputStream ins) throws IOException, ClassNotFoundException {
    final int diskVersion = ins.readInt();
    ins.defaultReadObject();

    if (diskVersion == VERSION_0) {
      isAscendingSort = true;
      doAggregateDuplicates = false;
      displayNonAdverseReasonCodes = true;
    }

    if (diskVersion <= VERSION_2) {
      initMappingResultSetter();
    }
  }

  /**
   * Reverses the range [offset, offset + length) of both arrays in parallel, reading from copies
   * so no entry is overwritten before it is read. For example, offset 0 and length 3 turn [a, b,
   * c, d] into [c, b, a, d].
   */
  private static void reorder(final ISMValue[] doubles, final ISMValue[] ismValues,
      final int offset, final int length) {
    ISMValue[] ismValuesCopy = new ISMValue[ismValues.length];
    System.arraycopy(ismValues, 0, ismValuesCopy, 0, ismValues.length);
    ISMValue[] doublesCopy = new ISMValue[doubles.length];
    System.arraycopy(doubles, 0, doublesCopy, 0, doubles.length);

    for(int i = offset + length - 1, j = offset; i >= offset; i--, j++) {
      ismValues[j] = ismValuesCopy[i];
      doubles[j] = doublesCopy[i];
    }
  }

  /**
   * Merges entries that share an equal code by adding their deviations, keeping first-seen order,
   * and compacts the result to the front. For example, art [A, B, A] and sdt [1, 2, 3] become [A,
   * B, null] and [4, 2, null], and 2 is returned.
   */
  private static int deduplicate(final ISMValue[] sdt, final ISMValue[] art,
      final int offset, final int length) throws ValueException {
    ISMValue[] copyCodes = new ISMValue[art.length];
    System.arraycopy(art, 0, copyCodes, 0, art.length);
    ISMValue[] copyValues = new ISMValue[sdt.length];
    System.arraycopy(sdt, 0, copyValues, 0, sdt.length);
    // Clearing the range first means the slots past the returned count end up null rather than
    // holding stale entries.
    Arrays.fill(art, offset, offset + length, null);
    Arrays.fill(sdt, offset, offset +length, null);
    int copyCount = 0;

    for(int i = offset; i < offset + length;i++) {
      boolean foundCode = false;
      for(int j = 0; j < copyCount && !foundCode; j++) {
        if(art[j].equals(copyCodes[i])) {
          foundCode = true;
          sdt[j] = sdt[j].add(copyValues[i]);
        }
      }

      if(!foundCode) {
        art[copyCount] = copyCodes[i];
        sdt[copyCount++] = copyValues[i];
      }
    }

    return copyCount;
  }
}
