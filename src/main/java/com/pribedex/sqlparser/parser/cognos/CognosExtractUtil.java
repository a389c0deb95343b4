/*
 * Extracts SQL statements embedded in a text export by scanning it line by line. A statement opens
 * at a `SQL '` or `SQL "` marker and closes at the first "Isolation 0" marker. Single-quoted
 * statements are gathered in a buffer across lines and then stripped of their quoting by
 * transferLine. Double-quoted statements are read directly from the same reader by
 * extractDoubleQuotedSql. Each statement is returned as one string ending in a semicolon.
 */
package com.pribedex.sqlparser.parser.cognos;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CognosExtractUtil {

	private Logger logger = Logger.getLogger(CognosExtractUtil.class);

	/**
	 * Path of the export that extractSqlList reads, fixed at construction.
	 */
	private String file = null;
	
	private static final String SEMICOLON = ";";
	private static final String SPACE = " ";

	public CognosExtractUtil(String file) {
		this.file = file;
	}

	/**
	 * Returns the statements in file order; open or read failures are logged and rethrown, and the
	 * reader is closed in every case.
	 */
	public ArrayList extractSqlList() throws IOException {
		ArrayList retList = new ArrayList();
		FileReader fr = null;
		StringBuffer buf = null;
		try {

			fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			String line = br.readLine();
			buf = new StringBuffer("");

			while (line != null) {
				line = line.trim();
				int start = line.indexOf("SQL '");
				if (start < 0) {
					start = line.indexOf("SQL \"");
					if (start >= 0) {
						// The helper reads ahead from the same reader through the terminator line,
						// so the next readLine continues after that statement; doubled double
						// quotes left in the text are then removed.
						String sql = extractDoubleQuotedSql(br, line).toString().replaceAll("\"\"", "");
						retList.add(sql);
						line = br.readLine();						
						continue;
					}
				}
				int isoIndex = line.indexOf("Isolation 0");

				if (start != -1) {
					buf = new StringBuffer("");
					// Skips the five marker characters and starts a fresh buffer, discarding text
					// from any earlier statement that was never terminated.
					buf.append(addEndFlag(line.substring(start + 5)));
				} else if (isoIndex != -1) {
					// 处理完毕							
					buf.append(addEndFlag(line.substring(0, isoIndex)));
					retList.add(transferLine(buf.toString()));
					buf.delete(0, buf.capacity());
				} else {
					// Lines outside a statement find the buffer empty and are ignored.
					if (buf.length() > 0)
						buf.append(addEndFlag(line));
				}

				line = br.readLine();
			}

		} catch (FileNotFoundException e) {
			logger.error(e.getMessage());
			throw e;
		} catch (IOException e) {
			logger.error(e.getMessage());
			throw e;
		} finally {
			try {
				if (fr != null) {
					fr.close();
				}
			} catch (IOException e) {
				logger.error(e.getMessage());
			}
		}
		return retList;
	}

	/**
	 * Appends a space so that text from adjacent lines doesn't fuse into one token when joined.
	 */
	public String addEndFlag(String line) {
		return line + SPACE;
	}

	/**
	 * Strips the quoting from a collected SQL statement and terminates it with a semicolon.
	 */
	public String transferLine(String line) {
		// Alternates between keeping the text before the current delimiter and skipping to the
		// next opening quote, so text between a closing quote and the next opening quote is
		// dropped. For "select a ' 'from t' " the first pass keeps "select a ", the next ' becomes
		// the delimiter, and the second pass keeps "from t", giving "select a from t;".
		StringBuffer sb = new StringBuffer("");
		String delim = "'";
		int pos = 0;
		while(pos != -1){
			pos = line.indexOf(delim);

			sb.append(line.substring(0, pos));
			line = line.substring(pos + 1).trim();
			if (line.equals("")) {
				pos = -1;
				continue;
			}

			int dq = line.indexOf("\"");
			int sq = line.indexOf("'");
			// With no further quote character, the remaining text is dropped.
			if (dq == -1 && sq == -1) {
				pos = -1;
				continue;
			}

			if (dq == -1)
				dq = sq;
			if (sq == -1)
				sq = dq;

			// Whichever quote character comes first becomes the delimiter that must close this
			// quoted run.
			int cut = dq > sq ? sq : dq;
			delim = line.substring(cut, cut + 1);
			line = line.substring(cut + 1);
		}

		return new StringBuffer(sb.toString().replaceAll("\"", "").replaceAll("\\{", "").replaceAll("\\}", "")).append(SEMICOLON).toString();
	}

	private StringBuffer extractDoubleQuotedSql(BufferedReader br, String line) throws IOException {
		StringBuffer sql = new StringBuffer("");
		int start = line.indexOf("SQL \"");
		sql.append(new StringBuffer(line.substring(start + 5)).append(SPACE)
				.toString());
		try {
			
			line = br.readLine();
			for (; line != null; line = br.readLine()) {
				int endIndex = line.indexOf("Isolation 0");
				if (endIndex >= 0) {
					line = line.substring(0, endIndex);
					line = line.trim();
					if (line.endsWith("\""))
						line = line.substring(0, line.length() - 1);
				}
				line = line.trim();
				sql.append(line);
				if (sql.toString().endsWith("\" \"")) {
					sql = new StringBuffer(sql.toString().replaceAll("\" \"", ""));
				}
				
				// A space is added unless the text ends in exactly one quote, so a closing quote
				// at the end of a line meets the next line's opening quote as "" and the caller
				// then removes it.
				if (!sql.toString().endsWith("\"")){
					sql.append(SPACE);
				}
				else if (sql.toString().endsWith("\"\"")){
					sql.append(SPACE);
				}
				if (endIndex >= 0) {
					// On the terminator line, a trailing quote causes every double quote in the
					// statement to be removed; at end of file the method returns what it has,
					// without a semicolon.
					if (sql.toString().endsWith("\""))
						sql = new StringBuffer(sql.toString().replaceAll("\"", ""));
					sql.append(SEMICOLON);
					return sql;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;

		}

		return sql;
	}

	/**
	 * Prints each directory entry, followed by the statements extracted from it.
	 */
	public static void main(String[] args) throws IOException {
		String file = "D:\\sx\\test\\";
		File f = new File(file);
		String[] files = f.list();
		for (int i = 0; i < files.length; i++) {
			System.out.println(files[i]);
			CognosExtractUtil util = new CognosExtractUtil(new StringBuffer(
					file).append("\\").append(files[i]).toString());

			List l = util.extractSqlList();
			for (int j = 0; j < l.size(); j++)
				System.out.println(l.get(j));
		}
	}
}
