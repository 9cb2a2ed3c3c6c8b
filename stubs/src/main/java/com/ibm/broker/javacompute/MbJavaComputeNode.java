// Stand-in for the broker's JavaCompute node base class: only what the JSON stress node and the
// stand-in flow (flow.JsonFlow) call. It is not the broker's class.
package com.ibm.broker.javacompute;

import java.util.HashMap;
import java.util.Map;

import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbOutputTerminal;

public abstract class MbJavaComputeNode {

	private final Map<String, MbOutputTerminal> terminals = new HashMap<>();

	/** Called by the flow with each message that reaches the node's input. */
	public abstract void evaluate(MbMessageAssembly assembly) throws MbException;

	/** The named terminal; one that no connection is wired to drops what is propagated to it. */
	public MbOutputTerminal getOutputTerminal(String name) {
		return terminals.getOrDefault(name, assembly -> { });
	}

	/** Wires the named output terminal, as a connection in the flow does. */
	public void connect(String name, MbOutputTerminal terminal) {
		terminals.put(name, terminal);
	}
}
