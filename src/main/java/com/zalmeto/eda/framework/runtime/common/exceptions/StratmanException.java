/*
 * Carries an error code whose text is looked up in an exception table, optionally filled from
 * positional format strings and followed by a free-text message and the text of a previous
 * throwable. getLocalizedMessage and getEnglishMessage both go through getMessageForLocale, which
 * differs only in which table method it asks; toString uses the English form. The format strings
 * can be given at construction or edited later through setMsgParam, removeMsgParam and
 * removeAllMsgParams, and each edit changes what the next message lookup produces.
 */
package com.zalmeto.eda.framework.runtime.common.exceptions;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class StratmanException extends java.lang.Exception implements IFormattedStratmanException {
   private String errorCode;
   private Throwable previousException;
   private String message;
   /**
    * Set only by the constructor that also takes format strings; the other constructors leave it
    * null.
    */
   protected StratmanException underlyingException;
   /**
    * Positional arguments for the table text; setFormatStrings stores the caller's list itself, so
    * later edits through either reference are shared.
    */
   List formatStrings = new ArrayList();

   public StratmanException() {
   }

   public StratmanException(String errorCode) {
      // Passing the code to the superclass makes getMessage, which is not overridden, return the
      // bare code rather than the table text.
      super(errorCode);
      this.errorCode = errorCode;
   }

   public StratmanException(String errorCode, List formatStrings) {
      this(errorCode);
      this.setFormatStrings(formatStrings);
   }

   public StratmanException(String errorCode, Throwable previousException) {
      this(errorCode);
      this.previousException = previousException;
   }
   
   public StratmanException(String errorCode, Throwable previousException, String message) {
      this(errorCode, previousException);
      this.message = message;
   }

   public StratmanException(String errorCode, List formatStrings, StratmanException underlyingException) {
      this(errorCode, formatStrings);
      this.underlyingException = underlyingException;
   }

   public StratmanException getUnderlyingException() {
      return this.underlyingException;
   }

   public String getErrorCode() {
      return this.errorCode;
   }

   public String getLocalizedMessage() {
      return this.getMessageForLocale(true);
   }

   public String getEnglishMessage() {
      return this.getMessageForLocale(false);
   }

   private String getMessageForLocale(boolean local) {
      String thisMessage = null;
      // The boolean picks between the table's localized lookup and its English lookup; everything
      // after this is the same for both.
      IExceptionTable table = DefaultExceptionTable.instance();
      if(local)
         thisMessage = table.getExceptionDetails(this.errorCode);
      else
         thisMessage = table.getEnglishExceptionDetails(this.errorCode);
      int paramCount = this.getParamCount();
      // Keeps the raw table text so its length can later split the formatted part from the
      // appended suffix.
      String tableMessage = thisMessage;
      if(thisMessage != null) {
		  if (this.message != null) {
			  thisMessage = thisMessage + ":" + this.message;
		  }
		  if (previousException != null) {
			  String prevMessage = previousException.getLocalizedMessage();
			  thisMessage = thisMessage + "\n" + prevMessage;
		  }
	  }
      // Only the table text is formatted; the appended message and previous exception text are
      // kept as written. Example: "Limit {0} exceeded" with formatStrings ["500"] gives "Limit 500
      // exceeded". With no format strings the text is returned unparsed.
      if(paramCount != 0) {
         MessageFormat msg = new MessageFormat(tableMessage);
         if(paramCount == this.formatStrings.size()) {
            Object[] args = new Object[paramCount];

            for(int i = 0; i < paramCount; ++i) {
               args[i] = this.formatStrings.get(i);
            }

            // Example: table text "Limit {0} exceeded" (18 characters) and message "x" give
            // thisMessage "Limit {0} exceeded:x"; substring(18) yields ":x", so the result is
            // "Limit 500 exceeded:x".
            thisMessage = msg.format(args) + thisMessage.substring(tableMessage.length());
         }
      }

      return thisMessage;
   }

   /** @deprecated */
   @Deprecated
   public void setErrorCode(String newErrorCode) {
      this.errorCode = newErrorCode;
   }

   public void setFormatStrings(List strings) {
      this.formatStrings = strings;
   }

   public int getParamCount() {
      return this.formatStrings.size();
   }

   public List getFormatStrings() {
      return this.formatStrings;
   }

   public void setMsgParam(int index, String param) {
      if(index >= this.getParamCount()) {
         // Pads with empty strings so the index becomes reachable: with ["a"], setMsgParam(3, "x")
         // adds "" at 1 and 2 and then "x" at 3, giving ["a", "", "", "x"].
         for(int i = this.getParamCount(); i < index; this.formatStrings.add(i++, "")) {
            ;
         }

         this.formatStrings.add(index, param);
      } else {
         this.formatStrings.set(index, param);
      }

   }

   public void removeMsgParam(int index) {
      // Indexes at or past the end are ignored instead of failing.
      if(index < this.getParamCount()) {
         this.formatStrings.remove(index);
      }

   }

   public void removeAllMsgParams() {
      this.formatStrings.clear();
   }

   public String toString() {
      String s = this.getClass().getName();
      String msg = this.getEnglishMessage();
      // Falls back to the class name alone when the table has no entry for the code.
      return msg != null?s + ": " + msg:s;
   }
}
