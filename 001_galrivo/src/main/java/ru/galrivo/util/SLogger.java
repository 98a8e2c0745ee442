/*
 * Sets up a named java.util.logging logger so that its records go both to a file, recreated on
 * each setup, and to the console. Both outputs are filtered at one chosen level. The logger itself
 * is set to ALL, leaving all filtering to these two handlers.
 */
package ru.galrivo.util;

import java.io.File;
import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SLogger {

	private String loggerName;
	private String fileName;

	public SLogger(String name, String fileName) {
		loggerName = name;
		this.fileName = fileName;
	}

	/**
	 * Uses INFO as the threshold for both handlers.
	 */
	public void createLog() {
		createLog(Level.INFO);
	}

	public void createLog(Level level) {
		Logger log = Logger.getLogger(loggerName);
		
		log.setLevel(Level.ALL);
		
		FileHandler fh = null;
		File f = new File(fileName);
		// Any earlier log file is removed first, so each setup starts a fresh file even though the
		// handler opens it in append mode.
		f.delete();
		
		SFormatter formatter = new SFormatter();
		try {
            fh = new FileHandler(fileName, true);
			fh.setLevel(level);
			fh.setFormatter(formatter);
        } catch (SecurityException e) {
        	// A failure to open the file is logged and then rethrown unchecked. In that case no
        	// handler has been added to the logger.
        	Logger.getLogger(SLogger.class.getName()).log(Level.SEVERE, null, e);
            throw new RuntimeException(e);
		} catch (IOException e) {
			Logger.getLogger(SLogger.class.getName()).log(Level.SEVERE, null, e);
            throw new RuntimeException(e);
		}
		/********************    LEVEL  **************************************
		OFF SEVERE WARNING INFO CONFIG FINE FINER FINEST	ALL
		********************************************************************/
		log.addHandler(fh);
		// Stops records from also reaching the parent logger's handlers, which by default include
		// a console handler and would print them twice.
		log.setUseParentHandlers(false);

		ConsoleHandler ch = new ConsoleHandler();
		ch.setLevel(level);
		log.addHandler(ch);
	}

	public static void main(String[] args) {
	}

}
