/*
 * Treats plain text files as lists of lines. textFileToStringArray reads a file into an array; the
 * add, sort, replace and delete helpers change that array in memory, delete the file and write
 * every entry back with println. The contains checks return false for a path that does not exist.
 * Other helpers create missing files and folders, delete directory trees recursively and list a
 * file tree. Many failures are caught and ignored, so callers get no error signal.
 */
package com.raldezo.trigames;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileManager {
	
	/**
	 * Each whole line is compared exactly and case-sensitively. A path that does not exist gives
	 * false without being read.
	 */
	public static boolean fileContainsLine(String pathName, String line) {
		if (new File(pathName).exists()) {
			for (String entry : textFileToStringArray(pathName)) {
				if (entry.equals(line)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	/**
	 * Tests each line for a substring, so the part "ab" matches the line "xaby".
	 */
	public static boolean fileContainsLinePart(String pathName, String part) {
		if (new File(pathName).exists()) {
			for (String entry : textFileToStringArray(pathName)) {
				if (entry.contains(part)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	/**
	 * String.matches must match the whole line, so the regex "a.*" matches "abc" but "b" does not.
	 */
	public static boolean fileContainsLineRegex(String pathName, String regex) {
		if (new File(pathName).exists()) {
			for (String entry : textFileToStringArray(pathName)) {
				if (entry.matches(regex)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	/**
	 * mkdirs also creates any missing parent folders; its result is ignored.
	 */
	public static void ifFolderDoesNotExistCreate(String pathName) {
		File file = new File(pathName);
		if (!(file.exists())) {
			file.mkdirs();
		}
	}
	
	public static void ifFileDoesNotExistCreate(String pathName) {
		File file = new File(pathName);
		if (!file.exists()) {
			// The absolute form is used because a relative name like "a.txt" has no parent from
			// getParentFile, while its absolute file does. Opening and closing the writer below
			// then leaves an empty file.
			file.getAbsoluteFile().getParentFile().mkdirs();
			PrintWriter out = null;
			try {
				out = new PrintWriter(new FileWriter(new File(pathName)));
				out.close();
			} catch (IOException e) {}
		}
	}
	
	/**
	 * Reads lines with the platform default charset, and readLine strips the line endings. An
	 * empty file gives an empty array, but a file that cannot be opened or read gives null.
	 */
	public static String[] textFileToStringArray(String path) {
		String[] stringArray = null;
		try {
			List<String> listArray = new ArrayList<String>();
			FileInputStream fr = new FileInputStream(path);
			DataInputStream dataIn = new DataInputStream(fr);
			BufferedReader br = new BufferedReader(new InputStreamReader(dataIn));
			String strLine;
			while ((strLine = br.readLine()) != null) {
				listArray.add(strLine);
			}
			br.close();
			stringArray = listArray.toArray(new String[listArray.size()]);
			return stringArray;
		} catch (Throwable e) {}
		return stringArray;
	}
	
	/**
	 * Copies the lines into an array one longer, with the new line last. If the file cannot be
	 * read, lineList is null, the length access throws, and the catch leaves the file untouched.
	 */
	public static void addToList(String pathName, String line) {
		try {
			String[] lineList = textFileToStringArray(pathName);
		    String[] newLineList = new String[lineList.length + 1];
		    for (int i = 0; i < lineList.length; i++) {
		    	newLineList[i] = lineList[i];
		    }
		    newLineList[lineList.length] = line;
			File listfile = new File(pathName);
			// The file is rewritten only when delete succeeds; otherwise its old content stays.
			boolean deleted = listfile.delete();
			if (deleted) {
				PrintWriter out = null;
				out = new PrintWriter(new FileWriter(listfile));
				for (String entry : newLineList) {
					out.println(entry);
				}
				out.close();
			}
		} catch (Throwable e) {}
	}
	
	public static void sortList(String pathName) {
		String[] lineList = textFileToStringArray(pathName);
		// A file that is missing or cannot be read has nothing to sort.
		if (lineList == null) {
			return;
		}
		// Arrays.sort orders by String.compareTo, that is by UTF-16 code unit, so "B" sorts before
		// "a".
		Arrays.sort(lineList);
		File listfile = new File(pathName);
		boolean deleted = listfile.delete();
		if (deleted) {
			PrintWriter out = null;
			try {
				out = new PrintWriter(new FileWriter(listfile));
			} catch (IOException e) {}
			for (String entry : lineList) {
				out.println(entry);
			}
			out.close();
		}
	}
	
	/**
	 * Replaces every line equal to fromLine, not just the first, and keeps the line count. For
	 * example, [x, y, x] with fromLine x and toLine z becomes [z, y, z].
	 */
	public static void replaceLineInList(String pathName, String fromLine, String toLine) {
		try {
			String[] lineList = textFileToStringArray(pathName);
			String[] newLineList = new String[lineList.length];
			for (int i = 0; i < lineList.length; i++) {
				if (lineList[i].equals(fromLine)) {
					newLineList[i] = toLine;
				} else {
					newLineList[i] = lineList[i];
				}
			}
			File listfile = new File(pathName);
			boolean deleted = listfile.delete();
			if (deleted) {
				PrintWriter out = null;
				out = new PrintWriter(new FileWriter(listfile));
				for (String entry : newLineList) {
					out.println(entry);
				}
				out.close();
			}
		} catch (Throwable e) {}
	}
	
	public static void deleteFromList(String pathName, String line) {
		// The result array is one shorter only when a matching line exists; only the first
		// matching line is removed.
		if (fileContainsLine(pathName, line)) {
			try {
				// once the line has been seen, later entries shift back by one
				boolean skipped = false;
			    String[] lineList = textFileToStringArray(pathName);
			    String[] newLineList = new String[lineList.length - 1];
			    for (int i = 0; i < lineList.length; i++) {
			    	if (!skipped && line.equals(lineList[i])) {
			    		skipped = true;
			    	} else {
			    		// For the lines [a, b, a] and line a, index 0 is skipped, b goes to index
			    		// 0 (1 - 1), and the later a goes to index 1, giving [b, a].
			    		newLineList[i - (skipped ? 1 : 0)] = lineList[i];
			    	}
			    }
			    File listfile = new File(pathName);
				boolean deleted = listfile.delete();
				if (deleted) {
					PrintWriter out = null;
					out = new PrintWriter(new FileWriter(listfile));
					for (String entry : newLineList) {
						out.println(entry);
					}
					out.close();
				}
			} catch (Throwable e) {}
		}
	}
	
	/**
	 * A file is deleted directly. For a directory, a plain delete is tried first and works only if
	 * it is empty; otherwise its files are deleted and its subdirectories handled recursively,
	 * then the now-empty directory is deleted.
	 */
	public static void deleteDir(String pathName) {
		File file = new File(pathName);
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			}
			if (file.isDirectory()) {
				boolean deleted = file.delete();
				if (!deleted) {
					for (File child : file.listFiles()) {
						if (child.isFile()) {
							child.delete();
						}
						if (child.isDirectory()) {
							deleteDir(child.getPath());
						}
					}
				}
				file.delete();
			}
		}
	}
	
	/**
	 * Returns the path itself followed by its descendants in depth-first pre-order, each directory
	 * before its contents. A missing path gives an empty array, and children come in the order
	 * listFiles returns them.
	 */
	public static File[] getFileAndSubFiles(String pathName) {
		ArrayList<File> fileList = new ArrayList<File>();
		File file = new File(pathName);
		if (file.exists()) {
			if (file.isFile()) {
				fileList.add(file);
			}
			if (file.isDirectory()) {
				fileList.add(file);
				if (file.listFiles().length != 0) {
					for (File child : file.listFiles()) {
						for (File subFile : getFileAndSubFiles(child.getPath())) {
							fileList.add(subFile);
						}
					}
				}
			}
		}
		return fileList.toArray(new File[fileList.size()]);
	}

}
