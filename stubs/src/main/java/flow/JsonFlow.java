// Stand-in for the broker's JSON message flow around a JavaCompute node: a JSON input that parses
// the request as the broker's JSON parser would, the node, and a JSON reply from its "out"
// terminal. JSON parsing and writing are Jackson's. It is not the broker.
package flow;

import java.nio.file.Files;
import java.nio.file.Path;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ibm.broker.javacompute.MbJavaComputeNode;
import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;

public class JsonFlow {

	/** The element type of a JSON array. */
	private static final int JSON_ARRAY = 16781312;

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private MbMessage reply;

	/** Usage: JsonFlow NODE-CLASS REQUEST-FILE; writes the reply to standard output. */
	public static void main(String[] args) throws Exception {
		String request = Files.readString(Path.of(args[1]));
		try {
			String reply = new JsonFlow().process(args[0], request);
			if (reply != null) {
				System.out.println(reply);
			}
		} catch (MbException e) {
			System.err.println(e);
			System.exit(1);
		}
	}

	/**
	 * Parses the JSON request into a message, has a new node of the named class evaluate it, and
	 * returns the /JSON/Data of the message propagated to "out" as JSON, or null when none was.
	 */
	public String process(String nodeClass, String request) throws Exception {
		MbMessage message = new MbMessage();
		MbElement root = message.getRootElement();
		root.createElementAsLastChild(MbElement.TYPE_NAME, "Properties", null);
		add(root.createElementAsLastChild("JSON"), "Data", MAPPER.readTree(request));

		MbJavaComputeNode node = (MbJavaComputeNode) Class.forName(nodeClass).getDeclaredConstructor().newInstance();
		reply = null;
		node.connect("out", assembly -> reply = new MbMessage(assembly.getMessage()));
		node.evaluate(new MbMessageAssembly(null, message));
		return reply == null ? null : MAPPER.writeValueAsString(toJson(reply.getRootElement().getFirstElementByPath("/JSON/Data")));
	}

	/** A copy of the message that the last process() propagated to "out", or null. */
	public MbMessage getReply() {
		return reply;
	}

	private static void add(MbElement parent, String name, JsonNode json) {
		if (json.isObject()) {
			MbElement object = parent.createElementAsLastChild(MbElement.TYPE_NAME, name, null);
			json.properties().forEach(field -> add(object, field.getKey(), field.getValue()));
		} else if (json.isArray()) {
			MbElement array = parent.createElementAsLastChild(JSON_ARRAY, name, null);
			json.forEach(item -> add(array, "Item", item));
		} else {
			Object value = json.isNumber() ? json.numberValue() : json.isBoolean() ? json.booleanValue() : json.textValue();
			parent.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, name, value);
		}
	}

	private static JsonNode toJson(MbElement element) {
		if (element.getType() == JSON_ARRAY) {
			ArrayNode array = MAPPER.createArrayNode();
			for (MbElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
				array.add(toJson(child));
			}
			return array;
		}
		if (element.getType() == MbElement.TYPE_NAME || element.getFirstChild() != null) {
			ObjectNode object = MAPPER.createObjectNode();
			for (MbElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
				object.set(child.getName(), toJson(child));
			}
			return object;
		}
		return MAPPER.valueToTree(element.getValue());
	}
}
