/*
 * Keeps Viet tokens as lines of a UTF-8 file. Each public call reads the whole file, changes the
 * list in memory and rewrites the file only when something changed. Empty lines are skipped on
 * read, and a failed read gives an empty list.
 */
package vn.tormerex.game.sdk.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/** The saved Viet account tokens, one a line in a file under NameSpace.STORAGE_PATH. */
public class VietTokenManager {

	static File file() {
		return new File(NameSpace.STORAGE_PATH, "viet_token");
	}

	static List<String> read() {
		List<String> tokens = new ArrayList<String>();
		try {
			if (file().exists()) {
				for (String line : FileUtils.readLines(file(), "UTF-8")) {
					if (line.length() > 0) {
						tokens.add(line);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tokens;
	}

	static void write(List<String> tokens) {
		try {
			FileUtils.writeLines(file(), "UTF-8", tokens);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String[] getVietIdToken() {
		return read().toArray(new String[0]);
	}

	public static void saveVietIdToken(String token) {
		List<String> tokens = read();
		// Null, empty and duplicate tokens are ignored, so saving V1, V2 and then V1 again leaves
		// two lines.
		if (token != null && token.length() > 0 && !tokens.contains(token)) {
			tokens.add(token);
			write(tokens);
		}
	}

	public static void deleteVietIdToken(String token) {
		List<String> tokens = read();
		if (tokens.remove(token)) {
			write(tokens);
		}
	}
}
