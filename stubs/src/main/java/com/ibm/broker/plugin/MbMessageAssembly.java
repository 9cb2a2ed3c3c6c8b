// Stand-in for the broker's message assembly. It carries the message tree alone. It is not the
// broker's class.
package com.ibm.broker.plugin;

public class MbMessageAssembly {

	private final MbMessage message;

	/** An assembly like the given one (which may be null) but holding the given message. */
	public MbMessageAssembly(MbMessageAssembly assembly, MbMessage message) {
		this.message = message;
	}

	public MbMessage getMessage() {
		return message;
	}
}
