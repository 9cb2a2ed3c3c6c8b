// Stand-in for the exception a node throws back to the broker. It is not the broker's class.
package com.ibm.broker.plugin;

public class MbUserException extends MbException {

	public MbUserException(Object source, String method, String messageSource, String messageKey,
			String traceText, Object[] inserts) {
		super(source + " " + method + ": " + messageKey + ": " + traceText);
	}
}
