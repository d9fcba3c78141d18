/*
 * Turns an XML document into a map of field values by walking the CSV metadata rows produced by
 * the loader, one row per field. For each row the XPath in column 5 is evaluated and trimmed. The
 * value then passes the mandatory, type-name and length checks, is parsed to the type named in
 * column 1, and is re-rendered with the pattern in column 3. Every rejected row is reported as a
 * CoreBusinessException carrying an error code.
 */
package com.zalmeto.eda.enterprise.core.eid.util;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.eid.DataExtractor;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * This class maps the incoming XML data to the EID input 
 * based on the metadata. It also do the verification before
 * mapping the data.
 */
public class DataExtractorToXmlMap implements DataExtractor<List<String[]>, String, Document> {
   
   private static final transient Logger LOGGER = LoggerFactory
         .getLogger(DataExtractorToXmlMap.class);
   
   /**
    * Keys are lower case; extractData trims and lowercases column 1 before the lookup, so "Integer
    * " still matches.
    */
   private static final Map<String, Class<?>> DATA_TYPE = new HashMap<>(6);
   static{
      DATA_TYPE.put("integer", Integer.class);
      DATA_TYPE.put("string", String.class);
      DATA_TYPE.put("double", Double.class);
      DATA_TYPE.put("date", DateHelper.class);
      DATA_TYPE.put("long", Long.class);
      DATA_TYPE.put("boolean", Boolean.class);
   }
   
   /**
    * Indicate result map's key name using data field instead of XPath expression.
    * map key defaults to the XPath expression if not set from setter.
    */
   private boolean usingDataFieldAsKeyInMap;
   
   public void setUsingDataFieldAsKeyInMap(boolean usingDataFieldAsKeyInMap){
      this.usingDataFieldAsKeyInMap = usingDataFieldAsKeyInMap;
   }

   /**
    * DecimalFormat and SimpleDateFormat are not thread-safe and formatData re-applies a pattern on
    * each call, so each thread gets its own instance and one extractor can be shared across
    * threads.
    */
   private final ThreadLocal<DecimalFormat> decimalFormatTL = new ThreadLocal<DecimalFormat>(){
      @Override
      protected DecimalFormat initialValue() {
         return new DecimalFormat();
      }
   };
   
   private final ThreadLocal<SimpleDateFormat> dateFormatTL = new ThreadLocal<SimpleDateFormat>(){
      @Override
      protected SimpleDateFormat initialValue() {
         return new SimpleDateFormat();
      }
   };

   @Override
   public Map<String, String> extractData(List<String[]> metadata,
         Document inputData) throws CoreBusinessException {
      LOGGER.info("Extract data");
      try {
         // Create XPath
         XPath xpath = XPathFactory.newInstance().newXPath();
         // A LinkedHashMap keeps the metadata row order; two rows with the same key leave only the
         // later value.
         Map<String, String> map = new LinkedHashMap<String, String>();

         // Obtain every element required
         for (String[] metadataLine : metadata) {
            // Compile an expression
            XPathExpression expr = xpath.compile(metadataLine[5]);

            // Obtain the value
            String exprValue = ((String) expr.evaluate(inputData,
                  XPathConstants.STRING)).trim();

            // Verify mandatory value
            validateData(metadataLine, exprValue);
            
            // Store data into map
            if(!exprValue.isEmpty()){
               Object value = validateDataType(metadataLine[1].trim().toLowerCase(), exprValue);
               // The key is the column 0 field name when the flag is set, otherwise the XPath text
               // itself.
               map.put(usingDataFieldAsKeyInMap?metadataLine[0]:metadataLine[5], formatData(metadataLine[3], value));
            }
         }
         
         return map;
         
      } catch (XPathExpressionException ex) {
         // Log
         LOGGER.debug("XPath expression exception", ex);
         LOGGER.error("XPath expression exception", ex);
         throw new CoreBusinessException("00007", ex);
      }
   }
   
