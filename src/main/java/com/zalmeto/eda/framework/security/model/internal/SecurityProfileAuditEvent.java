/*
 * Builds an audit record for a security-profile action by turning a new and an old profile into
 * short text summaries, which are persisted in EDA_AUDIT_SECURITY_PROFILE. The constructor chooses
 * by action: a delete records only the name, a create lists every permission, and any call with an
 * old profile runs checkDiff. checkDiff diffs the permission keys into changes, and diffs the flow
 * grid held in spData into granted and removed. tokenize and stringToken parse that grid text,
 * buildString formats the per-row results, and every summary is cut to the 1024-character column
 * length. toString and putToData read the same fields back for display and for the data map.
 */
package com.zalmeto.eda.framework.security.model.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.runtime.audit.interfaces.AbstractPersistentRuntimeAuditEvent;
import com.zalmeto.eda.framework.runtime.audit.interfaces.IRuntimeAuditEvent;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "EDA_AUDIT_SECURITY_PROFILE")
@ProviderType
public class SecurityProfileAuditEvent extends AbstractPersistentRuntimeAuditEvent {
  private static final long serialVersionUID = 20120831103482L;

  private ACTION enumAction;

  private String changes;

  private String flowRights;

  /**
   * Holds "old|new" when the profile name changed, and stays null otherwise.
   */
  private String nameChange;

  private String name;

  private String granted;

  private String removed;

  public SecurityProfileAuditEvent() {
  }

  public SecurityProfileAuditEvent(IRuntimeAuditEvent.RESULT result, String context, String userId, ACTION action,
      SecurityProfile newSecurityProfile, SecurityProfile oldSecurityProfile) {

    setResult(result);
    setContext(context);
    setUserId(userId);
    enumAction = action;
    setAction(action.toString());
    // The delete branch reads the name from newSecurityProfile, so a delete must pass the removed
    // profile as the new profile.
    if (action == ACTION.DELETE_SECURITY_PROFILE) {
      // Only care of deleted profile name
      changes = "DELETED";
      name = newSecurityProfile.getName();
    } else {
      // Care of changes
      if (newSecurityProfile != null) {
        name = newSecurityProfile.getName();
        if (action.equals(ACTION.CREATE_SECURITY_PROFILE)) {
          listRights(newSecurityProfile);
        }
      } else {
        name = "All profiles";
      }

      // checkDiff dereferences both profiles, so an old profile must come with a non-null new one.
      // For a create that also has an old profile, checkDiff replaces the changes text written by
      // listRights.
      if (oldSecurityProfile != null) {
        checkDiff(newSecurityProfile, oldSecurityProfile);
      }
    }
  }

