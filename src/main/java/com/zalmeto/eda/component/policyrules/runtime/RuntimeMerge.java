package com.zalmeto.eda.component.policyrules.runtime;

import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.StringUtils;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMNamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

/**
 *
 * <p>
 * This class defines the object used to execute a Merge PerformUDE 
 *   at runtime. A Merge defines how we choose one DecisionSetter from two tables of DecisionSetters.
 * These tables have a priority defined by the priority of the DecisionCategory to which
 * they belong. However, Merges offer the ability to choose a category based on further
 * qualifications.  
 * 
 * </p>
 *
 */
public class RuntimeMerge implements INamed, ISMNamed, Serializable {
   /**
    * Serial Version UID.
    */
   private static final long serialVersionUID = 1L;
   
   // Implementation Notes:
   // Note that while other parts of the runtime layer use the "Right" and "Left"
   // metaphor for operations that have a left and a right operand, here we choose
   // to use the notion of a "first" and a "second" to avoid confusion that about this
   // mapping has to do with the left and right handedness of the operands.
   
   /**
    * The first table (of the two tables) to be operated on by the Merge PerformUDE.
    * This reference must not be null.
    */
   private IRuntimeArrayCharacteristic firstTable;
   
   /**
    * The second table (of the two tables) to be operated on by the Merge PerformUDE.
    * This reference must not be null.
    */
   private IRuntimeArrayCharacteristic secondTable;
   
   /**
    * The name for the Merge PerformUDE
    */
   private ISMValue name;
   
   /**
    * A map of all the priority-ordered runtime Decision Categories, keyed by their NAMES
    */
   private Map categoryNameMap;
   
   /**
    * Constructs a new instance of a RuntimeMerge performude.
    * 
    * @param name the name of the Merge.
    * @param firstTable The first table (or first operand) to be operated on by this process.
    * @param secondTable The second table (or second operand) to be operated on by this process.
    * 
    * @param categoryNameMap The category name map
    */
   public RuntimeMerge(String name,
                       IRuntimeArrayCharacteristic firstTable,
                       IRuntimeArrayCharacteristic secondTable,
                       Map categoryNameMap) {
      // The tables and the category map are required. The name is not checked.
      if (firstTable == null || secondTable == null || categoryNameMap == null) {
         throw new IllegalArgumentException("Parameter is null");
      }
      this.firstTable = firstTable;
      this.secondTable = secondTable;
      this.categoryNameMap = categoryNameMap;
      this.name = SMValueFactory.makeCharToken(name);

   }
   
   /**
    * <p>
    * Executes the Merge process.
    * </p>
    * <p>
    *  This operator performs the first-by-second operation as defined under the EDL.
    * </p>
    * 
    * @param state  The thread state.
    * @param mappings  The mappings from the perform UDE to the policy rule set
    * @param trace  Trace flag.
    * @throws RuntimePolicyRulesException if the Merge throws a runtime error. 
    * @throws RuntimeDUException if the perform UDE cannot map it's entries the the policy rule set
    *         because of a failure in the underlying logical data model.
    */
   public void execute(ITransactionState state,
                       PolicyRuleSetMappings mappings,
                       boolean trace)
      throws RuntimePolicyRulesException, RuntimeDUException
   {
      CategoryAndReasonCodeList hits = new CategoryAndReasonCodeList();
      
      try { // to read the tables and copy the values.
         
         // We get out the values one at a time (instead of the whole table
         // at once because some may be not set).

         // First Table...
         for(int i = 0; (i < firstTable.getArraySize()) && !firstTable.isNull(state, 1 + i); i++) {
            ISMValue input = firstTable.getValue(state, 1 + i);
            // The scan of a table stops at the first entry of 40 characters or fewer; later,
            // longer entries in that table are ignored.
            if(input.getValueAsString().length()>40) {
               // The table ID is 0 for the first table and 1 for the second.
               hits.add(makeMergeItem(input,0));
            }
            else {
               break;
            }
         }
         
         // Second Table...
         for(int i = 0; (i < secondTable.getArraySize()) && !secondTable.isNull(state, 1 + i); i++) {
            ISMValue input = secondTable.getValue(state, 1 + i);
            if(input.getValueAsString().length()>40) {
               hits.add(makeMergeItem(input,1));
            }
            else {
               break;
            }
         }
      } catch (RuntimeDUException e) {
         throw e;
      }
      // The hits are sorted and de-duplicated before mapping, so the mappings get the
      // highest-ordered hit at index 0.
      optimizedCategoryAndReasonCodeList(hits);
      mappings.map(state,
                   hits,
                   null, // We are not executing a decisionSetter, sorry...
                   getName());
   }
   
