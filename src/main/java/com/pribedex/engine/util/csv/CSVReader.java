package com.pribedex.engine.util.csv;

import java.io.IOException;
import java.io.Reader;
import java.util.List;

import com.opencsv.exceptions.CsvException;

/**
 * Reads comma-separated lines with '"' quoting; hands the work on to opencsv.
 */
public class CSVReader {
	private com.opencsv.CSVReader reader;

	public CSVReader(Reader reader) {
		// Uses opencsv's default settings.
		this.reader = new com.opencsv.CSVReader(reader);
	}

	/**
	 * The fields of the next line, or null at the end of the file.
	 */
	public String[] readNext() throws IOException {
		try {
			return reader.readNext();
		} catch (CsvException e) {
			// opencsv's CsvException is rethrown as IOException with its message and cause, so
			// callers handle one exception type.
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * The remaining lines as a List of String[].
	 */
	public List readAll() throws IOException {
		try {
			return reader.readAll();
		} catch (CsvException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * Closes the file being read.
	 */
	public void close() throws IOException {
		// Closing the opencsv reader also closes the Reader it wraps.
		reader.close();
	}
}
