/*
 * Gives subclasses a debug string pairing class simple name with raw text.
 */
package com.nx.commons.jdbc.tags;

/**
 * 实现了toString方法
 * @see ExprTag#toString()
 */
public abstract class BaseSqlTag implements SqlTag {
    public String toString() {
        return "["+getClass().getSimpleName()+" : "+getRawText()+"]";
    }
}
