package com.zalmeto.eda.decisionagent.interfaces.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * A JSON {@link IJSONDocument} interface specific to the DA
 * {@link IDocument} which uses the Jackson JSON APIs.
 * <p>
 * This class wraps and unwraps the root node to/from the inner layout nodes in
 * the Json document.
 */
public class JackJSONDocument implements IJSONDocument
{
   /** Serial version uid for serialization */
   private static final long serialVersionUID = 13123911032015L;

   /** The node holding the layout nodes of the json document */
   private transient ObjectNode rootNode;
   /** The Jackson json object root node for the json document */
   private transient ObjectNode jsonNodeInternal;
   /** The root element for the json document */
   private static final String JSON_ROOT_NODE = "DAJSONDocument";

   /**
    * Creates a new JSON {@link IJSONDocument} for DA with specified json node from a
    * Json tree node element.
    * <p>
    * If the specified JSON data validation fails then a {@link JSONException}
    * is thrown.
    * <p>
    * @param jsonTreeNode json document tree node
    * @throws JSONException if the specified JSON data could not be
    *   validated successfully
    */
   public JackJSONDocument(ObjectNode jsonTreeNode) throws JSONException
   {
      this.jsonNodeInternal = jsonTreeNode;
      validateJson();
   }

   /**
    * Validates the document root node name, use the appropriate Object node name for the target environment.
    * <p>
    * @throws JSONException if the json document root node is missing or invalid 
    */
   private void validateJson() throws JSONException
   {
      // path yields a missing node instead of null, so a document without a "DAJSONDocument"
      // object, or with a non-object there, fails with JI0004. rootNode is that inner node, while
      // jsonNodeInternal keeps the wrapper.
      JsonNode tempNode = jsonNodeInternal.path(JSON_ROOT_NODE);
      if ((tempNode instanceof ObjectNode) && !tempNode.isMissingNode())
      {
         rootNode = (ObjectNode) tempNode;
         return;
      }
      else
      {
         throw new JSONException("JI0004");
      } 
   }

   /**
    * Creates one adaptor per layout, in the document's field order, each over that layout's node
    * from the tree. The cast fails when a layout is not an object.
    */
   @Override
   public IJSONData[] getDataSources()
   {
      int index = 0;
      int size = rootNode.size();
      IJSONData[] jsonData = new IJSONData[size];
      Iterator<Map.Entry<String, JsonNode>> fieldsIter = rootNode.fields();
      while (fieldsIter.hasNext()) 
      {
         Map.Entry<String, JsonNode> field = fieldsIter.next();
         JackJSONDataSourceAdaptor dataSource = new JackJSONDataSourceAdaptor(field.getKey(),
                                                                             (ObjectNode)field.getValue());
         jsonData[index] = dataSource;
         index++;
      }
      return jsonData;
   }

   @Override
   public void setDataSources(IJSONData[] dataSources, boolean changed)
   {
      // Nothing happens unless changed is true. Only layouts already in the document are replaced,
      // and a layout not found is not added. Remove then put moves a replaced layout to the end of
      // the field order.
      if (changed)
      {
         if (dataSources == null)
         {
            return;
         }
         
         for (int index = 0; index < dataSources.length; index++)
         {
            String layout = dataSources[index].getLayout();
            // remove the data source before setting with whatever the adaptor has just now
            JsonNode removedNode = rootNode.get(layout);
            rootNode.remove(layout);
            if (removedNode != null)
            {
               rootNode.put(layout, dataSources[index].getAdaptee(true));
            }
         }
      }
   }

   @Override
   public Object getDocument()
   {
      return jsonNodeInternal;
   }

   /**
    * Both tree fields are transient, so the tree is written by the helper after the default
    * fields. readObject rebuilds rootNode by validating again.
    */
   private void writeObject(ObjectOutputStream out) throws IOException 
   {
      out.defaultWriteObject();
      JackJSONSerializerHelper.writeObject(out, jsonNodeInternal);
   }

   private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException, JSONException 
   {
      in.defaultReadObject();
      this.jsonNodeInternal = JackJSONSerializerHelper.readObject(in);
      validateJson();
   }
}
