/*
 * Stand-in for the file helper of a utility library whose names are obfuscated (not served by
 * any registry); written from the app's callers.
 */
package com.blankj.utilcode.util;

import java.io.File;

public final class d {

    /** Whether a file exists at the path. */
    public static boolean b(String filePath) {
        return filePath != null && new File(filePath).exists();
    }
}
