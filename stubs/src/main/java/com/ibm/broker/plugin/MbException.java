// Stand-in for the broker's exception type. It is not the broker's class.
package com.ibm.broker.plugin;

public class MbException extends Exception {

	public MbException(String message) {
		super(message);
	}
}
