/*
 * Formats the date read from the DateParam characteristic as a time-of-day string and returns it
 * to the external-call runtime.
 */
package ru.prilania.spr.externalcall;

import com.zalmeto.eda.component.externalcall.runtime.interfaces.DataInterfaceAccessException;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.IDataInterfaceAccessor;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.IExternalProcess;

import java.text.SimpleDateFormat;
import java.util.Date;

import ru.prilania.spr.externalcall.metadata.FuncP;

public class GetTimeFromDate implements IExternalProcess {

    @Override
    public String execute (IDataInterfaceAccessor dia) throws DataInterfaceAccessException {
        final Date date = dia.getValue(FuncP.FUNCP.DateParam);
        // HH gives a 24-hour clock in the JVM default time zone, so 2:05:09 PM becomes 14:05:09
        // and the date part is dropped.
        SimpleDateFormat localDateFormat = new SimpleDateFormat("HH:mm:ss");
        return localDateFormat.format(date);
    }
}
