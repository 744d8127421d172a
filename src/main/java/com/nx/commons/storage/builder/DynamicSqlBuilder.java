/*
 * Extends the base builder by evaluating its concatenated SQL as an Apache Velocity template. The
 * template context is filled from a separate list of expressions, while statement binding and the
 * cache flag come unchanged from the base class.
 */
package com.nx.commons.storage.builder;

import com.nx.commons.lang.external.json.JsonParser;
import com.nx.commons.lang.util.CollectionUtil;
import com.nx.commons.storage.config.ExpressionConfig;
import com.nx.commons.storage.config.ParamConfig;
import com.nx.commons.storage.token.SqlToken;

import java.io.StringWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public class DynamicSqlBuilder extends BaseSqlBuilder {
	
	/**
	 * Shared engine settings, filled once in the static block before any instance exists: UTF-8
	 * template input and resource loading from the classpath.
	 */
	private static Properties props = new Properties();
	static {
	    props.setProperty("input.encoding", "UTF-8");
	    props.setProperty("resource.loader", "class");
	    props.setProperty("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
	}
	
	/**
	 * Expressions that only feed the template context; the inherited params list is still what
	 * buildStatement binds.
	 */
	private final List<ExpressionConfig> contextParams;

	public DynamicSqlBuilder(List<SqlToken> tokens, List<ExpressionConfig> params, List<ExpressionConfig> contextParams) {
		super(tokens, params);
		this.contextParams = contextParams;
	}

	// Renders the assembled sql as a Velocity template with the parameter values in its context (a collection as a list of its elements' values)
	@SuppressWarnings("unchecked")
	@Override
	public String buildSql(Object[] params) {
		String sql = super.buildSql(params);
		// A fresh engine is built on every call from the shared settings.
		VelocityEngine engine = new VelocityEngine(props);
		VelocityContext context = new VelocityContext();
        for (ExpressionConfig param : this.contextParams) {
            Object p = params[param.getParamIndex()];
            if (p != null && Collection.class.isAssignableFrom(p.getClass())) {
                Collection<?> collections = (Collection<?>) p;
                Iterator<?> it = collections.iterator();
                for (ParamConfig ps : param.getParams()) {
                    // Each name starts as an empty list before the elements are read, so an empty
                    // collection gives empty lists; two elements with ids 7 and 9 give id = [7,
                    // 9].
                    context.put(ps.getParamName(), CollectionUtil.newArrayList());
                }
                while (it.hasNext()) {
                    Object next = it.next();
                    for (ParamConfig ps : param.getParams()) {
                    	((List<Object>) context.get(ps.getParamName())).add(ps.getValueFromObject(next));
                        System.out.println(ps.getParamName() + "----" + ps.getValueFromObject(next));
                    }
                }

            } else {
                for (ParamConfig ps : param.getParams()) {
                	// Non-collection arguments, null included, are read from the argument itself
                	// rather than from the whole argument array.
                	context.put(ps.getParamName(), ps.getValueFromObject(p));
                    System.out.println(ps.getParamName() + "----" + ps.getValueFromObject(p));
                }
            }
        }
        System.out.println(JsonParser.toJsonString(this.params));
        StringWriter writer = new StringWriter();

        // The rendered text, not the raw concatenation from the base class, is what the caller
        // receives.
        engine.evaluate(context, writer, "", sql);
        System.out.println(writer.toString());
		return writer.toString();
	}
}
