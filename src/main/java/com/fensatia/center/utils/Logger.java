/*
 * Wraps android.util.Log with five levels and prefixes each message with the calling file, line
 * and method, taken from the current thread's stack trace. Public methods pick a level and a tag
 * and go through logMessage or logThrowable, which build the prefix and pass it to writeLog for
 * the matching Log call. A single static flag, on by default, silences all levels at once.
 */
package com.fensatia.center.utils;

import android.util.Log;

public class Logger {
  private static final int LEVEL_VERBOSE = 1;
  private static final int LEVEL_DEBUG = 2;
  private static final int LEVEL_INFO = 3;
  private static final int LEVEL_WARNING = 4;
  private static final int LEVEL_ERROR = 5;

  public static final String TAG_LIFE = "GambleCenter_Life";

  public static final String TAG_NET = "GambleCenter_Net";

  public static final String TAG_COMMON = "GambleCenter_Common";

  public static final String TAG_DEBUG = "GambleCenter_Debug";

  private static boolean debugEnabled = true;

  public static void setDebugMode(boolean enabled) {
    debugEnabled = enabled;
  }

  public static void verbose(String message) {
    logMessage(LEVEL_VERBOSE, null, message);
  }

  public static void debug(String message) {
    logMessage(LEVEL_DEBUG, TAG_COMMON, message);
  }

  public static void info(String message) {
    logMessage(LEVEL_INFO, TAG_COMMON, message);
  }

  public static void warn(String message) {
    logMessage(LEVEL_WARNING, TAG_COMMON, message);
  }

  public static void error(String message) {
    logMessage(LEVEL_ERROR, TAG_COMMON, message);
  }

  public static void logError(Exception ex) {
    logThrowable(LEVEL_ERROR, TAG_COMMON, ex);
  }

  public static void verboseWithTag(String tag, String message) {
    logMessage(LEVEL_VERBOSE, tag, message);
  }

  public static void debugWithTag(String tag, String message) {
    logMessage(LEVEL_DEBUG, tag, message);
  }

  public static void infoWithTag(String tag, String message) {
    logMessage(LEVEL_INFO, tag, message);
  }

  public static void warnWithTag(String tag, String message) {
    logMessage(LEVEL_WARNING, tag, message);
  }

  public static void errorWithTag(String tag, String message) {
    logMessage(LEVEL_ERROR, tag, message);
  }

  public static void logErrorWithTag(String tag, Exception ex) {
    logThrowable(LEVEL_ERROR, tag, ex);
  }

  private static void logMessage(int levelType, String tag, String message) {
    if (!debugEnabled) return;
    // Index 4 is the caller of the public wrapper. The frames above it are the stack capture
    // itself, Thread.getStackTrace, this method and the one-level wrapper, so this method must be
    // called only directly from a public wrapper, or the reported location shifts.
    StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
    String localString = "[("
            + stacks[4].getFileName()
            + ":"
            + stacks[4].getLineNumber()
            + ") | "
            + stacks[4].getMethodName()
            + "()] : "
            + message;
    writeLog(levelType, tag, localString);
  }

  private static void logThrowable(int levelType, String tag, Exception ex) {
    if (!debugEnabled) return;
    StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
    // The prefix starts from the caller's location. The loop then scans the exception's own trace
    // for frames in the same file and method as the caller, and the last such frame replaces the
    // line number, so the log points to where the exception arose inside the calling method
    // instead of to the logging call.
    StackTraceElement[] res = ex.getStackTrace();
    String exceptionLog =
            "[("
                    + stacks[4].getFileName()
                    + ":"
                    + stacks[4].getLineNumber()
                    + ") | "
                    + stacks[4].getMethodName()
                    + "()] : "
                    + ex.toString();
    for (StackTraceElement step : res) {
      if (step.getFileName() != null
              && step.getFileName().equals(stacks[4].getFileName())
              && step.getMethodName() != null
              && step.getMethodName().equals(stacks[4].getMethodName())) {
        exceptionLog =
                "[("
                        + step.getFileName()
                        + ":"
                        + step.getLineNumber()
                        + ") | "
                        + step.getMethodName()
                        + "()] : "
                        + ex.toString();
      }
    }
    writeLog(levelType, tag, exceptionLog);
  }

  private static void writeLog(int levelType, String tag, String message) {
    switch (levelType) {
      case LEVEL_VERBOSE:
        Log.v(tag, message);
        break;
      case LEVEL_DEBUG:
        Log.d(tag, message);
        break;
      case LEVEL_INFO:
        Log.i(tag, message);
        break;
      case LEVEL_WARNING:
        Log.w(tag, message);
        break;
      case LEVEL_ERROR:
        Log.e(tag, message);
        break;
      // Unknown levels are dropped silently.
      default:
        break;
    }
  }
}
