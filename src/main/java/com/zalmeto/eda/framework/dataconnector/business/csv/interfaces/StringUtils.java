package com.zalmeto.eda.framework.dataconnector.business.csv.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ProviderType
public abstract class StringUtils {

  /**
   * Sees if the names are all the same
   *
   * @param csvCharNames
   * @param esvCharNames
   * @return true if they are the same, false if not
   */
  public static boolean isNamesTheSame(List<String> csvCharNames, List<String> esvCharNames) {
    // Null lists, lists of different sizes and two empty lists all count as not the same.
    if ((esvCharNames == null) || (csvCharNames == null)
          || (csvCharNames.size() != esvCharNames.size())
          || (esvCharNames.size() < 1)) {
      return false;
    }

    for (int i = 0; i < csvCharNames.size(); i++) {
      String csv = csvCharNames.get(i);
      String esv = esvCharNames.get(i);
      // A null entry gives false even when both lists hold null at that index.
      if ((csv == null) || (esv == null)) {
        return false;
      }
      if (!csv.equals(esv)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Accepts an array of full characteristic names (Char, Char[1], Char[1][2]), pulls out the
   * arrays that are contained within, and returns the maximum size of each
   *
   * @param fullCharNames
   * @return map of array name prefix to the maximum index found
   */
  public static Map<String, Integer> extractMaximumArraySizes(
      String[] fullCharNames) {
    Map<String, Integer> ret = new HashMap<String, Integer>();

    for (String fullCharName : fullCharNames) {
      // Names without a bracket add nothing. For A[3][2] the split gives A, 3] and 2], which
      // produces the keys A with 3 and A[3] with 2.
      String[] split = fullCharName.split("\\["); //$NON-NLS-1$
      if (split.length > 1) {
        // loop through each of the array values
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < (split.length - 1); i++) {
          String thisString = split[i];
          String nextString = split[i + 1];
          sb.append(thisString);
          Integer value = ret.get(sb.toString());
          String thisStrValue =
              nextString.substring(0, nextString.indexOf("]")); //$NON-NLS-1$
          // Integer.decode reads 0x10 as 16 and 010 as 8. A non-number or a missing closing
          // bracket throws instead of being skipped.
          Integer thisValue = Integer.decode(thisStrValue);
          // Keeps the largest index seen for each prefix across all names.
          if ((value == null) || (thisValue.compareTo(value) > 0)) {
            ret.put(sb.toString(), thisValue);
          }
          sb.append("["); //$NON-NLS-1$
        }
      }
    }
    return ret;
  }
}