  private void checkDiff(SecurityProfile newProfile, SecurityProfile oldProfile) {
    if (!newProfile.getName().equals(oldProfile.getName())) {
      // Example: renaming "Ops" to "Operators" stores "Ops|Operators".
      nameChange = new StringBuilder(String.valueOf(oldProfile.getName())).append("|").append(newProfile.getName()).toString();
    }
    StringBuilder sb = new StringBuilder();
    Set<SpPermission> newPerm = newProfile.getPermissions();
    Set<SpPermission> oldPerm = oldProfile.getPermissions();
    // The two set differences give the permissions only in the new profile and only in the old
    // one. The text then reads, for example, "GRANTED:a;b;REMOVED:c;", with either part left out
    // when empty, and it is an empty string when nothing changed.
    Set<SpPermission> added = difference(newPerm, oldPerm);
    Set<SpPermission> spRemoved = difference(oldPerm, newPerm);

    if (!added.isEmpty()) {
      sb.append("GRANTED:");
      for (SpPermission perm : added) {
        sb.append(perm.getPermKey());
        sb.append(";");
      }
    }
    if (!spRemoved.isEmpty()) {
      sb.append("REMOVED:");
      for (SpPermission perm : spRemoved) {
        sb.append(perm.getPermKey());
        sb.append(";");
      }
    }
    changes = sb.toString();
    // Keeps 1021 characters and appends "...", so the result is exactly 1024 characters, the
    // length of the changes column.
    if (changes.length() > 1024) {
      changes = new StringBuilder(changes.substring(0, 1021)).append("...").toString();
    }

    // Checking diff of flows

    Map<Integer, List<Integer>> grantedMap = new HashMap<Integer, List<Integer>>();
    Map<Integer, List<Integer>> removedMap = new HashMap<Integer, List<Integer>>();

    String spdata = newProfile.getSpData();
    // Flow rights are compared only when the new profile carries spData; otherwise granted and
    // removed stay null.
    if (spdata != null && !spdata.isEmpty()) {
      StringReader newData = new StringReader(spdata);

      String data = oldProfile.getSpData();
      // With no old grid, one is derived from the new grid by turning each "0" into "1", while a
      // temporary marker protects "-1", so every "0" cell in the new grid reads as granted.
      // Example: new "[[0,1,-1]]" gives old "[[1,1,-1]]", and granted becomes "1:1;".
      if (data == null) {
        data = newProfile.getSpData();
        data = data.replaceAll("-1", "XXX");
        data = data.replaceAll("0", "1");
        data = data.replaceAll("XXX", "-1");
      }

      StringReader oldData = new StringReader(data);

      try {
        // tokenize returns a list that wraps the whole outer bracket, so get(0) is the list of
        // rows, each a list of cell strings.
        List newTokens = (List) tokenize(newData).get(0);
        List oldTokens = (List) tokenize(oldData).get(0);

        // Rows and cells are indexed by the new grid, so the old grid needs at least as many rows,
        // and at least as many cells in each row.
        for (int i = 0; i < newTokens.size(); i++) {
          List newRow = (List) newTokens.get(i);
          List oldRow = (List) oldTokens.get(i);

          List<Integer> grantedList = new ArrayList<Integer>();
          List<Integer> removedList = new ArrayList<Integer>();

          for (int j = 0; j < newRow.size(); j++) {
            String s1 = (String) newRow.get(j);
            String s2 = (String) oldRow.get(j);
            // A changed cell whose new value is "0" counts as granted, and any other new value
            // counts as removed; row and column numbers are stored 1-based.
            if (!s1.equals(s2)) {
              if ("0".equals(s1)) {
                grantedList.add(Integer.valueOf(j + 1));
              } else {
                removedList.add(Integer.valueOf(j + 1));
              }
            }
          }

          if (!grantedList.isEmpty()) {
            grantedMap.put(Integer.valueOf(i + 1), grantedList);
          }
          if (!removedList.isEmpty()) {
            removedMap.put(Integer.valueOf(i + 1), removedList);
          }
        }
      } catch (IOException ioe) {
        // The readers are in-memory StringReaders, and any IOException is rethrown wrapped in a
        // SecurityException.
        throw new SecurityException(ioe);
      }

      granted = buildString(grantedMap);
      removed = buildString(removedMap);
    }
  }

