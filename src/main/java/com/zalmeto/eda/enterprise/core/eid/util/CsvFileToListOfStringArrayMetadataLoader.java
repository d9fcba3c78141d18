package com.zalmeto.eda.enterprise.core.eid.util;

import au.com.bytecode.opencsv.CSVReader;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.eid.MetadataLoader;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * The loader class reads a CSV file; the load method will return a List containing the metadata.
 * 
 * If an exception is found, i.e. it could not find the metadata source, {@link CoreBusinessException} will be thrown.
 *
 */
public class CsvFileToListOfStringArrayMetadataLoader implements
      MetadataLoader<List<String[]>, String> {
   
   // Logger initialization for invoker class
   private Logger logger = LoggerFactory
         .getLogger(CsvFileToListOfStringArrayMetadataLoader.class);
   
   /**
    * @param filename <String>: file name.
    * @return <List<String[]>: the list representing the metadata content.
    * @throws CoreBusinessException
    */
   @Override
   public List<String[]> loadMetadata(String filename) throws CoreBusinessException{
      // FileNotFoundException is a subclass of IOException, so its catch must stay first.
      // Otherwise a missing file would be reported as 00008 instead of 00005.
      try {
         // Read the csv file
         try(CSVReader csvReader = new CSVReader(new FileReader(
               FileResolver.getAbsolutePath() + File.separator + filename));){
            // Every row is returned, including any header row, and none is skipped. The reader is
            // closed by try-with-resources even when reading fails.
            return csvReader.readAll();
         }
         
      } catch (FileNotFoundException ex) {
         // Log
         logger.error(ex.getMessage(), ex);
         // The metadata file could not be found under the resolved directory.
         throw new CoreBusinessException("00005", ex);
         
      } catch (IOException ex) {
         // Log
         logger.error(ex.getMessage(), ex);
         // The file was found but could not be read or parsed.
         throw new CoreBusinessException("00008", ex);
      }
   }

}
