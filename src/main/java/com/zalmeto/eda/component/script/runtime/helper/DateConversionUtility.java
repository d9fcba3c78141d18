package com.zalmeto.eda.component.script.runtime.helper;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

/**
 * Converts between java.util.Date and LocalDate in the default time zone.
 */
public final class DateConversionUtility
{
   private DateConversionUtility()
   {
   }

   /**
    * @return the calendar day of the date, or null for null
    */
   public static LocalDate fromDate(Date date)
   {
      return date == null ? null : date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
   }

   /**
    * @return midnight at the start of the day, or null for null
    */
   public static Date toDate(LocalDate localDate)
   {
      return localDate == null ? null : Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
   }
}