  /**
   * Formats each row as "row:col,col;", so {2=[1,3]} becomes "2:1,3;", in HashMap iteration order,
   * which means rows are not guaranteed sorted. Every list is non-empty because checkDiff stores
   * only non-empty ones, which is why it.next() is called before hasNext is checked. An empty map
   * yields "".
   */
  private String buildString(Map<Integer, List<Integer>> map) {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<Integer, List<Integer>> entry : map.entrySet()) {
      sb.append(entry.getKey());
      sb.append(":");
      Iterator it = entry.getValue().iterator();
      sb.append(it.next());
      while (it.hasNext()) {
        sb.append(",");
        sb.append(it.next());
      }
      sb.append(";");
    }
    String result = sb.toString();
    if (result.length() > 1024) {
      result = new StringBuilder(result.substring(0, 1021)).append("...").toString();
    }
    return result;
  }

  /**
   * Parses bracketed, comma-separated text into nested lists: '[' opens a nested list, and ']' or
   * ',' ends the current one. stringToken consumes the delimiter after each value, so an inner
   * list returns on the delimiter that follows. For "[[0,1],[1,0]]" the result is
   * [[["0","1"],["1","0"]]].
   */
  private List tokenize(StringReader in) throws IOException {
    List stack = new ArrayList();
    int c;
    while ((c = in.read()) != -1) {
      switch (c) {
        case 91: //[
          stack.add(tokenize(in));
          break;
        case 93: //]
        case 44: //,
          return stack;
        default:
          stack.add(stringToken(in, c));
      }
    }

    return stack;
  }

  /**
   * Reads one value, starting with firstchar, up to the next ']' or ',' or the end of input. The
   * delimiter is consumed and left out of the value, and no whitespace is trimmed.
   */
  private String stringToken(StringReader in, int firstchar) throws IOException {
    int c;
    StringBuilder token = new StringBuilder("");
    token.append((char) firstchar);
    while ((c = in.read()) != -1) {
      switch (c) {
        case 93:
        case 44:
          return token.toString();
        default:
          token.append((char) c);
      }
    }

    return token.toString();
  }

  /**
   * changes becomes "GRANTED:" followed by each key and ';', or just "GRANTED:" when there are no
   * permissions. Text over 1024 chars is cut as in buildString.
   */
  private void listRights(SecurityProfile newProfile) {
    StringBuilder sb = new StringBuilder();
    Set<SpPermission> permissions = newProfile.getPermissions();
    sb.append("GRANTED:");
    for (SpPermission perm : permissions) {
      sb.append(perm.getPermKey());
      sb.append(";");
    }
    changes = sb.toString();
    if (changes.length() > 1024) {
      changes = new StringBuilder(changes.substring(0, 1021)).append("...").toString();
    }

  }

  @Transient
  public ACTION getEnumAction() {
    return enumAction;
  }

  public void setEnumAction(ACTION action) {
    enumAction = action;
  }

  /**
   * @return the flow right
   */
  @Column(length = 1024)
  public String getFlowRights() {
    return flowRights;
  }

  public void setFlowRights(String flowRights) {
    this.flowRights = flowRights;
  }

  @Column(length = 1024)
  public String getChanges() {
    return changes;
  }

  public void setChanges(String changes) {
    this.changes = changes;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getNameChange() {
    return nameChange;
  }

  public void setNameChange(String nameChange) {
    this.nameChange = nameChange;
  }

  @Column(length = 1024)
  public String getGranted() {
    return granted;
  }

  public void setGranted(String granted) {
    this.granted = granted;
  }

  @Column(length = 1024)
  public String getRemoved() {
    return removed;
  }

  public void setRemoved(String removed) {
    this.removed = removed;
  }

  @Override
  public String toString() {
    // A reset gets a fixed message with no user, name or change details.
    if (ACTION.RESET_SECURITY_PROFILE.equals(enumAction))
      return "Workflow rights have been reset for all security profiles (new business deployment)";

    // Builds, for example, "'u1' modified 'Ops': GRANTED:a;name:Ops|Operators;", with the rename
    // appended after the changes text.
    StringBuilder builder = new StringBuilder("\'");
    builder.append(getUserId());

    switch (enumAction) {
      case CREATE_SECURITY_PROFILE:
        builder.append("' created '");
        break;
      case UPDATE_SECURITY_PROFILE:
        builder.append("' modified '");
        break;
      case LINK_SECURITY_PROFILE:
        builder.append("' linked the following items to '");
        break;
      case UNLINK_SECURITY_PROFILE:
        builder.append("' unlinked the following items from '");
        break;
      case DELETE_SECURITY_PROFILE:
        builder.append("' deleted '");
        break;
    }
    builder.append(name);
    builder.append("': ");
    builder.append(changes);

    if (nameChange != null) {
      builder.append("name");
      builder.append(":");
      builder.append(nameChange);
      builder.append(";");
    }
    return builder.toString();
  }

  /**
   * Exposes the six text summaries under keys that match their field names; the action enum is not
   * included.
   */
  protected void putToData(Map<String, Object> data) {
    data.put("changes", changes);
    data.put("flowRights", flowRights);
    data.put("granted", granted);
    data.put("name", name);
    data.put("nameChange", nameChange);
    data.put("removed", removed);
  }

  /**
   * List the possible actions for this type of event
   */
  public enum ACTION {
    /**
     * Each constant's toString gives the camelCase string that the constructor stores through
     * setAction.
     */
    RESET_SECURITY_PROFILE {
      @Override
      public String toString() {
        return "resetSecurityProfile";
      }
    },
    CREATE_SECURITY_PROFILE {
      @Override
      public String toString() {
        return "createSecurityProfile";
      }
    },
    UPDATE_SECURITY_PROFILE {
      @Override
      public String toString() {
        return "updateSecurityProfile";
      }
    },
    LINK_SECURITY_PROFILE {
      @Override
      public String toString() {
        return "linkSecurityProfile";
      }
    },
    UNLINK_SECURITY_PROFILE {
      @Override
      public String toString() {
        return "unlinkSecurityProfile";
      }
    },
    DELETE_SECURITY_PROFILE {
      @Override
      public String toString() {
        return "deleteSecurityProfile";
      }
    },
  }

  /**
   * return a new set containing A - B
   */
  private static <T> Set<T> difference(Set<T> setA, Set<T> setB) {
    // Copies setA into a new HashSet and removes every element of setB, matching by the elements'
    // equals and hashCode; neither argument is modified.
    Set<T> tmp = new HashSet<T>(setA);
    tmp.removeAll(setB);
    return tmp;
  }

}
