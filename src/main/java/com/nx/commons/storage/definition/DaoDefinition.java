/*
 * Mutable bean describing one DAO: its data source, persistent type, autoincrement and timestamp
 * field operations, and cache settings for keys, index keys, prefixes and separator. Nothing is
 * checked on set, so callers fill it in any order.
 */
package com.nx.commons.storage.definition;

import com.nx.commons.lang.parser.FieldOperation;

public class DaoDefinition {
  private String dataSource;
  private Class<?> poType;
  private FieldOperation autoincrement;
  private FieldOperation currentTimestamp;

  private String cacheGroup;
  private int cacheExpireTime;
  /**
   * Caching stays off until setCacheEnabled(true) is called.
   */
  private boolean cacheEnabled = false;
  /**
   * Arrays are kept by reference, so later changes to the caller's array show up here.
   */
  private String[] cacheKeys;
  private String[] cacheIndexKeys;

  /**
   * A single string, unlike the cacheIndexKeys array.
   */
  private String cacheIndexValue;

  private String cacheKeyPrefix;
  private String cacheIndexPrefix;
  private String cacheKeySeparator;

  public String getDataSource() {
    return this.dataSource;
  }

  public void setDataSource(String dataSource) {
    this.dataSource = dataSource;
  }

  public Class<?> getPoType() {
    return poType;
  }

  public void setPoType(Class<?> poType) {
    this.poType = poType;
  }

  public FieldOperation getAutoincrement() {
    return autoincrement;
  }

  public void setAutoincrement(FieldOperation autoincrement) {
    this.autoincrement = autoincrement;
  }

  public String getCacheGroup() {
    return cacheGroup;
  }

  public void setCacheGroup(String cacheGroup) {
    this.cacheGroup = cacheGroup;
  }

  /**
   * Reads the same field as getCacheKeyPrefix.
   */
  public String getCachePrefix() {
    return cacheKeyPrefix;
  }

  /**
   * Writes cacheKeyPrefix, so this and setCacheKeyPrefix overwrite each other; whichever runs last
   * wins.
   */
  public void setCachePrefix(String cachePrefix) {
    this.cacheKeyPrefix = cachePrefix;
  }

  public int getCacheExpireTime() {
    return cacheExpireTime;
  }

  public void setCacheExpireTime(int cacheExpireTime) {
    this.cacheExpireTime = cacheExpireTime;
  }

  public String[] getCacheKeys() {
    return cacheKeys;
  }

  public void setCacheKeys(String[] cacheKeys) {
    this.cacheKeys = cacheKeys;
  }

  public String[] getCacheIndexKeys() {
    return cacheIndexKeys;
  }

  public void setCacheIndexKeys(String[] cacheIndexKeys) {
    this.cacheIndexKeys = cacheIndexKeys;
  }

  public String getCacheIndexValue() {
    return this.cacheIndexValue;
  }

  public void setCacheIndexValue(String cacheIndexValue) {
    this.cacheIndexValue = cacheIndexValue;
  }

  public String getCacheKeyPrefix() {
    return cacheKeyPrefix;
  }

  public void setCacheKeyPrefix(String cacheKeyPrefix) {
    this.cacheKeyPrefix = cacheKeyPrefix;
  }

  public String getCacheIndexPrefix() {
    return cacheIndexPrefix;
  }

  public void setCacheIndexPrefix(String cacheIndexPrefix) {
    this.cacheIndexPrefix = cacheIndexPrefix;
  }

  public String getCacheKeySeparator() {
    return cacheKeySeparator;
  }

  public void setCacheKeySeparator(String cacheKeySeparator) {
    this.cacheKeySeparator = cacheKeySeparator;
  }

  /**
   * This accessor and the three after it are final and cannot be overridden.
   */
  public final boolean isCacheEnabled() {
    return cacheEnabled;
  }

  public final void setCacheEnabled(boolean cacheEnabled) {
    this.cacheEnabled = cacheEnabled;
  }

  public final FieldOperation getCurrentTimestamp() {
    return currentTimestamp;
  }

  public final void setCurrentTimestamp(FieldOperation currentTimestamp) {
    this.currentTimestamp = currentTimestamp;
  }
}
