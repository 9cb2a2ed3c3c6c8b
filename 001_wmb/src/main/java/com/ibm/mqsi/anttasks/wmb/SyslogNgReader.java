package com.ibm.mqsi.anttasks.wmb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.apache.tools.ant.Task;

/**
 * Custom Ant task to read a syslog-ng configuration file and set Ant properties
 * based on lines that have contents as below:<br/>
 * <pre>filter f_msgflow { facility(user); };</pre><br/>
 * The first such line causes the name of the filter to be set as the Ant property named by the 'filter' attribute.<br/>
 * The matching log record in the file looks as follows:<br/>
 * <pre>log { source(src); filter(f_msgflow); destination(uxeserver); };</pre><br/>
 * Such a record causes the text 'destination uxeserver' to be set as the Ant property named by the
 * 'logOutputRecord' attribute. The line starting with that text, such as
 * <pre>destination uxeserver { file("/var/log/uxeserver"); };</pre><br/>
 * causes the quoted value to be set as the Ant property named by the 'destination' attribute.
 * This custom Ant task has the property names declared as attributes, allowing the ANT
 * property name to be named on the call to the task, so that the same task can be called with different 
 * Ant property names in different invocations:<br/>
 * <pre>    
 *	  &lt;myReader 
 *		    logOutputRecord = "myLogRecord"
 *		    filter = "myFilter"
 *		    destination = "myDestination"
 *		    filename="${machine.log.cfg.file}" /&gt;<br/>
 * </pre>
 * The mandatory 'filename' parameter on the Ant task specifies the name of the configuration file to open.
 * <b>Note that this class processes Syslog-ng files</b>
 *
 */
