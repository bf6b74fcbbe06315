/*
 * File helpers: an existence test that is true for files and directories alike, and a text write
 * that either appends or replaces.
 */
package com.dordavik.manager.tools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {

    public static boolean checkIsExists(String path) {
        return new File(path).exists();
    }

    public static void writeFile(String path, String content, boolean append) throws IOException {
        // FileWriter uses the platform default charset, and try-with-resources closes it even when
        // write throws.
        try (FileWriter writer = new FileWriter(path, append)) {
            writer.write(content);
        }
    }
}
