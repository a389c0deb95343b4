/*
 * Runs the webapp under src/main/webapp in one embedded Jetty per JVM and drives it over HTTP.
 * start() brings the server up on a free port and records its address in base, which post() then
 * uses. Each instance carries the session cookie it was last given, so one instance acts as one
 * browser session. sql() works on the metadata database directly through DBQueryEngine, to set up
 * fixtures and to check what the requests stored.
 */
package com.pribedex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;

import com.pribedex.db.DBQueryEngine;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the webapp once per test run in an embedded Jetty, on a fresh
 * stand-in database, and sends it requests keeping one session.
 */
public class WebTestSupport {
	/**
	 * Null until start() runs; a non-null value means the server is already up, so later calls
	 * return at once.
	 */
	private static Server server;

	public static String base;

	/**
	 * Per instance, so two instances never share a session; it holds only the name=value part of
	 * the last Set-Cookie.
	 */
	private String cookie;

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		File dir = Files.createTempDirectory("tap-test").toFile();
		System.setProperty("teradata.stub.dir", dir.getAbsolutePath());
		// Port 0 lets the system choose a free port, which is read back from getURI() only after
		// start().
		server = new Server(0);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		// Only container jars whose names contain jstl, apache-jsp or taglibs are scanned for the
		// webapp.
		webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/[^/]*(jstl|apache-jsp|taglibs)[^/]*\\.jar$");
		// The Env, Plus and Annotation configurations run ahead of JettyWebXmlConfiguration,
		// setting up JNDI entries and annotations; DBQueryEngine finds its DataSource through
		// JNDI.
		Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
				"org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration",
				"org.eclipse.jetty.annotations.AnnotationConfiguration");
		server.setHandler(webapp);
		server.start();
		base = "http://localhost:" + server.getURI().getPort();
	}

	/**
	 * Sends a POST of name/value pairs to the path and returns the page.
	 */
	public String post(String path, String... params) throws Exception {
		StringBuffer body = new StringBuffer();
		// Params run name, value, name, value; a trailing unpaired name is dropped and only values
		// are URL-encoded, so ("a", "x y", "b", "1") gives "a=x+y&b=1".
		for (int i = 0; i + 1 < params.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(params[i]).append("=").append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		String setCookie = c.getHeaderField("Set-Cookie");
		if (setCookie != null) {
			// "JSESSIONID=abc; Path=/" keeps "JSESSIONID=abc".
			cookie = setCookie.split(";")[0];
		}
		// At status 400 or above the error stream is read, so a 500 page comes back as text rather
		// than as an exception.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		in.transferTo(page);
		return page.toString("UTF-8");
	}

	/**
	 * Runs a statement on the metadata database and returns its rows, if any.
	 */
	public static List sql(String sql) throws Exception {
		DBQueryEngine engine = new DBQueryEngine();
		try {
			engine.createConnection();
			// Statements without a result set, such as CREATE or INSERT, give an empty list.
			return engine.getResultList(sql);
		} finally {
			engine.removeDB();
		}
	}
}
