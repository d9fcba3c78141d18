/*
 * A persisted permission identified by one key string, which the table keeps unique and the
 * SpPermission.findByKey query looks up by value. The key is the text that audit events list when
 * permissions are granted or removed, and it is also what writeAsXML emits.
 */
package com.zalmeto.eda.framework.security.model.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.model.persistence.AbstractPersistentObject;

import javax.persistence.Entity;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

@Entity
@Table(name = "EDA_SP_PERMISSION", uniqueConstraints = {@UniqueConstraint(columnNames = {"permKey"})})
@NamedQuery(name = "SpPermission.findByKey", query = "SELECT T FROM SpPermission T WHERE T.permKey = :key")
@ProviderType
public class SpPermission extends AbstractPersistentObject {
  private static final long serialVersionUID = 20120831103483L;

  private String permKey;

  public SpPermission(String key) {
    this.permKey = key;
  }

  public SpPermission() {
  }

  /**
   * @return the permission key
   */
  public String getPermKey() {
    return permKey;
  }

  /**
   * Set the perm key
   */
  public void setPermKey(String permKey) {
    this.permKey = permKey;
  }

  // Writes the key, passed through the inherited sanitizeText, as the text of a single
  // <permission> element.
  public void writeAsXML(XMLStreamWriter writer) throws XMLStreamException {
    writer.writeStartElement("permission");
    writer.writeCharacters(sanitizeText(permKey));
    writer.writeEndElement();
  }

}
