/*
 * Merges two tables of fixed-layout text entries into one deduplicated list and writes it to an
 * array characteristic. It can also publish the first merged entry's category name and text and
 * the list of reason codes. execute scans each table with processTable, which turns every entry of
 * at least 50 characters into a merge item by looking up the category name inside it in
 * categoryNameMap. It then merges the two lists, removes duplicates using sort and
 * getDuplicatePosition, and writes the hits, or blanks when there are none. The three optional
 * outputs are either all set or all null, and categoryName != null selects the extended output.
 * The returned value is the number of merged entries.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.common.utils.strings.StringUtilsCommon;
import com.zalmeto.eda.component.policyrules.runtime.AbstractCategoryAndReasonCode;
import com.zalmeto.eda.component.policyrules.runtime.CategoryAndReasonCodeList;
import com.zalmeto.eda.component.policyrules.runtime.CodeAndPosition;
import com.zalmeto.eda.component.policyrules.runtime.MergeItem;
import com.zalmeto.eda.component.policyrules.runtime.NoCategoryMergeItem;
import com.zalmeto.eda.component.policyrules.runtime.RuntimeDecisionCategory;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * Runtime Merge Tables Expression.
 */
public class RuntimeMergeTablesExpression implements IRuntimeExpression {

  /**
   * Raised by makeMergeItem when an entry cannot be cut to extract its category name.
   */
  private static final String INVALID_INPUT_TABLES_CODE = "PR0043";
  /**
   * Code for a non-empty entry shorter than INPUT_LENGTH; its arguments are the table name, the
   * actual length and the required length.
   */
  private static final String INVALID_LENGTH_CODE = "PR0044";
  private static final String EMPTY_STRING = "";
  /**
   * Minimum character length of a table entry: a shorter non-empty entry is a validation error,
   * and an empty entry ends the scan.
   */
  private static final int INPUT_LENGTH = 50;
  private static final long serialVersionUID = 1L;
  private IRuntimeArrayCharacteristic firstTable;
  private IRuntimeArrayCharacteristic secondTable;
  /**
   * Keys are trimmed category names as cut from each entry's text; an entry whose name has no key
   * gets the fixed no-category priority.
   */
  private Map<String, RuntimeDecisionCategory> categoryNameMap;
  private IRuntimeArrayCharacteristic destination;
  /**
   * Null unless the seven-argument constructor was used; when non-null, categoryText and
   * sortedReasonCodes are also set and receive output.
   */
  private IRuntimeCharacteristic categoryName;
  private IRuntimeCharacteristic categoryText;
  private IRuntimeArrayCharacteristic sortedReasonCodes;

  /**
   * RuntimeMergeTablesExpression default constructor.<br>
   * 
   * @param firstTable first table to merge
   * @param secondTable second table to merge
   * @param categoryNameMap setter for decision category object
   * @param destination output destination
   */
  public RuntimeMergeTablesExpression(final IRuntimeArrayCharacteristic firstTable,
      final IRuntimeArrayCharacteristic secondTable,
      final Map<String, RuntimeDecisionCategory> categoryNameMap,
      final IRuntimeArrayCharacteristic destination) {
    if (firstTable == null || secondTable == null) {
      throw new IllegalArgumentException("tables to be merged may not be null");
    }
    if (categoryNameMap == null) {
      throw new IllegalArgumentException("decision categories may not be null");
    }
    if (destination == null) {
      throw new IllegalArgumentException("destination characteristic may not be null");
    }
    this.firstTable = firstTable;
    this.secondTable = secondTable;
    this.categoryNameMap = categoryNameMap;
    this.destination = destination;
    // Leaving all three optional outputs null selects the destination-only mode that the write
    // helpers test through categoryName.
    this.categoryName = null;
    this.categoryText = null;
    this.sortedReasonCodes = null;
  }

