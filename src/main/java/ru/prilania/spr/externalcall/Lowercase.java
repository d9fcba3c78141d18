/*
 * Returns the StrParam text in lower case as the call result, or null after logging if reading or
 * converting it fails.
 */
package ru.prilania.spr.externalcall;

import com.zalmeto.eda.component.externalcall.runtime.interfaces.DataInterfaceAccessException;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.IDataInterfaceAccessor;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.IExternalProcess;

import java.util.logging.Level;
import java.util.logging.Logger;

import ru.prilania.spr.externalcall.metadata.FuncP;

public class Lowercase implements IExternalProcess {

    @Override
    public String execute(IDataInterfaceAccessor dia) throws DataInterfaceAccessException {
        try {
            // toLowerCase follows the JVM default locale, so "ABC" becomes "abc" but some letters
            // can map differently under other locales.
            return dia.getValue(FuncP.FUNCP.StrParam).toLowerCase();
        } catch (Exception e) {
            // If the value is null, the resulting NullPointerException lands here too and is only
            // logged, so the caller sees null rather than an error.
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, "External call exception caught", e);
        }
        return null;
    }

}
