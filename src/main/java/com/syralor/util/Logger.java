/*
 * Debug logging entry point whose d method discards its tag and message.
 */
package com.syralor.util;

public class Logger {
    public static void d(String strTag, String strMsg) {
    }
}
