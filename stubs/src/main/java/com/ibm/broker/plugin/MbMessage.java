// Stand-in for the broker's message: a tree of MbElement under one root. It is not the broker's
// class.
package com.ibm.broker.plugin;

public class MbMessage {

	private final MbElement root;

	public MbMessage() {
		root = new MbElement(MbElement.TYPE_NAME, "Root", null);
	}

	/** A deep copy of the given message. */
	public MbMessage(MbMessage message) {
		root = message.root.copy();
	}

	public MbElement getRootElement() {
		return root;
	}

	/** Empties the message; the elements that were in it are no longer part of it. */
	public void clearMessage() {
		root.removeChildren();
	}
}
