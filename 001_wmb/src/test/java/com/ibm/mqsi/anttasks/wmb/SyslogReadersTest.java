/*
 * Tests two Ant tasks the way a user's build runs them: a build file written to a temporary
 * directory declares both tasks by class name and wraps one target around the task XML. syslog()
 * and syslogNg() each write a configuration file and return the task element that reads it, naming
 * the properties to set. runTask then configures a real Project from that file, runs the target
 * with standard output captured, and returns the project so the tests can check its properties and
 * the printed text.
 */
package com.ibm.mqsi.anttasks.wmb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs both tasks in a real Ant project read from a build file, as a user's build declares them. */
class SyslogReadersTest {

	/**
	 * JUnit gives each test its own directory, so build.xml and configuration files from one test
	 * never reach another.
	 */
	@TempDir
	Path dir;

	/**
	 * Gathers everything the tasks print across all runTask calls in a test, so two tasks in one
	 * target print into the same buffer.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	private Project runTask(String task) throws Exception {
		Path build = dir.resolve("build.xml");
		// The target is named 't' and is also the default, so executeTarget("t") below runs
		// exactly the task XML passed in.
		Files.writeString(build, "<project default='t'>"
				+ "<taskdef name='syslogReader' classname='com.ibm.mqsi.anttasks.wmb.SyslogReader'/>"
				+ "<taskdef name='syslogNgReader' classname='com.ibm.mqsi.anttasks.wmb.SyslogNgReader'/>"
				+ "<target name='t'>" + task + "</target></project>");
		Project project = new Project();
		project.init();
		ProjectHelper.configureProject(project, build.toFile());
		PrintStream out = System.out;
		// The stream auto-flushes, so the tasks' println output is already in printed when the
		// target returns.
		System.setOut(new PrintStream(printed, true));
		try {
			project.executeTarget("t");
		} finally {
			// Restored in finally, so a target that throws does not leave System.out redirected
			// for later tests.
			System.setOut(out);
		}
		return project;
	}

	private String syslog(String conf) throws Exception {
		Files.writeString(dir.resolve("syslog.conf"), conf);
		// The five user priorities map to the one-letter property names that the assertions read.
		return "<syslogReader filename='" + dir.resolve("syslog.conf") + "' userDebug='d' userInfo='i'"
				+ " userError='e' userWarn='w' userSplat='s'/>";
	}

	private String syslogNg(String conf) throws Exception {
		Files.writeString(dir.resolve("syslog-ng.conf"), conf);
		return "<syslogNgReader logOutputRecord='log' filter='filter' destination='dest' filename='"
				+ dir.resolve("syslog-ng.conf") + "'/>";
	}

	@Test
	void syslogReaderSetsThePathOfEachUserLine() throws Exception {
		// The comment line is skipped. For the info line, the leading spaces and the trailing "-"
		// are dropped, leaving only the path.
		Project p = runTask(syslog("# comment\n"
				+ "user.debug\t/var/log/debug.log\n"
				+ "  user.info   /var/log/info.log -\n"
				+ "user.error\t/var/log/error.log\n"
				+ "user.warn\t/var/log/warn.log\n"
				+ "user.*\t/var/log/user.log\n"));
		assertEquals("/var/log/debug.log", p.getProperty("d"));
		assertEquals("/var/log/info.log", p.getProperty("i"));
		assertEquals("/var/log/error.log", p.getProperty("e"));
		assertEquals("/var/log/warn.log", p.getProperty("w"));
		assertEquals("/var/log/user.log", p.getProperty("s"));
	}

	@Test
	void syslogReaderSkipsUserLinesThatNameNoFile() throws Exception {
		// Lines whose action is a remote host or a user list leave their property unset. A later
		// line with a file path still sets its property.
		Project p = runTask(syslog("user.*\t@loghost\n"
				+ "user.err\troot,operator\n"
				+ "user.info\t/var/log/info.log\n"));
		assertNull(p.getProperty("s"));
		assertNull(p.getProperty("e"));
		assertEquals("/var/log/info.log", p.getProperty("i"));
	}

	@Test
	void syslogNgReaderFollowsFilterToLogRecordToDestination() throws Exception {
		// The task goes from the filter with facility(user) to the log statement naming that
		// filter, then to that destination's file. The destination is declared after the log line
		// and after another destination.
		Project p = runTask(syslogNg("source src { internal(); };\n"
				+ "destination other { file(\"/var/log/other\"); };\n"
				+ "filter f_msgflow { facility(user); };\n"
				+ "log { source(src); filter(f_msgflow); destination(uxeserver); };\n"
				+ "destination uxeserver { file(\"/var/log/uxeserver\"); };\n"));
		assertEquals("f_msgflow", p.getProperty("filter"));
		assertEquals("destination uxeserver", p.getProperty("log"));
		assertEquals("/var/log/uxeserver", p.getProperty("dest"));
	}

	@Test
	void aMissingFileIsReportedAndTheBuildGoesOn() throws Exception {
		String missing = dir.resolve("missing.conf").toString();
		// Both tasks point at a file that does not exist. Each prints one line and sets nothing,
		// and executeTarget still returns normally.
		Project p = runTask("<syslogReader filename='" + missing + "' userDebug='d' userInfo='i'/>"
				+ "<syslogNgReader filename='" + missing + "' filter='filter' logOutputRecord='log' destination='dest'/>");
		// Carriage returns are removed, so the check also holds on platforms whose line separator
		// is CRLF.
		assertEquals("File does not exist\nFile does not exist\n", printed.toString().replace("\r", ""));
		assertNull(p.getProperty("d"));
		assertNull(p.getProperty("i"));
		assertNull(p.getProperty("filter"));
		assertNull(p.getProperty("log"));
		assertNull(p.getProperty("dest"));
	}

	@Test
	void syslogNgWithoutTheUserFacilitySetsNothing() throws Exception {
		// No filter selects facility(user), so the task sets no property and prints nothing.
		Project p = runTask(syslogNg("filter f_kern { facility(kern); };\n"
				+ "log { source(src); filter(f_kern); destination(kern); };\n"
				+ "destination kern { file(\"/var/log/kern\"); };\n"));
		assertNull(p.getProperty("filter"));
		assertNull(p.getProperty("log"));
		assertNull(p.getProperty("dest"));
		assertTrue(printed.toString().isEmpty());
	}
}
