/*
 * Holds one static Logger, a LoggerDefault made when the class loads, and hands it out through
 * getLogger.
 */
package com.jalmetor.momagiclamp.photoview.log;

public final class LogManager {

	private static Logger logger = new LoggerDefault();

	public static Logger getLogger() {
		return logger;
	}

}
