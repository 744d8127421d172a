/*
 * An expression tag whose expression text begins with the word "if".
 */
package com.nx.commons.jdbc.tags;

public class IfTag extends ExprTag {
    public IfTag(){
        innerTagList.add(new TextTag("if"));
    }
}
