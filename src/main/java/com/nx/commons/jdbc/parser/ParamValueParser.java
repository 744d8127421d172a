package com.nx.commons.jdbc.parser;

/**
 * sql语句的参数值转换器<br>
 * PS:对于参数可以转换的本质操作实际给为setObject操作，对于所有class实现这个转换基本是不可能的(例如将java对象序列化成字节流)<br>
 * 在jdbc的实现范围内只要能对sql参数中的占位字符赋值就可以了
 */
public abstract class ParamValueParser implements ValueParser {
}