   // Sorts the hits and removes the entries whose codes duplicate
   // an earlier entry in the sorted order.
   private void optimizedCategoryAndReasonCodeList (CategoryAndReasonCodeList hits) {

      int size = hits.size();

      // A list with 0 or 1 hits is left unsorted and unchanged.
      if(size>1) { 

         // Sorting must come first, because getDuplicatePosition only compares neighbours.
         hits.sort ();

         CodeAndPosition[] cp = hits.getSortedCodeAndPositionArray();
         
         int[] dups = getDuplicatePosition(cp);

         // The list is rebuilt by walking the sorted hits and the ascending dups together in one
         // pass. Each reported position is matched against an index in the sorted order. For
         // example, codes A,A,B,B,B give dups [1,3,4], and the list keeps A,B.
         if(dups.length>0) {
            int numDups = dups.length;
            AbstractCategoryAndReasonCode[] codes = hits.getArray();
            hits.clear();
            // Index 0 is always kept, because it has no predecessor to duplicate.
            hits.add(codes[0]);
            int thisDuplicate = 0; // keep track of the current position duplicated
            for(int i = 1; i<size; i++) {
               if(thisDuplicate<numDups) {
                  if(i!= dups[thisDuplicate]) {
                     hits.add(codes[i]);
                  }
                  else {
                     thisDuplicate++;
                  }
               } else {
                  hits.add(codes[i]); // we ran out of positions (remaining)
               }
            }
         }
      }

   }

   /** 
    * Executes the Merge    process.
    * 
    * <p>
    *  This operator performs the first-by-second operation as defined under the EDL.
    * </p>
    * 
    * @param state  The thread state.
    * @param mappings  The mappings from the perform UDE to the policy rule set
    * @param trace  Trace flag.
    * @throws RuntimePolicyRulesException if the Merge throws a runtime error. 
    * @throws RuntimeDUException if the perform UDE cannot map it's entries the the policy rule set
    *         because of a failure in the underlying logical data model.
    */
   public void executeUsingSetValues(ITransactionState state,
                                     PolicyRuleSetMappings mappings,
                                     boolean trace)
      throws RuntimePolicyRulesException, RuntimeDUException
   {
      CategoryAndReasonCodeList hits = new CategoryAndReasonCodeList();
      
      try { // to read the tables and copy the values.
         
         // Each table is read as a whole, and only if none of its
         // entries is null.

         boolean areNull = false;

         // First Table...

         for(int i = 0; (i < firstTable.getArraySize()); i++) {
            if(firstTable.isNull(state, 1 + i)) {
               areNull = true;
               break;
            }
         }

         if(!areNull){
            // The table is fetched in one bulk read, but the scan still stops at the first entry
            // of 40 characters or fewer.
            ISMValue[] inputs = firstTable.getValues(state, 1,  firstTable.getArraySize());
            for(int i = 0; (i < firstTable.getArraySize()); i++) {
               ISMValue input = inputs[i];
               if(input.getValueAsString().length()>40) {
                  hits.add(makeMergeItem(input,0));
               }
               else {
                  break;
               }
            }
         }


         // The flag is reset so the second table is checked on its own.
         areNull = false;

         // Second Table...

         for(int i = 0; (i < secondTable.getArraySize()); i++) {
            if(secondTable.isNull(state, 1 + i)) {
               areNull = true;
               break;
            }
         }

         if(!areNull){
            ISMValue[] inputs = secondTable.getValues(state, 1,  secondTable.getArraySize());
            
            for(int i = 0; (i < secondTable.getArraySize()); i++) {
               ISMValue input = inputs[i];
               if(input.getValueAsString().length()>40) {
                  hits.add(makeMergeItem(input,1));
               }
               else {
                  break;
               }
            }
         }

      } catch (RuntimeDUException e) {
         throw e;
      }

      optimizedCategoryAndReasonCodeList(hits);

      mappings.map(state,
                   hits,
                   null, // We are not executing a decisionSetter, sorry...
                   getName());
   }

