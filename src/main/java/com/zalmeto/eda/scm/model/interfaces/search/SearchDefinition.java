/*
 * Holds the criteria of one search as a serializable bean and turns part of them into a query
 * condition through ToSQLQueryBuilder. Every field starts non-null: the scope starts at SYSTEM,
 * each yes/no option at INCLUDE, and the component types as an empty set. Callers change only the
 * criteria they need and then call toJCRString, which reads the fields as they are at that moment.
 */
package com.zalmeto.eda.scm.model.interfaces.search;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

@ProviderType
public class SearchDefinition implements Serializable {

    private static final long serialVersionUID = 20121014082044L;
    private SearchString name = new SearchString();
    private ScopeOption scope = ScopeOption.getDefault();
    private SearchString author = new SearchString();
    private SearchString updateAuthor = new SearchString();
    private SearchString lockedBy = new SearchString();
    /**
     * These four options default to INCLUDE, which ToSQLQueryBuilder turns into no condition at
     * all.
     */
    private CaseOption broken = CaseOption.getDefault();
    private CaseOption hide = CaseOption.getDefault();
    private CaseOption inConflict = CaseOption.getDefault();
    private CaseOption locallyModified = CaseOption.getDefault();
    private SearchDate createdDate = new SearchDate();
    private SearchDate updatedDate = new SearchDate();
    /**
     * Starts as an empty set, which the builder skips. getComponentTypes hands out this same set,
     * so adding to it changes this definition.
     */
    private Set<IComponentType> componentTypes = new HashSet<>();

    /**
     * @return broken
     */
    public CaseOption getBroken() {
        return broken;
    }

    /**
     * @param broken broken
     */
    public void setBroken(CaseOption broken) {
        this.broken = broken;
    }

    /**
     * @return hidden
     */
    public CaseOption getHidden() {
        return hide;
    }

    /**
     * @param hidden hidden
     */
    public void setHidden(CaseOption hidden) {
        // Stores into the field hide, which toJCRString writes under two column names.
        this.hide = hidden;
    }

    /**
     * @return caseOption
     */
    public CaseOption getInConflict() {
        return inConflict;
    }

    /**
     * @param inConflict inConflict
     */
    public void setInConflict(CaseOption inConflict) {
        this.inConflict = inConflict;
    }

    /**
     * @return caseOption
     */
    public CaseOption getLocallyModified() {
        return locallyModified;
    }

    /**
     * @param locallyModified locallyModified
     */
    public void setLocallyModified(CaseOption locallyModified) {
        this.locallyModified = locallyModified;
    }

    /**
     * @return scope
     */
    public ScopeOption getScope() {
        return scope;
    }

    /**
     * @param scope scope
     */
    public void setScope(ScopeOption scope) {
        this.scope = scope;
    }

    /**
     * @return SearchString
     */
    public SearchString getAuthor() {
        return this.author;
    }

    /**
     * @param searchAuthor searchAuthor
     */
    public void setAuthor(SearchString searchAuthor) {
        this.author = searchAuthor;
    }

    /**
     * @return searchLockedBy
     */
    public SearchString getLockedBy() {
        return this.lockedBy;
    }

    /**
     * @param searchLockedBy searchLockedBy
     */
    public void setLockedBy(SearchString searchLockedBy) {
        this.lockedBy = searchLockedBy;
    }

    /**
     * @return searchName
     */
    public SearchString getName() {
        return this.name;
    }

    /**
     * @param searchName searchName
     */
    public void setName(SearchString searchName) {
        this.name = searchName;
    }

    /**
     * @return searchUpdateAuthor
     */
    public SearchString getUpdateAuthor() {
        return this.updateAuthor;
    }

    /**
     * @param searchUpdateAuthor searchUpdateAuthor
     */
    public void setUpdateAuthor(SearchString searchUpdateAuthor) {
        this.updateAuthor = searchUpdateAuthor;
    }

    /**
     * @return SearchDate
     */
    public SearchDate getCreatedDate() {
        return this.createdDate;
    }

    /**
     * @param createdDate createdDate
     */
    public void setCreatedDate(SearchDate createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * @return SearchDate
     */
    public SearchDate getUpdatedDate() {
        return this.updatedDate;
    }

    /**
     * @param updatedDate updatedDate
     */
    public void setUpdatedDate(SearchDate updatedDate) {
        this.updatedDate = updatedDate;
    }

    /**
     * @return componentTypes
     */
    public Set<IComponentType> getComponentTypes() {
        return componentTypes;
    }

    /**
     * @param componentTypes componentTypes
     */
    public void setComponentTypes(Set<IComponentType> componentTypes) {
        this.componentTypes = componentTypes;
    }

    /**
     * toJCRString method
     * @return String
     */
    public String toJCRString() {
        // Fields are appended in this fixed order, and the builder joins each clause to the
        // previous one with OR. A field at its no-filter value adds nothing. The hidden option is
        // written for both the recycled and the HIDE column, and for EXCLUDE the builder adds an
        // IS NULL alternative only for recycled. The builder dereferences componentTypes, name and
        // both dates, so none may be null here. Example: with hidden set to ONLY and every other
        // field adding nothing, the result is " recycled = 'true'  OR HIDE = 'true' ".
        return new ToSQLQueryBuilder().append("COMPONENT_KEY", componentTypes).append("CREATION_DATE", createdDate)
                .append("recycled", hide).append("HIDE", hide).append("LOCALLY_MODIFIED", locallyModified)
                .append("name", name).append("UPDATE_DATE", updatedDate).toQueryString();
    }

}
