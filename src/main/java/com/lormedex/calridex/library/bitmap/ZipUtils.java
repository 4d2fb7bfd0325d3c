/*
 * Extracts an archive into a directory, packs a file or directory tree into an archive, and reads
 * or looks up entries by name. unzip reads entries in order with ZipInputStream, checks each
 * resolved path with isInside, and builds missing parents through createParentDirs before writing;
 * files and folders that already exist are skipped, not overwritten. zip hands off to the
 * recursive addToZip, which names entries relative to the source's parent. listFiles and findEntry
 * build relative File objects from entry names without extracting anything.
 */
package com.lormedex.calridex.library.bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	/**
	 * Recurses toward the root until it reaches an existing ancestor, then calls mkdirs on each
	 * level as the recursion unwinds.
	 */
	private static void createParentDirs(File file) {
		if (file.getParentFile().exists() || file.isDirectory()) {
			return;
		}
		File parentFile = file.getParentFile();
		createParentDirs(parentFile);
		parentFile.mkdirs();
	}

	/**
	 * Canonical paths resolve ".." segments and symlinks before comparing. The trailing separator
	 * keeps a sibling from matching: base /out and file /out2/a test
	 * "/out2/a".startsWith("/out/"), which is false.
	 */
	private static boolean isInside(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (filePath.equals(basePath)) {
			return true;
		}
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return filePath.startsWith(basePath);
	}

	public static void unzip(String zipPath, String descDir) throws Exception {
		ZipInputStream zInStream = new ZipInputStream(new FileInputStream(
				zipPath));
		File baseDir = new File(descDir + File.separator);
		while (true) {
			ZipEntry entry = zInStream.getNextEntry();
			if (entry == null) {
				break;
			}
			String entryName = entry.getName();
			if (entry.isDirectory()) {
				// Directory entry names end with '/', so the last character is dropped; "img/"
				// becomes "img".
				String path = entryName.substring(0, entryName.length() - 1);
				File folder = new File(descDir + File.separator + path);
				if (!isInside(baseDir, folder)) {
					zInStream.close();
					throw new IOException("Zip entry outside target directory: " + entryName);
				}
				if (folder.exists()) {
					continue;
				}
				createParentDirs(folder);
				folder.mkdirs();
				continue;
			}
			File file = new File(descDir + File.separator + entryName);
			if (!isInside(baseDir, file)) {
				zInStream.close();
				throw new IOException("Zip entry outside target directory: " + entryName);
			}
			// The existing file keeps its contents, and the next getNextEntry call skips this
			// entry's unread bytes.
			if (file.exists()) {
				continue;
			}
			createParentDirs(file);
			file.createNewFile();
			FileOutputStream fOutStream = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			while (true) {
				// ZipInputStream returns -1 at the end of the current entry, not of the archive,
				// so this loop copies exactly one entry.
				int readLen = zInStream.read(buf);
				if (readLen == -1) {
					break;
				}
				fOutStream.write(buf, 0, readLen);
				fOutStream.flush();
			}
			fOutStream.close();
		}
		zInStream.close();
	}

	public static void zip(String srcPath, String targetPath) throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(
				targetPath));
		File file = new File(srcPath);
		// srcPath /data/pics gives path "/data/" and entry name "pics", so the source's own name
		// becomes the top-level entry.
		addToZip(file.getParent() + File.separator, file.getName(), out);
		// finish writes the archive's central directory after the last entry.
		out.finish();
		out.close();
	}

	private static void addToZip(String path, String entryName,
			ZipOutputStream zipOutStream) throws Exception {
		if (zipOutStream == null) {
			return;
		}
		File file = new File(path + entryName);
		if (file.isFile()) {
			ZipEntry entry = new ZipEntry(entryName);
			FileInputStream inStream = new FileInputStream(file);
			zipOutStream.putNextEntry(entry);

			int len;
			byte[] buffer = new byte[4096];

			while ((len = inStream.read(buffer)) != -1) {
				zipOutStream.write(buffer, 0, len);
			}
			inStream.close();
			zipOutStream.closeEntry();
			return;
		} else {
			// list returns bare names, which are appended to entryName so each entry keeps its
			// path below the source's parent.
			String[] fileList = file.list();
			// An empty directory gets its own entry, ending in the separator, so that it exists
			// after extraction; a non-empty one is implied by its children's paths.
			if (fileList.length <= 0) {
				ZipEntry entry = new ZipEntry(entryName + File.separator);
				zipOutStream.putNextEntry(entry);
				zipOutStream.closeEntry();
			}
			for (int i = 0; i < fileList.length; i++) {
				addToZip(path, entryName + File.separator + fileList[i],
						zipOutStream);
			}
		}
	}

	public static InputStream getEntryStream(String zipFile, String relativePath) throws Exception {
		ZipFile zFile = new ZipFile(zipFile);
		ZipEntry zEntry = zFile.getEntry(relativePath);
		// Closing the returned stream closes the archive too.
		InputStream in = new FilterInputStream(zFile.getInputStream(zEntry)) {
			@Override
			public void close() throws IOException {
				super.close();
				zFile.close();
			}
		};
		
		return in;
	}
	
	/**
	 * The dirs and files flags pick which kinds of entries are returned; with both false the list
	 * is empty.
	 */
	public static List<File> listFiles(String zipFile, boolean dirs, boolean files) throws Exception  {
		List<File> list = new ArrayList<File>();
		ZipInputStream zInStream = new ZipInputStream(new FileInputStream(
				zipFile));
		while (true) {
			ZipEntry entry = zInStream.getNextEntry();
			if (entry == null) {
				break;
			}
			String entryName = entry.getName();
			if (entry.isDirectory()) {
				String path = entryName.substring(0, entryName.length() - 1);
				File folder = new File(path);
				if(dirs){
					list.add(folder);
				}
				continue;

			}
			File file = new File(entryName);
			Logger.d("xxx", "file path" + file.getPath() + "," + file.getAbsolutePath());
			if (files) {
				list.add(file);
			}
		}
		zInStream.close();
		return list;
	}
	/**
	 * Returns the first entry, in archive order, whose name ends with endTag, as a relative File,
	 * or null if none matches.
	 */
	public static File findEntry(String zipFile, String endTag) throws Exception {
		ZipInputStream zInStream = new ZipInputStream(new FileInputStream(
				zipFile));
		while (true) {
			ZipEntry entry = zInStream.getNextEntry();
			if (entry == null) {
				break;
			}
			String entryName = entry.getName();
			if(entryName.endsWith(endTag)){
				zInStream.close();
				return new File(entryName);
			}
		}
		zInStream.close();
		return null;
	}
}
