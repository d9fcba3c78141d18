/*
 * Finds where the SearchStrParam text first occurs in the StrParam text, ignoring case; any
 * exception is logged at SEVERE and the call returns null.
 */
package ru.prilania.spr.externalcall;

import com.zalmeto.eda.component.externalcall.runtime.interfaces.DataInterfaceAccessException;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.IDataInterfaceAccessor;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.IExternalProcess;

import java.util.logging.Level;
import java.util.logging.Logger;

import ru.prilania.spr.externalcall.metadata.FuncP;

public class IndexOfSubstrIgnoreCase implements IExternalProcess {

    @Override
    public Number execute(IDataInterfaceAccessor dia) throws DataInterfaceAccessException {
        try {
            // Both strings are lowercased with the default locale before searching, so "Hello
            // World" and "WORLD" give 6, no match gives -1 and an empty search string gives 0.
            final String StrParam = dia.getValue(FuncP.FUNCP.StrParam).toLowerCase();
            final String SearchStrParam = dia.getValue(FuncP.FUNCP.SearchStrParam).toLowerCase();

            return StrParam.indexOf(SearchStrParam);
        } catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, "External call exception caught", e);
        }
        return null;
    }

}
