package com.pribedex.engine.util.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.log4j.Logger;

/**
 * File helpers of the ERwin import.
 */
public class FileUtil {
	private static final Logger logger = Logger.getLogger(FileUtil.class);

	/**
	 * Copies src to dest, replacing dest if it is there.
	 */
	public static void copyFile(File src, File dest) throws IOException {
		logger.debug("copy " + src + " to " + dest);
		Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Deletes the folder and everything under it.
	 */
	public static void deleteDirTree(String path) throws IOException {
		File dir = new File(path);
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				deleteDirTree(files[i].getPath());
			} else {
				Files.delete(files[i].toPath());
			}
		}
		if (dir.exists()) {
			Files.delete(dir.toPath());
		}
	}
}