  /**
   * RuntimeMergeTablesExpression constructor with added output parameters
   * 
   * @param firstTable first table to merge
   * @param secondTable second table to merge
   * @param categoryNameMap setter for decision category object
   * @param destination output destination
   * @param categoryName category name characteristic
   * @param categoryText category text characteristic
   * @param sortedReasonCodes sorted reason codes array characteristic
   */
  public RuntimeMergeTablesExpression(final IRuntimeArrayCharacteristic firstTable,
      final IRuntimeArrayCharacteristic secondTable,
      final Map<String, RuntimeDecisionCategory> categoryNameMap,
      final IRuntimeArrayCharacteristic destination, final IRuntimeCharacteristic categoryName,
      final IRuntimeCharacteristic categoryText,
      final IRuntimeArrayCharacteristic sortedReasonCodes) {
    if (firstTable == null || secondTable == null) {
      throw new IllegalArgumentException("tables to be merged may not be null");
    }
    if (categoryNameMap == null) {
      throw new IllegalArgumentException("decision categories may not be null");
    }
    if (destination == null) {
      throw new IllegalArgumentException("destination characteristic may not be null");
    }
    if (categoryName == null) {
      throw new IllegalArgumentException("decision category name characteristic may not be null");
    }
    if (categoryText == null) {
      throw new IllegalArgumentException("decision category text may not be null");
    }
    if (sortedReasonCodes == null) {
      throw new IllegalArgumentException("sorted reason code table may not be null");
    }
    this.firstTable = firstTable;
    this.secondTable = secondTable;
    this.categoryNameMap = categoryNameMap;
    this.destination = destination;
    this.categoryName = categoryName;
    this.categoryText = categoryText;
    this.sortedReasonCodes = sortedReasonCodes;
  }

  /**
   * Both tables are scanned before any validation error is thrown. A ValidationException from one
   * table is logged and recorded, that table contributes nothing, and merging and writing still go
   * ahead with the other table's items. If both tables fail, the second table's code and arguments
   * win. Example: the first table is valid with 3 items and the second has a 20-character entry;
   * destination gets the 3 items, then PR0044 is thrown with the second table's name, "20" and
   * "50".
   */
  @Override
  public final ISMValue execute(final ITransactionState state) throws RuntimeScriptException {
    int size = 0;
    boolean errorOccurred = false;
    String errorCode = EMPTY_STRING;
    String[] errorArgs = new String[] {};
    try {
      CategoryAndReasonCodeList firstTableCategoryAndReasonCodes = null;
      try {
        firstTableCategoryAndReasonCodes = processTable(firstTable, state, 0);
      } catch (ValidationException e) {
        AExceptionManager.instance().logWarning(e);
        errorOccurred = true;
        errorCode = e.getErrorCode();
        errorArgs = e.getErrorArgs();
      }
      CategoryAndReasonCodeList secondTableCategoryAndReasonCodes = null;
      try {
        secondTableCategoryAndReasonCodes = processTable(secondTable, state, 1);
      } catch (ValidationException e) {
        AExceptionManager.instance().logWarning(e);
        errorOccurred = true;
        errorCode = e.getErrorCode();
        errorArgs = e.getErrorArgs();
      }

      // The merge skips the null list of a table that failed, so hits is never null.
      CategoryAndReasonCodeList hits =
          mergeCategoryAndReasonCodes(firstTableCategoryAndReasonCodes,
              secondTableCategoryAndReasonCodes);
      size = hits.size();
      // Sorting and deduplication happen only when there are two or more hits.
      if (size > 1) {
        deDuplicateMergedCategoryAndReasonCodes(hits, size);
      }
      // size is read again because deduplication may have shrunk the list; this count is what
      // execute returns.
      size = hits.size();
      if (size > 0) {
        writeCategoryAndReasonCodesToDestination(state, hits, size);
      } else {
        writeEmptyValueToDestination(state);
      }
    } catch (RuntimeDUException e) {
      AExceptionManager.instance().logError(e);
      errorOccurred = true;
      errorCode = e.getErrorCode();
    }
    if (errorOccurred) {
      // Only the two validation codes are formatted with arguments; any other code, such as one
      // from RuntimeDUException, is wrapped without them.
      if (errorCode.equals(INVALID_INPUT_TABLES_CODE) || errorCode.equals(INVALID_LENGTH_CODE)) {
        throw ScriptExceptionHelper.formatException(errorCode, errorArgs);
      } else {
        throw new RuntimeScriptException(errorCode);
      }
    }
    // The result is the post-deduplication count, which can exceed what a fixed-size destination
    // holds.
    return state.getValueFactory().makeNumber(size);
  }

