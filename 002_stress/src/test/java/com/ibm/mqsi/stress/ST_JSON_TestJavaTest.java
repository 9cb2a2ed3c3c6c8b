/*
 * Tests the JSON node by running each request through JsonFlow. The flow parses the JSON into a
 * message tree, has the node evaluate it, and writes whatever reaches the "out" terminal back as
 * JSON. The SvtTest.Action field selects the node's behaviour. Each test gets a new flow, so
 * getReply() returns the message copied by that test's last call.
 */
package com.ibm.mqsi.stress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbUserException;

import flow.JsonFlow;

/** The node in the stand-in JSON flow: a JSON request in, the reply from "out" as JSON. */
class ST_JSON_TestJavaTest {

	private final JsonFlow flow = new JsonFlow();

	/**
	 * The node is named by class, and the flow builds it through its no-argument constructor.
	 */
	private String reply(String request) throws Exception {
		return flow.process(ST_JSON_TestJava.class.getName(), request);
	}

	@Test
	void basicTypes() throws Exception {
		// An ArrayItemCount of 3 yields the three items Value1.1 to Value1.3.
		assertEquals("""
				{"Test":{"CreateBasicTypes":{"InLanguage":"Java",\
				"String":"This is a \\"quoted\\" char 'string' with a \\\\ in","Blob":"Cnts",\
				"Number":{"Integer":1,"Float":-2.00002,"Decimal":3.03},"Boolean":true,"Null":null,\
				"Array":["Value1.1","Value1.2","Value1.3"]}}}""",
				reply("{\"SvtTest\":{\"Action\":\"BasicTypes\",\"ArrayItemCount\":3}}"));
	}

	@Test
	void rootArray() throws Exception {
		// The array takes the place of the whole body, so the reply is a bare JSON array.
		assertEquals("[\"Value1.1\",\"Value1.2\"]",
				reply("{\"SvtTest\":{\"Action\":\"RootArray\",\"ArrayItemCount\":2}}"));
	}

	@Test
	void updateJohnDoe() throws Exception {
		// age goes from 30 to 52, float from 1.5 to 1.51 and known from true to false. The address
		// gains house in front, and belongings gets one item at each end.
		assertEquals("""
				{"SvtTest":{"Action":"UpdateJohnDoe"},"age":52,"float":1.51,"known":false,\
				"address":{"house":"our house","street":"our street","city":"in the middle of"},\
				"belongings":["add first","car","bike","add last"]}""",
				reply("""
				{"SvtTest":{"Action":"UpdateJohnDoe"},"age":30,"float":1.5,"known":true,\
				"address":{"street":"a street","city":"a city"},"belongings":["car","bike"]}"""));
	}

	@Test
	void updateJohnDoeSkipsMissingOrNullFields() throws Exception {
		// A null field stays null, and fields missing from the request are not added.
		assertEquals("{\"SvtTest\":{\"Action\":\"UpdateJohnDoe\"},\"age\":52,\"float\":null}",
				reply("{\"SvtTest\":{\"Action\":\"UpdateJohnDoe\"},\"age\":30,\"float\":null}"));
		assertEquals("{\"SvtTest\":{\"Action\":\"UpdateJohnDoe\"},\"known\":null}",
				reply("{\"SvtTest\":{\"Action\":\"UpdateJohnDoe\"},\"known\":null}"));
	}

	@Test
	void unrecognisedActionGetsAFault() throws Exception {
		// The body comes back unchanged, with a Fault object added at the end that quotes the
		// unknown action.
		assertEquals("""
				{"SvtTest":{"Action":"Dance"},"x":[1,2.5],\
				"Fault":{"Reason":"ERROR: SvtTest.Action has an unrecognised value of: \\"Dance\\"."}}""",
				reply("{\"SvtTest\":{\"Action\":\"Dance\"},\"x\":[1,2.5]}"));
	}

	@Test
	void bodyWithoutSvtTestIsEchoed() throws Exception {
		String request = "{\"name\":\"x\",\"list\":[true,null,{}],\"n\":-7}";
		assertEquals(request, reply(request));
	}

	@Test
	void wrongTypedFieldThrowsAndPropagatesNothing() {
		// ArrayItemCount as a string makes the node throw. process() clears the reply before
		// evaluating, so getReply() stays null.
		assertThrows(MbUserException.class,
				() -> reply("{\"SvtTest\":{\"Action\":\"BasicTypes\",\"ArrayItemCount\":\"3\"}}"));
		assertNull(flow.getReply());
	}

	@Test
	void propertiesHeaderReachesTheOutput() throws Exception {
		// The reply tree has exactly Properties then JSON under the root.
		reply("{\"SvtTest\":{\"Action\":\"RootArray\",\"ArrayItemCount\":1}}");
		MbElement root = flow.getReply().getRootElement();
		assertEquals("Properties", root.getFirstChild().getName());
		assertEquals("JSON", root.getFirstChild().getNextSibling().getName());
		assertNull(root.getFirstChild().getNextSibling().getNextSibling());
	}
}
