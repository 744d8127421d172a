/*
 * Unchecked exception whose message is the code id in brackets, followed by either the code's
 * default message or the formatted template.
 */
package com.nx.commons.lang.throwable;

import java.text.MessageFormat;

/**
 * 
 * 带错误码的异常, 消息为错误码的id和用MessageFormat格式化的模板(模板中的单引号按原样输出)
 * 
 */
public class NxSystemException extends NxException {

	private static final long serialVersionUID = 4086473180465716386L;

	public NxSystemException(NxErrorCode code, String template, Object... params) {
		this(code, null, template, params);
	}

	public NxSystemException(NxErrorCode code, Throwable cause, String template, Object... params) {
		super(message(code, template, params), cause);
	}

	private static String message(NxErrorCode code, String template, Object... params) {
		// E.g. template "can't create {0}" with "A" under id 100007 gives "[100007] can't create
		// A"; a null template ignores params.
		return "[" + code.getId() + "] " + (template == null ? code.getMessage() : MessageFormat.format(template.replace("'", "''"), params));
	}

}
