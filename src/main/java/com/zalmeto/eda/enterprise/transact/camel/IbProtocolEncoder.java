/*
 * Serializes an outgoing DOM Document to bytes and sends them as a frame prefixed by a 4-byte int
 * length, the layout IbProtocolDecoder reads. The output encoding follows the document's own
 * encoding where one is known.
 */
package com.zalmeto.eda.enterprise.transact.camel;

import java.io.ByteArrayOutputStream;

import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public class IbProtocolEncoder extends ProtocolEncoderAdapter 
{
    /**
     * Instance Attributes
     */
    private static final transient Logger LOGGER = LoggerFactory.getLogger(IbProtocolEncoder.class);
    
    /**
     * The size of the message length indicator.
     */
    private static final int MAGIC_NO = 4;
    
    /**
     * Serializes the XML document and writes it prefixed by its length.
     * @param session the session
     * @param message the XML document
     * @param out the encoder output
     */
    public void encode(IoSession session, Object message,
                              ProtocolEncoderOutput out) throws Exception 
    {
      LOGGER.info("Run IbProtocolEncoder.enDecode");
      // Messages must be Documents; any other type fails this cast with ClassCastException.
      final Document doc = (Document) message;

      // The encoding is chosen in order: the encoding detected when the document was parsed, then
      // the encoding in its XML declaration, then UTF-8. A document built in memory usually has
      // neither, so it is written as UTF-8.
      String encoding = doc.getInputEncoding();
      if (encoding == null) 
      {
              encoding = doc.getXmlEncoding();
              if (encoding == null) 
              {
                  encoding = "UTF-8";
              }
          }
      // Example: a document parsed from UTF-16LE bytes reports "UTF-16LE", so it is written with
      // the output encoding "UTF-16". Both byte-order-specific names are collapsed this way.
      if ("utf-16le".equalsIgnoreCase(encoding) || "utf-16be".equalsIgnoreCase(encoding))
      {
          encoding = "UTF-16";
      }
      doc.setXmlStandalone(true);

      final DOMSource source = new DOMSource(doc);
      final ByteArrayOutputStream bout = new ByteArrayOutputStream();
      final StreamResult result = new StreamResult(bout);
      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      // Turns on the standard JAXP secure-processing feature for the transformer built next.
      transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      final Transformer transformer = transformerFactory.newTransformer();
      transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
      transformer.transform(source, result);
      
      // The length prefix counts the serialized bytes in the chosen encoding, not characters. 20
      // bytes of XML yield a 24-byte buffer.
      final byte[] bytesBuffer = bout.toByteArray();

      // Create a new byte buffer
      final int capacity = bytesBuffer.length + MAGIC_NO;
      final ByteBuffer buffer = ByteBuffer.allocate(capacity, false);

      // Put bytes count
      buffer.putInt(bytesBuffer.length);

      buffer.put(bytesBuffer);
      buffer.flip();

      out.write(buffer);
      LOGGER.info("exiting IbprotocolEncoder");
    }
    
}
