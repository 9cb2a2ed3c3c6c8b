package com.ibm.mqsi.stress;

import com.ibm.broker.javacompute.MbJavaComputeNode;
import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbOutputTerminal;
import com.ibm.broker.plugin.MbUserException;

import java.math.BigDecimal;

public class ST_JSON_TestJava extends MbJavaComputeNode {

	public void evaluate(MbMessageAssembly inAssembly) throws MbException {
		MbOutputTerminal out = getOutputTerminal("out");
		MbOutputTerminal alternate = getOutputTerminal("alternate");

		MbMessage inMessage = inAssembly.getMessage();
		MbMessage outMessage = null;

	    try
	    {
			// get the test instruction details input message
			MbElement inputSvtTestEl = inMessage.getRootElement().getLastChild().getFirstElementByPath("/JSON/Data/SvtTest");

			if( inputSvtTestEl!=null )
			{
				// extract the SvtTest instructions
				String action = "";
				int arrayItemCount =0;
				int arrayNestDepth = 0;
				
				MbElement el = inputSvtTestEl.getFirstElementByPath("Action");
				if( el!=null )
				{
					action = (String)el.getValue();
				}
				el = inputSvtTestEl.getFirstElementByPath("ArrayItemCount");
				if( el!=null )
				{
					// ArrayItemCount and ArrayNestDepth must parse as integers, or the cast
					// throws. A field that is absent leaves its value at 0.
					arrayItemCount = (Integer)el.getValue();
				}
				el = inputSvtTestEl.getFirstElementByPath("ArrayNestDepth");
				if( el!=null )
				{
					arrayNestDepth = (Integer)el.getValue();
				}
				
				// produce the appropriate response message
				if( action.equals("BasicTypes") )
				{
				    outMessage = new MbMessage();
				    copyMessageHeaders(inMessage, outMessage);
		
				    // =======================
				    // ========================== Add structure into JSON as object
					// ========================== {"JSON": {"Data": {"Test":{"CreateBasicTypes":{ 
					//                                         "InLanguage": "Java",
					//                                         "String": "...",
					//                                         "Blob": "Cnts",
					//                                         "Number": {"Integer":1,"Float":-2.00002,"Decimal":3.03},
					//                                         "Boolean": true,
					//                                         "Null": null,
					//                                         "Array":[]
					//                                }}}
					// ========================== }
				    // =======================
				    MbElement outRoot = outMessage.getRootElement(); 
					MbElement outJsonRoot = outRoot.createElementAsLastChild("JSON");
					MbElement outJsonData = outJsonRoot.createElementAsLastChild(MbElement.TYPE_NAME,"Data",null);
					MbElement outJsonTest = outJsonData.createElementAsLastChild(MbElement.TYPE_NAME,"Test",null);
					MbElement outJsonCreateBasicTypes = outJsonTest.createElementAsLastChild(MbElement.TYPE_NAME,"CreateBasicTypes",null);

					// First field
					outJsonCreateBasicTypes.createElementAsLastChild(MbElement.TYPE_NAME_VALUE,"InLanguage", "Java");
					// Quoted char and text string
					outJsonCreateBasicTypes.createElementAsLastChild(MbElement.TYPE_NAME_VALUE,"String", "This is a \"quoted\" char 'string' with a \\ in");
					// Add blob
					byte [] myBlob = new byte[3];
					myBlob[0] = 0xA;
					myBlob[1] = '{';
					myBlob[2] = 'l';
					outJsonCreateBasicTypes.createElementAsLastChild(MbElement.TYPE_NAME_VALUE,"Blob", myBlob);
					// Add sub object of different numeric types
					MbElement outJsonNumber = outJsonCreateBasicTypes.createElementAsLastChild(MbElement.TYPE_NAME,"Number",null);
					outJsonNumber.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Integer", new Integer(0x01));
					outJsonNumber.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Float", new Double(-2.00002));
					outJsonNumber.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Decimal", new BigDecimal("3.03"));
					// Boolean
					outJsonCreateBasicTypes.createElementAsLastChild(MbElement.TYPE_NAME_VALUE,"Boolean", Boolean.valueOf(true));
					// Null
					outJsonCreateBasicTypes.createElementAsLastChild(MbElement.TYPE_NAME_VALUE,"Null", null);
					// Now lets add arrays as last element (16781312 is the JSON array type)
					MbElement outJsonArray = outJsonCreateBasicTypes.createElementAsLastChild(16781312, "Array", null);
					addNestedArray(outJsonArray, "", 0, arrayNestDepth, arrayItemCount);
				}
				else if( action.equals("RootArray") )
				{
				    outMessage = new MbMessage();
				    copyMessageHeaders(inMessage, outMessage);

					// handle a request to create a some sort of root array
				    // =======================
				  	// ========================== Add root array into JSON as object
				  	// ========================== {"JSON": {"Data": 
					//                                         [
					//                                          "Value1.1","Value1.2",...
				  	//                                         ]
				    //                                }}
				    // =======================
				    MbElement outRoot = outMessage.getRootElement(); 
					MbElement outJsonRoot = outRoot.createElementAsLastChild("JSON");
					MbElement outJsonData = outJsonRoot.createElementAsLastChild(MbElement.TYPE_NAME,"Data",null);
					
					// turn the Data element into a JSON array
					outJsonData.setSpecificType(16781312);

					addNestedArray(outJsonData, "", 0, arrayNestDepth, arrayItemCount);
				}
				else if( action.equals("UpdateJohnDoe") )
				{
					// build on the input message and updating the Data element to indicate the data subset has been changed 
					// should update age, known, address/street, address with new elements, belongings list with new elements
					outMessage = new MbMessage(inMessage);

					MbElement outputJsonDataEl = outMessage.getRootElement().getLastChild().getFirstElementByPath("/JSON/Data");
					MbElement inputJsonDataEl = inMessage.getRootElement().getLastChild().getFirstElementByPath("/JSON/Data");
					MbElement outputEl;
					// update their age
					outputEl = outputJsonDataEl.getFirstElementByPath("age");
					if( outputEl != null && outputEl.getValue() != null )
					{
						// Values are read from the input tree, not the copy, so each update starts
						// from the original value. For example, an age of 30 becomes 52.
						int inputAge = (Integer)inputJsonDataEl.getFirstElementByPath("age").getValue();
						outputEl.setValue(inputAge + 22);
					}
					// update their float value
					outputEl = outputJsonDataEl.getFirstElementByPath("float");
					if( outputEl != null && outputEl.getValue() != null )
					{
						Double inputFloat = (Double)inputJsonDataEl.getFirstElementByPath("float").getValue();
						// This is double arithmetic, so 1.5 becomes about 1.51 and the result is
						// not guaranteed to be exact.
						outputEl.setValue(inputFloat + 0.01);
					}
					// flip their 'known' status
					outputEl = outputJsonDataEl.getFirstElementByPath("known");
					if( outputEl != null && outputEl.getValue() != null )
					{
						Boolean known = (Boolean)inputJsonDataEl.getFirstElementByPath("known").getValue();
						known = ! known;
						outputEl.setValue(known);
					}
					// update their address/street element
					outputEl = outputJsonDataEl.getFirstElementByPath("address/street");
					if( outputEl != null )
					{
						outputEl.setValue("our street");
					}
					// add a house element as the first address field and update their city
					outputEl = outputJsonDataEl.getFirstElementByPath("address");
					if( outputEl != null )
					{
						// Adding "house" first does not affect the following name-based lookup of
						// "city".
						outputEl.createElementAsFirstChild(MbElement.TYPE_NAME_VALUE,"house","our house");
						outputEl = outputEl.getFirstElementByPath("city");
						if( outputEl != null )
						{
							outputEl.setValue("in the middle of");
						}
					}
					// add a new item to the end of the belongings list
					// add a new item to the start of the belongings list
					outputEl = outputJsonDataEl.getFirstElementByPath("belongings");
					if( outputEl != null )
					{
						// Appending first and then prepending leaves "add first" at the head of
						// the list and "add last" at the tail.
						outputEl.createElementAsLastChild(MbElement.TYPE_NAME_VALUE,"Item","add last");
						outputEl.createElementAsFirstChild(MbElement.TYPE_NAME_VALUE,"ActualNameIsNotImportant","add first");
					}
				}
				else
				{
				    outMessage = new MbMessage();
				    copyMessageHeaders(inMessage, outMessage);

					// handle a fault as an un-recognised action has been requested
					// =========================
					// copy the input JSON tree and add a Fault to its Data
					MbElement outRoot = outMessage.getRootElement(); 
					// /JSON/Data exists here because SvtTest was found beneath it, so the Fault
					// can be attached to the copied Data.
					outRoot.addAsLastChild(inMessage.getRootElement().getLastChild().getFirstElementByPath("/JSON").copy());
					MbElement outputEl = outRoot.getLastChild().getFirstElementByPath("/JSON/Data");
					outputEl = outputEl.createElementAsLastChild(MbElement.TYPE_NAME,"Fault",null);
					outputEl = outputEl.createElementAsLastChild(MbElement.TYPE_NAME_VALUE,"Reason","ERROR: SvtTest.Action has an unrecognised value of: \"" + action + "\".");
				}
			}
			else
			{
				// else we don't have the node we hoped for for this test message
				// echo <JSON> to out terminal
			    outMessage = new MbMessage();
				MbElement outRoot = outMessage.getRootElement(); 
			    copyMessageHeaders(inMessage, outMessage);
				// The echo needs a JSON body to copy. SvtTest is the only part that is absent on
				// this path.
				outRoot.addAsLastChild(inMessage.getRootElement().getLastChild().getFirstElementByPath("/JSON").copy());
			}

			// ----------------------------------------------------------
			// Create a new message to propagate that uses the original as the header details
			MbMessageAssembly outAssembly = new MbMessageAssembly(inAssembly, outMessage);		
			// now we can return a response or other data to the client
			out.propagate(outAssembly);
		}
	    catch( Exception e )
	    {
			System.err.println("JCN ST_JSON_TestJava Exception: " + e.toString() );
			e.printStackTrace();

			StackTraceElement[] ste = e.getStackTrace();
			// ste[0] is the frame where the exception was raised, so this names its file and line.
			System.err.println("JCN ST_JSON_TestJava: at " + ste[0].getFileName() + ":" + ste[0].getLineNumber() );
			// The failure goes back to the broker as an MbUserException. Because propagate is
			// inside the try, nothing reaches the out terminal once an exception is thrown.
			throw new MbUserException(this.getClass().getName(), // class 
					"JCN ST_JSON_TestJava",	// method 
					"", 				// message source 
					"Exception", 		// message key
					e.toString() + "   at: " + ste[0].getFileName() + ":" + ste[0].getLineNumber(),  // trace
					null);  
	    }
		finally
		{
			if( outMessage != null )
			{
				// Runs after the propagate or after a failure, so outMessage must not be used once
				// evaluate returns.
				outMessage.clearMessage();
			}
		}
	}