public class SyslogNgReader extends Task
{
	private String filename;
	private String filter;
	private String logOutputRecord;
	private String destination;
	String my_filter;
	String my_destination;
    String my_log=null;
    /**
	 * Called by ANT, this method opens the given configuration file and processes it, setting the
	 * filter, logOutputRecord and destination parameters which represent the names of the variable name to hold
	 * the respective values, as passed in from the calling build script.
	 * <p/>
	 * Any exception is silently ignored. No errors are thrown to the ANT framework by this method,
	 * so the ANT build process doesn't stop.
	 */
	public void execute()
	{
		try
		{
             // The file is read in three passes, and each pass looks for the value found by the
             // one before: filter name, then log record, then destination. If an earlier value is
             // missing, the later passes cannot match.
             File f = new File(filename);
            // check file exists
			
			   if(!f.exists())
				 System.out.println("File does not exist");
             try (BufferedReader bf = new BufferedReader( new FileReader( f )))
             {
			String line = bf.readLine();
			
			while ( line != null)
			 {
			// trim whitespace
				 
				line = line.trim();
			// search for the filter on the user facility
			// filter f_msgflow { facility(user); };
			  if (line.contains("facility(user)"))
			    {
				  // sets property for the value of the 'filter' e.g. f_msgflow
			      if ( line.startsWith("filter"))
			       {
				     // For "filter f_msgflow { facility(user); };" firstCut is 6 and secondCut is
				     // 17, so substring(7, 17) trimmed gives "f_msgflow". The name ends at the brace,
				     // with or without a space before it.
				     int firstCut = line.indexOf(" ");
				     int secondCut = line.indexOf("{", firstCut + 1);
				     this.my_filter = line.substring(firstCut + 1, secondCut).trim();
				     // The property is set only when the first line containing "facility(user)"
				     // also starts with "filter". The break below ends the search either way.
				     getProject().setProperty(this.filter,this.my_filter); 
				   }
				  // only the first matching line is used
				  break;
		          }
		       line = bf.readLine();
		       
		    }
		 // close bf reader   
		 }
		 // call second part of code
		 
			try (BufferedReader bf1 = new BufferedReader( new FileReader( f )))
			{
			 String line1 = bf1.readLine();
		 // bound search to lines that contain filter name
		 			while ( line1 != null)
		 			 {
			 // trim whitespace
		 				line1 = line1.trim();
			 // searches for log
		            // log { source(src); filter(f_msgflow); destination(MsgFlow); };
		 				if (line1.contains("filter("+my_filter+")"))
				           {
				             // The first line naming the filter ends this pass, even if it does
				             // not start with "log".
				             if ( line1.startsWith("log") && line1.contains("destination("))
				               {
				        	 // set log property for property of logOutputRecord (logRecord)
				                 
				                 int firstCut = line1.indexOf("destination(");
				                 // The search for ")" starts past "destination(", so it finds the
				                 // bracket closing the destination name and not an earlier one.
				                 int secondCut = line1.indexOf(")", firstCut + 1);
				                 // For "log { source(src); filter(f_msgflow);
				                 // destination(uxeserver); };" this gives "destination(uxeserver".
				                 // The replace below turns it into "destination uxeserver", the
				                 // prefix of the destination line.
				                 this.my_log = line1.substring(firstCut , secondCut);
				                 my_log = my_log.replace("(", " ").trim();
				                 getProject().setProperty(this.logOutputRecord,this.my_log); 
			        }
				             // only the first matching line is used
				             break;
		     }
		// read another line
		line1 = bf1.readLine();
		
	}
			    
			// close bf reader   
			}
			
    		try (BufferedReader bf2 = new BufferedReader( new FileReader( f )))
    		{
			
			 String line2 = bf2.readLine();
			 
			 while ( line2 != null)
			 {
				
				 line2 = line2.trim();
				 
					 // destination MsgFlow { file("/var/log/msgflow"); };
					 if (my_log != null && line2.startsWith(my_log))
			         {
						 
						 // For destination uxeserver { file("/var/log/uxeserver"); }; the text
						 // between the first two double quotes, "/var/log/uxeserver", is taken.
						 int firstCut = line2.indexOf('"');
						    int secondCut = line2.indexOf('"', firstCut + 1);
						    this.my_destination = line2.substring(firstCut + 1, secondCut).trim();
						      
						    getProject().setProperty(this.destination, this.my_destination); 
						    // only the first matching line is used
						    break;
			        }
			
	
				
					       line2 = bf2.readLine();
		}
		
		 // close bf reader   
		 }
			}
        	catch (Exception ex)
		{
			// errors are ignored so the build is not stopped
		}
	}
	
   
	/**
	 * Passes the parameter name of the filter.
	 * @param filter Ant property to use as a holding value for this parameter
	 */
	public void setFilter(String filter)
	{
		this.filter = filter;
	}
	/**
	 * Retrieves the parameter name for the filter parameter
	 * @return filter Ant property to use as a holding value for this parameter
	 */
	public String getFilter()
	{
		return this.filter;
	}
	
	/**
	 * Passes the parameter name of the log record.
	 * @param logOutputRecord Ant property to use as a holding value for this parameter
	 */
	public void setlogOutputRecord(String logOutputRecord)
	{
		this.logOutputRecord = logOutputRecord;
	}
	/**
	 * Retrieves the parameter name for the log record parameter
	 * @return logOutputRecord Ant property to use as a holding value for this parameter
	 */
	public String getlogOutputRecord()
	{
		return this.logOutputRecord;
	}
	
	/**
	 * Passes the parameter name of the destination.
	 * @param destination Ant property to use as a holding value for this parameter
	 */
	public void setDestination(String destination)
	{
		this.destination = destination;
	}
	/**
	 * Retrieves the parameter name for the destination parameter
	 * @return destination Ant property to use as a holding value for this parameter
	 */
	public String getDestination()
	{
		return this.destination;
	}
	/**
	 * Passes the mandatory file name of the configuration file to open
	 * @param filename
	 */
	public void setFilename(String filename)
	{
		this.filename = filename;
	}
	/**
	 * Retrieves the mandatory file name of the configuration file to open
	 * @return filename
	 */
	public String getFilename()
	{
		return this.filename;
	}
	
   }
