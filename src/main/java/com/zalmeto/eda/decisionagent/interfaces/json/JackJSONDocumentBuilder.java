package com.zalmeto.eda.decisionagent.interfaces.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Implements the {@link IJSONDocumentBuilder} to enable building and parsing of
 * JSON-based Strings to the DA {@link IDocument}, using the Jackson Json
 * API.
 */
public class JackJSONDocumentBuilder implements IJSONDocumentBuilder
{
   @Override
   public IJSONDocument buildDocument(InputStream stream) throws JSONException
   {
      return buildDocument(stream, Charset.defaultCharset().name());
   }

   /**
    * A null encoding falls back to the platform default charset. Any failure, including a root
    * that is not a JSON object, is reported as JI0005 with the cause's message. Closing the reader
    * also closes the given stream.
    */
   @Override
   public IJSONDocument buildDocument(InputStream stream, String encoding) throws JSONException
   {
      String encodingToUse = encoding;
      if (encoding == null)
      {
         // NB: build a Document will be relaxed to default charset as opposed to outputDocument method
         encodingToUse = Charset.defaultCharset().name();
      }
      try (InputStreamReader isr = new InputStreamReader(stream, encodingToUse);
           BufferedReader reader = new BufferedReader(isr);
           JsonParser parser = JackJSONFactory.getInstance().createJsonParser(reader))
      {
         return new JackJSONDocument((ObjectNode)parser.readValueAsTree());
      }
      catch (UnsupportedEncodingException ex)
      {
         throw new JSONException("JI0005", Arrays.asList(new Object[] {"Unsupported encoding '"
            + ex.getMessage() + "'"}));
      }
      catch (Exception ex)
      {
         throw new JSONException("JI0005", Arrays.asList(new Object[] {ex.getMessage()}));
      }
   }
}
