package com.ibm.mqsi.anttasks.wmb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.apache.tools.ant.Task;

/**
 * Custom Ant task to read a syslog.conf file and set Ant properties
 * based on lines that have contents as below:<br/>
 * <pre>user.info /private/var/log/messages</pre><br/>
 * Such a line causes the name of the file for logging information messages to be set as the Ant property
 * named by the 'userInfo' attribute. Lines starting with 'user.debug', 'user.err'/'user.error',
 * 'user.warn'/'user.warning' and 'user.*' likewise set the Ant properties named by the 'userDebug',
 * 'userError', 'userWarn' and 'userSplat' attributes.<br/>
 * This custom Ant task has the property names declared as attributes, allowing the ANT
 * property name to be named on the call to the task, so that the same task can be called with different 
 * Ant property names in different invocations:<br/>
 * <pre>    
 *	  &lt;myReader 
 *		    filename="/private/etc/syslog.conf"
 *		    userDebug="userdebug"
 *		    userInfo="userinfo"
 *		    userWarn="myUserWarn"
 *		    userError="userError" 
 *		    userSplat="usersplat" /&gt;<br/>
 * </pre>
 * The mandatory 'filename' parameter on the Ant task specifies the name of the syslog.conf file to open.
 *
 */
public class SyslogReader extends Task
{
	private String filename;
	
	private String userDebug;
	private String userInfo;
	private String userError;
	private String userWarn;
	private String userSplat;
/**
	 * Called by ANT, this method opens the given syslog.conf file and processes it, setting the
	 * userDebug, userInfo, userError, userWarn and userSplat parameters which represent the names of the
	 * variable name to hold the respective values, as passed in from the calling build script.
	 * <p/>
	 * Any exception is silently ignored. No errors are thrown to the ANT framework by this method,
	 * so the ANT build process doesn't stop.
	 */
	public void execute()
	{
		try
		{
			
				  
             File f = new File(filename);
            // check file exists
			
			   if(!f.exists())
				 System.out.println("File does not exist");
             try (BufferedReader bf = new BufferedReader( new FileReader( f )))
             {
			 
			   // read first line in file
			   String line = bf.readLine();
				 // The values are local, so nothing carries over between runs of the task.
				 String user_debug = null;
			 	 String user_info = null;
			 	 String user_error =null;
			 	 String user_warn =null;
			 	 String user_splat =null;
			    
			// while next line is not empty do checks
			while ( line != null)
			{
			// trim whitespace	
			 line = line.trim();
			
			 // search for user.debug
			 if (line.startsWith("user.debug") && line.contains("/"))
			 {
	     
			 
			    // The path is taken from the first '/'. A matching line with no '/', such as one
			    // logging to a remote host or to users, names no file and is skipped.
			// keep the path part of the line
			line = line.substring(line.indexOf("/"));
			// After the cut the line starts with '/', so fInt is never 0. For
			// "/private/var/log/messages -" the value is "/private/var/log/messages". With no
			// space, the whole rest is used.
			int fInt = line.indexOf(" ");
			if ( fInt > 0)
			{
				 user_debug = line.substring(0, fInt);
			   user_debug = user_debug.trim();
			}else
				user_debug = line;
			getProject().setProperty(this.userDebug,user_debug);
			 
			}
		    
			// By now line may already be a path, which starts with '/'. So none of the later
			// prefix checks match in the same pass, and each line sets at most one property.
			if (line.startsWith("user.info") && line.contains("/"))
			{
			 // keep the path part of the line
			 line = line.substring(line.indexOf("/"));
			 int fInt = line.indexOf(" ");
			 if(fInt > 0)
			 {
				 
				 
			 user_info = line.substring(0, fInt);
			user_info  = user_info.trim();
			}else
				user_info = line;
			getProject().setProperty(this.userInfo,user_info);
			
				
			}
			
			// The "user.err" prefix also matches "user.error". A later matching line sets the
			// property again.
			if((line.startsWith("user.error") || line.startsWith("user.err")) && line.contains("/"))
			{
			 // keep the path part of the line
			 line = line.substring(line.indexOf("/"));
			// finds first empty space
			 int fInt = line.indexOf(" ");
			 if(fInt > 0)
			 {
			user_error = line.substring(0, fInt);
			
			user_error  = user_error.trim();
			
			 }else
				 user_error = line;
			getProject().setProperty(this.userError,user_error);
				  
			}
			
			// The "user.warn" prefix also covers "user.warning".
			if(((line.startsWith("user.warning")) || line.startsWith("user.warn")) && line.contains("/"))
			{
						 
			 // keep the path part of the line
			 line = line.substring(line.indexOf("/"));
			 int fInt = line.indexOf(" ");
			 if(fInt > 0)
			 {
				 
			 user_warn = line.substring(0, fInt);
			 user_warn  = user_warn.trim(); 
			
			 }else
				 user_warn = line;
			getProject().setProperty(this.userWarn,user_warn);
				  
			}
			 // The asterisk is matched literally, so only lines written as "user.*" set this
			 // property.
			 if (line.startsWith("user.*") && line.contains("/"))
				{
				 
				 // keep the path part of the line
				 line = line.substring(line.indexOf("/"));
				
				 int fInt = line.indexOf(" ");
				 if(fInt > 0)
				 {
					 
				user_splat = line.substring(0 , fInt);
				
				user_splat  = user_splat.trim();
				
				 }else
					 user_splat = line;
				getProject().setProperty(this.userSplat,user_splat);
				  
				}
				  
			   // read next line 
				 line = bf.readLine();
		
			}
			
			     }
			     
			}
        	catch (Exception ex)
		{
			// errors are ignored so the build is not stopped
		}
	}
	
		/**
		 * Ant calls these setters for the attributes of the same names given on the task element.
		 */
		public void setFilename(String filename)
	{
		this.filename = filename;
	}
	
	public void setUserDebug(String userDebug)
	{
		this.userDebug = userDebug;
	}
	
		public void setUserInfo(String userInfo)
		{
			this.userInfo = userInfo;
		}
	public void setUserError(String userError)
	{
		this.userError = userError;
	}
	
		public void setUserWarn(String userWarn)
		{
			this.userWarn = userWarn;
		}
	
	public void setUserSplat(String userSplat)
	{
		this.userSplat = userSplat;
	}
	
	
	public String getFilename()
	{
		return this.filename;
	}
	
	public String getUserDebug()
	{
		return this.userDebug;
	}
	
		public String getUserInfo()
		{
			return this.userInfo;
		}
	
	public String getUserError()
	{
		return this.userError;
	}
	
	public String getUserWarn()
	{
		return this.userWarn;
	}
	public String getUserSplat()
	{
		return this.userSplat;
	}
	
   }