   /**
   * Method to return the positions of the duplicated entries in a sorted array of
   * CodeAndPositions.

   * <p>
   * Assumes: The array must be passed in sorted after having been ordered using
   * the CodeAndPosition.compareTo().
   * </p>
   * <p>
   * Result: An ascending array containing the positions of the duplicated entries in the sorted
   * array; the first occurrence of each duplicate is not included.
   * 
   * An entry is reported when CodeAndPosition.isSameCode() matches the entry before it,
   * so only the second and remaining entries of each duplicate are reported.
   * </p>
   * 
   */
   private int[] getDuplicatePosition(CodeAndPosition [] codes) {

      // At most length minus 1 duplicates can occur, so length is a safe bound.
      int[] temp = new int[codes.length]; // Maximum size of the array required
      int numDups = 0;
      // We are only interested in the secondary entries
      for (int i = codes.length-1; i>0; i--) {
         // Only the immediate predecessor is compared, so equal codes must be adjacent. A run of
         // three equal codes reports its last two.
         if(codes[i].isSameCode(codes[i-1])) {
            temp[numDups] = codes[i].getPosition();
            numDups++;
         }
      } // end of check for duplicates

      // Now copy the array elements ...

      int[] dups = new int[numDups];

      if(numDups>0) {
         System.arraycopy(temp, 0, dups, 0, numDups);

         // The backward walk collects positions in descending order. Sorting makes them ascending,
         // which the single-pass walk in optimizedCategoryAndReasonCodeList relies on.
         Arrays.sort(dups,0,numDups);
      }

      return dups;
   }
   
   // Converts a raw table entry into a merge item. The first 20 characters hold the
   // category name; an unknown category gives a "no category" merge item.
   private AbstractCategoryAndReasonCode makeMergeItem(ISMValue item, int tableID) throws RuntimePolicyRulesException {
      try {
         String itemText = item.getValueAsString();
         // Entries passed in by this class are over 40 characters, so the 20-character prefix
         // exists. A shorter text would throw and be reported as PR0043.
         String categoryName = itemText.substring(AbstractCategoryAndReasonCode.NAME_OFFSET, AbstractCategoryAndReasonCode.NAME_END);
         // The prefix is trimmed before lookup, so names padded to 20 characters still match the
         // map keys.
         RuntimeDecisionCategory category = (RuntimeDecisionCategory)(categoryNameMap.get(StringUtils.trim(categoryName)));
         if(category==null) {
            // An unknown category still yields an item, with the fixed priority shown, instead of
            // being dropped.
            return new NoCategoryMergeItem(item, 2147418112, tableID);
         } else {
            return new MergeItem(item, category, category.getPriority(), tableID);
         }
      }
      catch (IndexOutOfBoundsException e) {
         AExceptionManager.instance().logError(e);
         throw new RuntimePolicyRulesException("PR0043", Arrays.asList(new String[] {getName()}), e);
      }
   }
   
   /**
   * {@inheritDoc}
   */
   @Override
   public String getName() {
      return name.getValueAsString();
   }

  /**
   * {@inheritDoc}
   */
   @Override
   public ISMValue getSMName() {
      return name;
   }

   private void writeObject(ObjectOutputStream outs) throws IOException {
      // A leading int 0 is written before the default fields, matching the readInt in readObject.
      outs.writeInt(0);
      outs.defaultWriteObject();
   }

   private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
      // This discards the int written by writeObject.
      ins.readInt();
      ins.defaultReadObject();
   }

}