  /**
   * Fills every slot of destination with an empty token when the merge produced nothing; in
   * extended mode it also blanks the category name, the category text and every reason-code slot.
   */
  private void writeEmptyValueToDestination(final ITransactionState state) throws RuntimeDUException {
    destination.setValues(state, 1, ArrayHelper.getArraySize(destination, state),
        SMValueFactory.makeCharToken(RuntimeMergeTablesExpression.EMPTY_STRING));
    if (categoryName != null) {
      categoryName.getAtomicVersion().setValue(state,
          SMValueFactory.makeCharToken(RuntimeMergeTablesExpression.EMPTY_STRING));
      categoryText.getAtomicVersion().setValue(state,
          SMValueFactory.makeCharToken(RuntimeMergeTablesExpression.EMPTY_STRING));
      sortedReasonCodes.setValues(state, 1, ArrayHelper.getArraySize(sortedReasonCodes, state),
          SMValueFactory.makeCharToken(RuntimeMergeTablesExpression.EMPTY_STRING));
    }
  }

  /**
   * A dynamic destination is resized to exactly the hit count. A fixed one keeps its size, takes
   * the first min(tableSize, size) hits and has the remaining slots blanked. Example: a fixed size
   * of 10 with 3 hits writes slots 1-3 and blanks 4-10, while a fixed size of 2 with 3 hits writes
   * slots 1-2 and drops the third hit, although execute still returns 3.
   */
  private void writeCategoryAndReasonCodesToDestination(final ITransactionState state,
      final CategoryAndReasonCodeList hits, final int size) throws RuntimeDUException {
    int tableSize = ArrayHelper.getArraySize(destination, state);
    final int outputCount;
    if (destination.isDynamic()) {
      destination.setActualArraySize(state, size);
      outputCount = size;
      // Setting tableSize to size makes the blanking step below a no-op for dynamic arrays.
      tableSize = size;
    } else {
      outputCount = Math.min(tableSize, size);
    }
    // The array is sized for all hits, but only the first outputCount elements are filled and
    // written.
    final ISMValue[] values = new ISMValue[size];
    final AbstractCategoryAndReasonCode[] hitArray = hits.getArray();
    for (int i = 0; i < outputCount; i++) {
      values[i] = hitArray[i].getTableEntry();
    }
    // Characteristic indices are 1-based, hence the start at 1 here and at 1 + outputCount below.
    destination.setValues(state, 1, outputCount, values);
    if (outputCount < tableSize) {
      destination.setValues(state, 1 + outputCount, tableSize,
          SMValueFactory.makeCharToken(RuntimeMergeTablesExpression.EMPTY_STRING));
    }
    if (categoryName != null) {
      // Reason codes are sized by the full hit count and the sortedReasonCodes array's own size,
      // independent of how many hits fit in destination.
      writeReasonCodesToDestination(state, hitArray, size);
    }
  }

  /**
   * Category name and text come only from the first merged hit, which requires at least one hit
   * (execute calls this only when size > 0). Reason codes follow the same order as destination.
   * Unlike destination, a fixed-size sortedReasonCodes keeps its old values beyond outputCount.
   * Example: a fixed size of 5 with 2 hits writes slots 1-2 and leaves 3-5 unchanged.
   */
  private void writeReasonCodesToDestination(final ITransactionState state,
      AbstractCategoryAndReasonCode[] hitArray, int size) throws RuntimeDUException {
    // first entry
    final ISMValue name = hitArray[0].getCategoryName();
    categoryName.getAtomicVersion().setValue(state, name);

    final ISMValue text = hitArray[0].getCategoryText();
    categoryText.getAtomicVersion().setValue(state, text);

    final int outputCount;

    if (sortedReasonCodes.isDynamic()) {
      sortedReasonCodes.setActualArraySize(state, size);
      outputCount = size;
    } else {
      int tableSize = ArrayHelper.getArraySize(sortedReasonCodes, state);
      outputCount = Math.min(tableSize, size);
    }

    final ISMValue[] codes = new ISMValue[size];

    for (int i = 0; i < outputCount; i++) {
      codes[i] = hitArray[i].getReasonCode();
    }

    sortedReasonCodes.setValues(state, 1, outputCount, codes);
  }

