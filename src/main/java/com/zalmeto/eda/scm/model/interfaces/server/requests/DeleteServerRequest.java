/*
 * Carries the inputs of one delete operation to the server as a serializable value: which folders
 * and component object ids to delete, a comment, two deletion flags and extra SCM parameters. The
 * constructors store the caller's list and set references as given, and each setter replaces one
 * of them afterwards.
 */
package com.zalmeto.eda.scm.model.interfaces.server.requests;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.scm.model.interfaces.IScmFolder;
import com.zalmeto.eda.scm.model.interfaces.ScmParameter;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@ConsumerType
public class DeleteServerRequest implements Serializable {

    private static final long serialVersionUID = 20160302170816L;

    private List<IScmFolder> folderList;
    private Set<String> componentObjectIds;
    private String comment;
    private boolean isDeletedPermanently;
    private List<ScmParameter> scmParameters;
    private boolean isAutoDeleteRecycled;

    /**
     * Shorter form that delegates to the full constructor with isAutoDeleteRecycled set to false.
     */
    public DeleteServerRequest(List<IScmFolder> folderList, Set<String> componentObjectIds, String comment,
            boolean isDeletedPermanently, ScmParameter... params) {
        this(folderList, componentObjectIds, comment, isDeletedPermanently, false, params);
    }

    public DeleteServerRequest(List<IScmFolder> folderList, Set<String> componentObjectIds, String comment,
            boolean isDeletedPermanently, boolean isAutoDeleteRecycled, ScmParameter... params) {
        this.folderList = folderList;
        this.componentObjectIds = componentObjectIds;
        this.comment = comment;
        this.isDeletedPermanently = isDeletedPermanently;
        // Arrays.asList wraps the varargs array in a fixed-size list, so add or remove on it
        // throws UnsupportedOperationException until setScmParameters replaces it. Passing no
        // parameters gives an empty list, while an explicit null array throws
        // NullPointerException.
        this.scmParameters = Arrays.asList(params);
        this.isAutoDeleteRecycled = isAutoDeleteRecycled;
    }

    public List<IScmFolder> getFolderList() {
        return folderList;
    }

    public void setFolderList(List<IScmFolder> folderList) {
        this.folderList = folderList;
    }

    public Set<String> getComponentObjectIds() {
        return componentObjectIds;
    }

    public void setComponentObjectIds(Set<String> componentObjectIds) {
        this.componentObjectIds = componentObjectIds;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isIsDeletedPermanently() {
        return isDeletedPermanently;
    }

    public void setIsDeletedPermanently(boolean isDeletedPermanently) {
        this.isDeletedPermanently = isDeletedPermanently;
    }

    public boolean isAutoDeleteRecycled() {
        return isAutoDeleteRecycled;
    }

    public void setAutoDeleteRecycled(boolean isAutoDeleteRecycled) {
        this.isAutoDeleteRecycled = isAutoDeleteRecycled;
    }

    /**
     * Returns the stored list itself, so callers share the same instance as this request.
     */
    public List<ScmParameter> getScmParameters() {
        return scmParameters;
    }

    public void setScmParameters(List<ScmParameter> scmParameters) {
        this.scmParameters = scmParameters;
    }

}
