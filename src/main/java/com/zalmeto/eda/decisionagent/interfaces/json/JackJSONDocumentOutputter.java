package com.zalmeto.eda.decisionagent.interfaces.json;

import com.zalmeto.eda.framework.runtime.common.config.IConfigAccessor;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.TreeNode;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Arrays;

/**
 * Implements the {@link IJSONDocumentOutputter} to enable building and parsing
 * of JSON-based Strings to DA JSON Document, using the Jackson JSON API.
 * <p>
 * There is a configuration flag (uses a properties configuration file): <br>
 * <code>generator.use_pretty_printer=true/false</code><br>
 * This allows for the optional "pretty" formatting of the output document to
 * text. It defaults to false. It allows users of the API to determine whether
 * the document output should include only essential characters (such as '{',
 * '}', ',', ':') or can include newlines and spaces in order to structure the
 * json into indented blocks for readability.
 * <p>
 */
public class JackJSONDocumentOutputter implements IJSONDocumentOutputter
{
   /** The key for the "Json generator use default pretty printer" option */
   private static final String CONFIG_KEY_GENERATOR_PRETTY_PRINTER  = "generator.use_pretty_printer";

   /**
    * Flag to indicate whether to use the PrettyPrinter when writing any JSON
    * output, specified in the properties file.
    */
   private final boolean usePrettyPrinter;

   /**
    * Creates a new json document outputter for Jackson JSON API. Initializes
    * {@link #usePrettyPrinter} flag from json properties configuration file
    *
    */
   public JackJSONDocumentOutputter()
   {
      // The pretty-printer setting is read once here, so later configuration changes do not affect
      // this instance.
      IConfigAccessor configFile = JSONConfig.getJsonConfigFile();
      this.usePrettyPrinter = configFile.getBooleanProperty(CONFIG_KEY_GENERATOR_PRETTY_PRINTER,
         false);
   }

   /**
    * Writes whatever getDocument returns, which for JackJSONDocument includes the "DAJSONDocument"
    * wrapper. The document must hold a Jackson tree node. Unlike buildDocument, no default charset
    * replaces a null encoding.
    */
   @Override
   public void outputDocument(IJSONDocument document, OutputStream stream, String encoding) throws JSONException
   {
      // An unknown encoding name fails here and is reported as JI0006. Closing the writer also
      // closes the given stream.
      try (OutputStreamWriter osr = new OutputStreamWriter(stream, encoding);
                                    Writer writer = new BufferedWriter(osr);
           JsonGenerator generator = JackJSONFactory.getInstance().createJsonGenerator(writer))
      {
         if (usePrettyPrinter)
         {
            generator.useDefaultPrettyPrinter().writeTree((TreeNode)document.getDocument());
         }
         else
         {
            generator.writeTree((TreeNode)document.getDocument());
         }
         generator.flush();
      }
      catch (UnsupportedEncodingException ex)
      {
         throw new JSONException("JI0006", Arrays.asList(new Object[] {"Unsupported encoding '"
            + ex.getMessage() + "'"}));
      }
      catch (IOException ex)
      {
         throw new JSONException("JI0006", Arrays.asList(new Object[] {ex.getMessage()}));
      }
   }
}
