/*
 * Pairs each device path with one shared field name, so every file is sent under the same
 * array-style field.
 */
package com.dalrator.sdk.ui.module.login;

import java.util.ArrayList;
import java.util.List;

/**
 * A file to upload: the form field it goes under and its path on the device.
 */
public class UploadFile {
	public String fileName;
	public String filePath;

	/**
	 * One "images[]" field per path, in the order given.
	 */
	public static List getUploadFiles(List paths) {
		// An empty list gives an empty result; each element must be a String, or the cast fails.
		List files = new ArrayList();
		for (int i = 0; i < paths.size(); i++) {
			UploadFile file = new UploadFile();
			file.fileName = "images[]";
			file.filePath = (String) paths.get(i);
			files.add(file);
		}
		return files;
	}
}
