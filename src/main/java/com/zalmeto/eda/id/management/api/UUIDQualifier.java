package com.zalmeto.eda.id.management.api;

import java.util.UUID;

/**
 * Class which represents UUID type qualifier.
 *
 */
public final class UUIDQualifier extends AbstractQualifier<java.util.UUID> {

  private static final long serialVersionUID = 20150730100000L;

  /**
   * Constructor for object with both identifier as well as index specified.
   *
   * @param identifier qualifier identifier
   * @param index array index
   *
   */
  protected UUIDQualifier(final java.util.UUID identifier, final int index) {
    super(identifier, index);
  }

  /**
   * Constructor for object with not array index specified.
   *
   * @param identifier qualifier identifier
   *
   */
  protected UUIDQualifier(final java.util.UUID identifier) {
    super(identifier);
  }

  /**
   * Default constructor.
   */
  protected UUIDQualifier() {
    super();
  }

  @Override
  public String toString() {
    // The identifier goes through toGUID, so it is written as 32 lowercase hex digits without
    // dashes, the form isGUID accepts.
    return this.appendIndex(UUIDUtils.toGUID(this.getIdentifier()));
  }

  @Override
  public StringBuilder toStringBuilder(final StringBuilder sb) {
    return this.appendIndexViaBuilder(UUIDUtils.toGUID(this.getIdentifier()), sb);
  }

  @Override
  public UUIDQualifier createCopy() {
    // The copy keeps both identifier and index, while createIndexedCopy below keeps only the
    // identifier.
    return new UUIDQualifier(this.getIdentifier(), getIndex());
  }

  @Override
  public UUIDQualifier createIndexedCopy(final int index) {
    return new UUIDQualifier(this.getIdentifier(), index);
  }
}