   /**
    * Runs even when the value is empty, so every row needs a non-blank type and a numeric length,
    * whether the field is optional or not.
    */
   private void validateData(String[] metadata, String exprValue) throws CoreBusinessException{
      //check mandatory
      if(exprValue.isEmpty() && metadata[4].trim().toLowerCase().equals("true")){
         throw new CoreBusinessException("00013");
      }
      //data type cannot be null or empty
      if(metadata[1].trim().isEmpty()){
         throw new CoreBusinessException("00013");
      }
      
      // Verify the data length (number of characters)
      verifyDataLength(metadata[2], exprValue);
   }
   
   /**
    * Column 2 is the maximum character count of the trimmed value; a length of 10 accepts
    * "ABCDEFGHIJ" but rejects eleven characters with 00013.
    */
   private void verifyDataLength(String length, String exprValue) throws CoreBusinessException{
      if(length.trim().isEmpty()){
         throw new CoreBusinessException("00013");
      }
      
      try {
         // The length text is parsed untrimmed, so surrounding spaces fail to parse and give
         // 00001.
         if (exprValue.length() > Integer.valueOf(length)) {
            throw new CoreBusinessException("00013");
         }
      } catch (NumberFormatException ex) {
         LOGGER.debug(ex.getMessage(), ex);
         LOGGER.error(ex.getMessage(), ex);
         throw new CoreBusinessException("00001", ex);
      }
   }
   
   /**
    * Any value not in DATA_TYPE raises AssertionError rather than a CoreBusinessException.
    */
   private Object validateDataType(String dataType, String data) throws CoreBusinessException{
      if(data == null){
         throw new CoreBusinessException("00001");
      }
      try {
         Class<?> clazz = DATA_TYPE.get(dataType);
         Object obj;
         if (clazz == Integer.class) {
            obj = Integer.valueOf(data);
         } else if (clazz == String.class) {
            obj = data;
         } else if (clazz == Double.class) {
            obj = Double.valueOf(data);
         } else if (clazz == Long.class) {
            obj = Long.valueOf(data);
         } else if (clazz == Boolean.class) {
            // Boolean.valueOf never fails: any text other than "true" in any case becomes false.
            obj = Boolean.valueOf(data);
         } else if (clazz == DateHelper.class){
            // Pass the date and verify the type later.
            obj = new DateHelper(data);
         }else {
            throw new AssertionError("Data type is unknown.");
         }
         return obj;
   
      } catch (NumberFormatException ex) {
         // Log
         LOGGER.debug(ex.getMessage(), ex);
         LOGGER.error(ex.getMessage(), ex);
         // A numeric value that does not parse, such as "12a" for integer, ends here with 00029.
         throw new CoreBusinessException("00029", ex);
      }

   }
   
   private String formatData(String pattern, Object data) throws CoreBusinessException {
      String formattedData;
      if (data instanceof Number) {
         // Integer, Long and Double all take this branch; with pattern "#,##0.00", 1234.5 becomes
         // "1,234.50" and 42 becomes "42.00".
         decimalFormatTL.get().applyPattern(pattern);
         formattedData = decimalFormatTL.get().format(data);
      } else if (data instanceof String) {
         formattedData = (String) data;
      } else if (data instanceof DateHelper) {
         // The same pattern both parses and re-formats, so the input must match it; text that
         // cannot be parsed gives 00013.
         dateFormatTL.get().applyPattern(pattern);
         try {
            Date date = dateFormatTL.get().parse(((DateHelper) data).date);
            formattedData = dateFormatTL.get().format(date);
         } catch (ParseException ex) {
            throw new CoreBusinessException("00013", ex);
         }
      } else if (data instanceof Boolean) {
         formattedData = ((Boolean) data).toString();
      } else {
         throw new CoreBusinessException("00013");
      }
      return formattedData;
   }

   /**
    * Wraps the raw date text so formatData can tell a date from a plain String, which it returns
    * unchanged.
    */
   private static class DateHelper {
      String date;
      DateHelper(String date){
         this.date = date;
      }
   }

}
