// Stand-in for the broker's output terminal of a node: what is propagated goes on to whatever
// the flow wired to it. It is not the broker's class.
package com.ibm.broker.plugin;

public interface MbOutputTerminal {

	void propagate(MbMessageAssembly assembly) throws MbException;
}
