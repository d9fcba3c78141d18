/*
 * Mutable ActionScript whose process key is set through the setter and returned unchanged, null
 * until set.
 */
package com.zalmeto.eda.ea.api.solution.preenrichment;

public class DefaultActionScript implements ActionScript {

    private static final long serialVersionUID = -2558222307949381365L;

    private String processKey;

    public void setProcessKey(String processKey) {
        this.processKey = processKey;
    };

    @Override
    public String getProcessKey() {
        return processKey;
    }
}
