package com.lanmetro.sxfileexplorer.conversion;

/**
 * Constants for the application
 *
 */

public class Constant {
    public static final String BASE64_PUBLIC_KEY =
            "YOUR_BASE64_PUBLIC_KEY";

}
