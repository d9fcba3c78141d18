/*
 * Stores one named attribute and its value for a user, and the table keeps each pair of user and
 * attribute name unique. writeAsXML and readFromXML move the attribute and value through a
 * <userAttribute> element. validate checks presence and length, collecting messages in the
 * inherited errorMessages list.
 */
package com.zalmeto.eda.framework.security.model.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.model.persistence.AbstractPersistentObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

@Entity
@Table(name = "EDA_USER_ATTRIBUTE", uniqueConstraints = {@UniqueConstraint(columnNames = {"user_id", "attribute"})})
@ProviderType
public class UserAttribute extends AbstractPersistentObject {
  public static final String NOUI = "noUI";
  public static final String SYSUSER = "sysuser";

  private static final long serialVersionUID = -5433620096655419061L;

  private User user;

  private String attribute;

  private String value;

  /**
   * @return the user
   */
  @ManyToOne(fetch = FetchType.EAGER)
  @JoinColumn(name = "user_id")
  public User getUser() {
    return user;
  }

  /**
   * @param user the user to set
   */
  public void setUser(User user) {
    this.user = user;
  }

  /**
   * @return the attribute
   */
  @Column(nullable = false)
  public String getAttribute() {
    return attribute;
  }

  /**
   * @param attribute the attribute to set
   */
  public void setAttribute(String attribute) {
    this.attribute = attribute;
  }

  /**
   * @return the value
   */
  public String getValue() {
    return value;
  }

  /**
   * @param value the value to set
   */
  public void setValue(String value) {
    this.value = value;
  }

  public void writeAsXML(XMLStreamWriter writer) throws XMLStreamException {
    writer.writeStartElement("userAttribute");
    writer.writeStartElement("attribute");
    writer.writeCharacters(sanitizeText(attribute));
    writer.writeEndElement();

    writer.writeStartElement("value");
    // A null value still produces an empty <value> element.
    if (value != null) {
      writer.writeCharacters(sanitizeText(value));
    }
    writer.writeEndElement();

    writer.writeEndElement();
  }

  // Call this with the reader on the <userAttribute> start element. getElementText moves past each
  // child's end, so the first END_ELEMENT the loop sees is the parent's, and that ends the read.
  // Unknown child names are skipped, and a child that holds nested elements makes getElementText
  // throw. An "id" child, which writeAsXML does not emit, sets the inherited id.
  public void readFromXML(XMLStreamReader streamReader) throws XMLStreamException {
    while (streamReader.hasNext()) {
      streamReader.next();
      if (streamReader.getEventType() == XMLStreamConstants.START_ELEMENT) {
        String elemName = streamReader.getLocalName();
        String elemValue = unescapeText(streamReader.getElementText());
        if ("id".equals(elemName)) {
          setId(elemValue);
        } else if ("attribute".equals(elemName)) {
          setAttribute(elemValue);
        } else if ("value".equals(elemName)) {
          setValue(elemValue);
        }
      } else if (streamReader.getEventType() == XMLStreamConstants.END_ELEMENT) {
        break;
      }
    }
  }

  public boolean validate() {
    boolean result = true;
    // Clearing first means errorMessages reflects only this call.
    errorMessages.clear();
    // Example: an empty attribute with a 300-character value returns false with "Attribute is
    // mandatory" and "Value length > 255". The value itself may be null.
    if (attribute == null || attribute.isEmpty()) {
      errorMessages.add("Attribute is mandatory");
      result = false;
    }
    if (attribute != null && attribute.length() > 255) {
      errorMessages.add("Attribute length > 255");
      result = false;
    }
    if (value != null && value.length() > 255) {
      errorMessages.add("Value length > 255");
      result = false;
    }
    return result;
  }
}