  /**
   * Sorts hits in place, then rebuilds the list, keeping index 0 and every later index not listed
   * in getDuplicatePosition's ascending result. The rebuild walk relies on that ascending order:
   * thisDuplicate advances only on a match, so each duplicate index is skipped once and every
   * other index is added. Example: size 5 with dups [2, 4] keeps indices 0, 1 and 3.
   */
  private void deDuplicateMergedCategoryAndReasonCodes(final CategoryAndReasonCodeList hits,
      final int size) {
    hits.sort();
    CodeAndPosition[] cp = hits.getSortedCodeAndPositionArray();
    int[] dups = getDuplicatePosition(cp);
    if (dups.length > 0) {
      int numDups = dups.length;
      AbstractCategoryAndReasonCode[] codes = hits.getArray();
      hits.clear();
      hits.add(codes[0]);
      int thisDuplicate = 0;
      for (int i = 1; i < size; i++) {
        if (thisDuplicate < numDups) {
          if (i != dups[thisDuplicate]) {
            hits.add(codes[i]);
          } else {
            thisDuplicate++;
          }
        } else {
          hits.add(codes[i]);
        }
      }
    }
  }

  /**
   * Reads entries from index 1 upward and stops at the first null or empty entry, so entries after
   * a gap are ignored. An entry of at least 50 characters becomes a merge item tagged with tableId
   * (0 for the first table, 1 for the second). A shorter non-empty entry is recorded as an error
   * but the scan continues, so only the last short entry's details are reported. Any such error
   * throws ValidationException after the loop and discards the whole list. Example: entry lengths
   * 60, 30, 55, 0 build items for entries 1 and 3, stop at the fourth, then throw PR0044 with
   * "30".
   */
  private CategoryAndReasonCodeList processTable(final IRuntimeArrayCharacteristic table,
      final ITransactionState state, final int tableId)
      throws RuntimeDUException, RuntimeScriptException {
    CategoryAndReasonCodeList categoryAndReasonCodes = new CategoryAndReasonCodeList();
    boolean errorOccurred = false;
    String errorCode = EMPTY_STRING;
    String[] errorArgs = new String[] {};
    int arraySize = ArrayHelper.getArraySize(table, state);
    for (int i = 0; i < arraySize; i++) {
      if (table.isNull(state, 1 + i)) {
        break;
      }
      ISMValue input = table.getValue(state, 1 + i);
      if (input.getValueAsString().length() >= INPUT_LENGTH) {
        // makeMergeItem can throw RuntimeScriptException with PR0043 here, which leaves
        // processTable directly rather than through the ValidationException path.
        categoryAndReasonCodes.add(makeMergeItem(input, tableId));
      } else if (input.getValueAsString().isEmpty()) {
        break;
      } else {
        errorCode = INVALID_LENGTH_CODE;
        errorOccurred = true;
        errorArgs = new String[] {table.getName(),
            String.valueOf(input.getValueAsString().length()), String.valueOf(INPUT_LENGTH)};
      }
    }
    if (errorOccurred) {
      throw new ValidationException(errorCode, errorArgs);
    }
    return categoryAndReasonCodes;
  }

  /**
   * Concatenates the lists in argument order, skipping null lists (tables that failed validation)
   * and null elements in each list's array; no ordering or deduplication happens here.
   */
  private CategoryAndReasonCodeList mergeCategoryAndReasonCodes(
      final CategoryAndReasonCodeList... tableCategoryAndReasonCodes) {
    final CategoryAndReasonCodeList categoryAndReasonCodeList =
        new CategoryAndReasonCodeList();
    Stream.of(tableCategoryAndReasonCodes).filter(Objects::nonNull).forEach(codeList -> {
      Stream.of(codeList.getArray()).filter(Objects::nonNull)
          .forEach(categoryAndReasonCodeList::add);
    });
    return categoryAndReasonCodeList;
  }

  /**
   * Writes a leading int marker, then the seven fields in a fixed order that readObject mirrors;
   * the three optional fields are written even when null. A categoryNameMap that is not
   * Serializable is copied into a HashMap so it can still be written.
   */
  private void writeObject(final ObjectOutputStream outs) throws IOException {
    outs.writeInt(0);
    outs.writeObject(firstTable);
    outs.writeObject(secondTable);
    if (categoryNameMap instanceof Serializable) {
      outs.writeObject(categoryNameMap);
    } else {
      outs.writeObject(new HashMap<>(categoryNameMap));
    }
    outs.writeObject(destination);
    outs.writeObject(categoryName);
    outs.writeObject(categoryText);
    outs.writeObject(sortedReasonCodes);
  }

