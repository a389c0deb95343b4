/*
 * Fills the parameters attribute once, when the web application starts. On any load failure the
 * error is only logged and an empty map is still published, so readers of the attribute never get
 * null from this listener.
 */
package com.pribedex.ui.servlet;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

/**
 * Puts the system parameters of WEB-INF/parameters.properties into the
 * context attribute com.pribedex.Parametes (a HashMap of Strings) at start-up.
 */
public class SystemParametersListener implements ServletContextListener {
	private static Logger logger = Logger.getLogger(SystemParametersListener.class);

	public static final String PARAMETERS = "com.pribedex.Parametes";

	public void contextInitialized(ServletContextEvent event) {
		HashMap map = new HashMap();
		try {
			// getResourceAsStream gives null when the file is missing; props.load then throws, the
			// catch logs it, and the map stays empty.
			InputStream in = event.getServletContext().getResourceAsStream("/WEB-INF/parameters.properties");
			Properties props = new Properties();
			props.load(in);
			in.close();
			// putAll copies the keys and values as Properties holds them, so every entry is a
			// String pair.
			map.putAll(props);
		} catch (Exception e) {
			logger.error(e, e);
		}
		event.getServletContext().setAttribute(PARAMETERS, map);
	}

	/**
	 * Nothing to release; the attribute goes away with the context.
	 */
	public void contextDestroyed(ServletContextEvent event) {
	}
}
