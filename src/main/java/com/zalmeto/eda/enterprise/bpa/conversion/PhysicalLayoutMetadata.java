/*
 * Holds one layout entry: the data definition path a value is stored under and whether that value
 * may be absent. XmlStringToMapConverter keys these entries by XPath.
 */
package com.zalmeto.eda.enterprise.bpa.conversion;

class PhysicalLayoutMetadata {
  private boolean optional = false;
  private String  path;

  public PhysicalLayoutMetadata(String path) {
    this.path = path;
  }

  PhysicalLayoutMetadata(String path, boolean optional) {
    this.optional = optional;
    this.path = path;
  }


  boolean isOptional() {
    return optional;
  }

  String getPath() {
    return path;
  }

  void setOptional(boolean optional) {
    this.optional = optional;
  }

  void setPath(String path) {
    this.path = path;
  }

}