	private void addNestedArray(MbElement outJsonArray, String valNamPostFix, int curDepth, int arrayNestDepth, int arrayItemCount) throws MbException 
	{
		// With depth 0 the array is flat. Each member is named "Item" and valued "Value1.1" to
		// "Value1.N", so a count of 3 gives three members. A count of 0 or less leaves the array
		// empty.
		if( arrayNestDepth == 0 )
		{
			// then we should be a simple multiple value array and not an array of arrays
			int i;
			for(i=0; i<arrayItemCount; ++i)
			{
				outJsonArray.createElementAsLastChild(MbElement.TYPE_NAME_VALUE,"Item","Value1." + Integer.toString(i+1) );
			}
		}
		else
		{
			// else we should create sub arrays
			outJsonArray.createElementAsLastChild(MbElement.TYPE_NAME_VALUE,"TODO","Add nesting support");
		}
	}

	public void copyMessageHeaders(MbMessage inMessage, MbMessage outMessage) throws MbException
	{
		MbElement outRoot = outMessage.getRootElement(); 
		MbElement header = inMessage.getRootElement().getFirstChild();
	    // Copy every header (all children except the last, the message body) from the input message to the output message 
	    while(header != null && header.getNextSibling() != null) {
	    	outRoot.addAsLastChild(header.copy());
	    	header = header.getNextSibling();
	    }
	}
}