  /**
   * The marker is consumed without being checked. categoryText and sortedReasonCodes are read only
   * when categoryName is non-null, keeping the all-or-none rule. If the stream's data ends right
   * after destination, OptionalDataException is logged at information level and the optional
   * fields stay null, which gives destination-only mode.
   */
  private void readObject(final ObjectInputStream ins)
      throws IOException, ClassNotFoundException {
    ins.readInt();
    firstTable = (IRuntimeArrayCharacteristic) ins.readObject();
    secondTable = (IRuntimeArrayCharacteristic) ins.readObject();
    categoryNameMap =
        (Map<String, RuntimeDecisionCategory>) ins.readObject();
    destination = (IRuntimeArrayCharacteristic) ins.readObject();
    try {
      categoryName = (IRuntimeCharacteristic) ins.readObject();
      if (categoryName != null) {
        categoryText = (IRuntimeCharacteristic) ins.readObject();
        sortedReasonCodes = (IRuntimeArrayCharacteristic) ins.readObject();
      }
    } catch (OptionalDataException opEx) {
      AExceptionManager.instance().logInformation(opEx);
    }
  }

  /**
   * Get a list of duplicate decision categories postions Assumes an sorted list
   * 
   * @param codes A list of codes for duplicate removal
   * @return array of postiions of duplicate items
   */
  private int[] getDuplicatePosition(final CodeAndPosition[] codes) {
    // In a code-sorted array, each element with the same code as its predecessor is a duplicate,
    // and its position (not its index in codes) is recorded; the first element of each run of
    // equal codes is kept. Example: A@0, A@3, B@1, B@2 records positions 3 and 2, which are then
    // sorted to [2, 3].
    int[] temp = new int[codes.length];
    int numDups = 0;
    // The backward walk collects positions in no useful order; the sort below gives the ascending
    // order that the rebuild loop needs.
    for (int i = codes.length - 1; i > 0; i--) {
      if (codes[i].isSameCode(codes[i - 1])) {
        temp[numDups] = codes[i].getPosition();
        numDups++;
      }
    }
    // Note third paramter below is to end position,
    // so endPos -start == num elements
    int[] dups = new int[numDups];
    if (numDups > 0) {
      System.arraycopy(temp, 0, dups, 0, numDups);
      Arrays.sort(dups, 0, numDups);
    }
    return dups;
  }


  /**
   * The category name is the trimmed text between NAME_OFFSET and NAME_END. A name found in
   * categoryNameMap gives a MergeItem with that category's priority; any other name gives a
   * NoCategoryMergeItem with a fixed priority. Text too short for the substring is logged and
   * raises PR0043.
   */
  private AbstractCategoryAndReasonCode makeMergeItem(ISMValue item, int tableID)
      throws RuntimeScriptException {
    try {
      String itemText = item.getValueAsString();

      String catName = itemText.substring(AbstractCategoryAndReasonCode.NAME_OFFSET, AbstractCategoryAndReasonCode.NAME_END);
      RuntimeDecisionCategory category =
          categoryNameMap.get(StringUtilsCommon.trim(catName));
      if (category == null) {
        // priority given to items without a matching decision category
        return new NoCategoryMergeItem(item, 2147418112, tableID);
      } else {
        return new MergeItem(item, category, category.getPriority(), tableID);
      }
    } catch (IndexOutOfBoundsException e) {
      AExceptionManager.instance().logError(e);
      throw new RuntimeScriptException(INVALID_INPUT_TABLES_CODE);
    }
  }

  /**
   * Unchecked carrier for a table's validation code and arguments, caught in execute so that one
   * table's failure does not stop the other table from being processed.
   */
  private class ValidationException extends RuntimeException {

    private final String errorCode;

    private final String[] errorArgs;

    public ValidationException(final String errorCode, final String[] errorArgs) {
      this.errorCode = errorCode;
      this.errorArgs = errorArgs;
    }

    public String getErrorCode() {
      return errorCode;
    }

    public String[] getErrorArgs() {
      return errorArgs;
    }
  }


}
