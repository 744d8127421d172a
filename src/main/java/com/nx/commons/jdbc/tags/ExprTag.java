/*
 * Builds a JEXL expression from a sequence of text and parameter tags, then at render time
 * evaluates it to pick which group of inner tags to emit. Callers add tags with appendTag and then
 * call end. end copies the condition text and its parameter names into exprString and replaces
 * each brace-delimited body with a numbered block that evaluates to its key in exprRelatedTag.
 * toSql binds the condition parameters as JEXL variables from the method arguments, evaluates the
 * expression and renders the tags stored under the result.
 */
package com.nx.commons.jdbc.tags;

import com.nx.commons.jdbc.builder.SqlBuilderContext;
import com.nx.commons.jdbc.parameter.ParamConfig;
import com.nx.commons.lang.util.CollectionUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.jexl.Expression;
import org.apache.commons.jexl.ExpressionFactory;
import org.apache.commons.jexl.JexlContext;
import org.apache.commons.jexl.JexlHelper;

public abstract class ExprTag extends BaseSqlTag {

    /**
     * Maps block number, starting at 1, to the tags found inside that block's braces.
     */
    protected final Map<Integer, List<SqlTag>> exprRelatedTag = CollectionUtil.newHashMap();

    /**
     * Parameters seen inside a condition; their values become JEXL variables in toSql.
     */
    private List<ParamConfig> exprParams = CollectionUtil.newArrayList();

    protected List<SqlTag> innerTagList = CollectionUtil.newArrayList();

    /**
     * Built by end and never cleared in the code shown, so a second end call appends the
     * expression again.
     */
    protected final StringBuilder exprString = new StringBuilder();

    public ExprTag appendTag(SqlTag sqlTag) {
        innerTagList.add(sqlTag);
        return this;
    }
    
    /**
     * One pass over innerTagList. Text starting with "(" outside a block opens a condition, and
     * the first ")" outside a block closes it. A "{" starts a new block, and the next "}" stores
     * it as block n and writes "{n;}". Example with IfTag: "if", "(", param a, "> 0) {", param b,
     * "}" gives "if ( a> 0){1;}". Block 1 holds a whitespace text tag, b, and an empty text tag.
     */
    public void end() {
        List<SqlTag> exprTagList = null;
        boolean underExpression = false;
        boolean underCondition = false;
        int expressionIndex = 1;
        String text;
        for (SqlTag sqlTag : innerTagList) {
            if (sqlTag instanceof TextTag) {
                text = sqlTag.getRawText();
                if (!underExpression && text.trim().startsWith("(")) { // 条件表达式部分语句
                    exprString.append(text);
                    underCondition = true;
                    continue;
                }
                int rightParenthesisIndex = -1; // 条件表达式闭合语句
                if(!underExpression){
                    rightParenthesisIndex = text.indexOf(")"); //  在表达式外才查找结束括号
                    if(rightParenthesisIndex > -1){
                        // Only the text up to and including the first ")" joins the expression;
                        // the rest of this tag goes through the brace handling below.
                        exprString.append(text.substring(0, rightParenthesisIndex + 1));
                        underCondition = false;
                    }
                }

                int leftBraceIndex = text.indexOf("{");
                int rightBraceIndex = text.indexOf("}");
                if(leftBraceIndex > -1 || rightBraceIndex > -1){
                    if(leftBraceIndex > -1){
                        exprTagList = CollectionUtil.newArrayList();
                        underExpression = true;
                    }else{ // 闭合语句的左边部分
                        // No "{" in this text, so it continues a block opened earlier; with -1 the
                        // substring below starts at index 0.
                        leftBraceIndex = -1;
                    }
                    if(rightBraceIndex > -1){
                        exprRelatedTag.put(expressionIndex, exprTagList);
                        exprString.append("{"+expressionIndex+";}");
                        expressionIndex++;
                        underExpression = false;
                    }else{ // 闭合语句的右边部分
                        // No "}" in this text, so the block runs on into later tags and the text
                        // is taken to its end.
                        rightBraceIndex = text.length();
                    }
                    // 截取大括号之间的文本
                    if(leftBraceIndex != rightBraceIndex){
                        exprTagList.add(new TextTag(text.substring(leftBraceIndex + 1, rightBraceIndex)));
                    }
                }else if(!underExpression){
                    // If this tag's ")" was just handled, its condition part is already appended,
                    // and text after the ")" with no braces is not kept.
                    if(rightParenthesisIndex == -1){ // 不是闭合的右半部分
                        exprString.append(text);
                    }
                }else{
                    exprTagList.add(new TextTag(text));
                }
            } else if (ParamTag.class.isAssignableFrom(sqlTag.getClass())) {
                ParamTag paramTag = (ParamTag) sqlTag;
                if(underCondition){ // 条件部分的参数作为表达式变量
                    exprString.append(sqlTag.getRawText());
                    exprParams.add(paramTag.getParamConfig());
                }else if(underExpression){
                    exprTagList.add(sqlTag);
                }
            }
        }
    }
    
    /**
     * Alternative pass that appends every tag's SQL text to exprString. It adds a single quote
     * after text ending in ")", before a later "(" once a block has begun, and once more at the
     * end. Tags after a ")" go into a local list only.
     */
    public void end1() {
        StringBuilder expr = null;
        List<SqlTag> exprTagList = null;
        for (SqlTag sqlTag : innerTagList) {
            String sqlText = sqlTag.getSqlText();
            if (expr != null) {
                expr.append(sqlText);
            }
            exprString.append(sqlText);
            if (sqlTag instanceof TextTag) {
                if (sqlText.trim().endsWith(")")) { // 条件部分结束
                    exprString.append("'");
                    exprTagList = CollectionUtil.newArrayList();
                    expr = new StringBuilder();
                } else if (sqlText.trim().startsWith("(")) { // 条件部分开始
                    if(expr != null){ // 一个表达式块结束
                        exprString.append("'");
                    }
                } else { // 表达式部分或其他语句
                    if (exprTagList != null) { // 正在解析一个if中
                        exprTagList.add(sqlTag);
                    }
                }
            } else { // 参数类标签肯定是表达式部分
                if (exprTagList != null) { // 正在解析一个if中
                    exprTagList.add(sqlTag);
                }
            }
        }
        if(expr != null){ // 表达式块结束
            exprString.append("'");
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("[expr tag] : ");
        sb.append(exprString.toString());
        return sb.toString();
    }

    @Override
    public String getRawText() {
        return exprString.toString();
    }

    @Override
    public String getSqlText() {
        return getRawText();
    }

    @Override
    public void toSql(SqlBuilderContext context, Object[] methodArgs) {
        // Only condition parameters are bound here; block tags read methodArgs themselves when
        // rendered.
        JexlContext jexlContext = JexlHelper.createContext();
        for (ParamConfig param : exprParams) {
            jexlContext.getVars().put(param.getParamName(), param.getValueFromParam(methodArgs));
        }
        try{
            Expression expression = ExpressionFactory.createExpression(exprString.toString());
            Object result = expression.evaluate(jexlContext);
            // A null result renders nothing; any other result is used as the key into
            // exprRelatedTag, so the expression has to yield a block number.
            if(result != null){
                List<SqlTag> sqlTagList = exprRelatedTag.get(result);
                for (SqlTag sqlTag : sqlTagList) {
                    sqlTag.toSql(context, methodArgs);
                }
            }
        }catch(Exception e){ // 求值失败时不输出任何语句
            e.printStackTrace();
        }
    }
}
