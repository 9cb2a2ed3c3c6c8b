// Stand-in for an element of the broker's message tree: a name, a type, a value and ordered
// children. Only what the JSON stress node and the stand-in flow call. It is not the broker's class.
package com.ibm.broker.plugin;

public class MbElement {

	/** An element that has a name and children, such as a JSON object. */
	public static final int TYPE_NAME = 0x01000000;
	/** An element that has a name and a value. */
	public static final int TYPE_NAME_VALUE = 0x03000000;

	private int type;
	private final String name;
	private Object value;
	private MbElement parent, first, last, next;

	MbElement(int type, String name, Object value) {
		this.type = type;
		this.name = name;
		this.value = value;
	}

	/** A new last child named after the parser that owns the subtree, such as "JSON". */
	public MbElement createElementAsLastChild(String parserName) {
		return append(new MbElement(TYPE_NAME, parserName, null));
	}

	public MbElement createElementAsLastChild(int type, String name, Object value) {
		return append(new MbElement(type, name, value));
	}

	public MbElement createElementAsFirstChild(int type, String name, Object value) {
		MbElement child = new MbElement(type, name, value);
		child.parent = this;
		child.next = first;
		if (first == null) {
			last = child;
		}
		first = child;
		return child;
	}

	/** Adds a detached element, such as one made by copy(), as the last child. */
	public void addAsLastChild(MbElement element) {
		append(element);
	}

	private MbElement append(MbElement child) {
		child.parent = this;
		if (last != null) {
			last.next = child;
		} else {
			first = child;
		}
		last = child;
		return child;
	}

	void removeChildren() {
		first = null;
		last = null;
	}

	/** A deep copy that belongs to no tree. */
	public MbElement copy() {
		MbElement copy = new MbElement(type, name, value);
		for (MbElement child = first; child != null; child = child.next) {
			copy.append(child.copy());
		}
		return copy;
	}

	/**
	 * The element the path leads to, or null. A path that begins with "/" starts at the root of
	 * this element's tree, any other at this element; each segment names the first child of that name.
	 */
	public MbElement getFirstElementByPath(String path) {
		MbElement element = this;
		if (path.startsWith("/")) {
			while (element.parent != null) {
				element = element.parent;
			}
		}
		for (String segment : path.split("/")) {
			if (segment.isEmpty()) {
				continue;
			}
			element = element.first;
			while (element != null && !segment.equals(element.name)) {
				element = element.next;
			}
			if (element == null) {
				return null;
			}
		}
		return element;
	}

	public MbElement getFirstChild() {
		return first;
	}

	public MbElement getLastChild() {
		return last;
	}

	public MbElement getNextSibling() {
		return next;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public void setSpecificType(int type) {
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
