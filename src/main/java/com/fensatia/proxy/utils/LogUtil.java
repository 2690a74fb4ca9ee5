/*
 * Routes SDK log calls to android.util.Log, prefixing a header with the calling file, line and
 * method. Every public method funnels into analyze or analyzeException, which take the caller from
 * a fixed depth of the current stack. Both then pass to print, which picks the Log level. Output
 * is on by default, and setDebugMode(false) silences all of it.
 */
package com.fensatia.proxy.utils;

import android.util.Log;

/**
 * SDK对外日志工具类
 */
public class LogUtil {

    private static boolean showLog = true;

    public static void setDebugMode(boolean isDebug) {
        showLog = isDebug;
    }

    public static void v(String msg) {
        // This overload passes a null tag, unlike the other one-argument methods, which use
        // TAG_COMMON.
        analyze(LOG_TYPE_V, null, msg);
    }

    public static void d(String msg) {
        analyze(LOG_TYPE_D, TAG_COMMON, msg);
    }

    public static void i(String msg) {
        analyze(LOG_TYPE_I, TAG_COMMON, msg );
    }

    public static void w(String msg) {
        analyze(LOG_TYPE_W, TAG_COMMON, msg);
    }

    public static void e(String msg) {
        analyze(LOG_TYPE_E, TAG_COMMON, msg);
    }

    public static void exception(Exception exception) {
        analyzeException(LOG_TYPE_E, TAG_COMMON, exception);
    }

    public static void v(String tag, String msg) {
        analyze(LOG_TYPE_V, tag, msg);
    }

    public static void d(String tag, String msg) {
        analyze(LOG_TYPE_D, tag, msg);
    }

    public static void i(String tag, String msg) {
        analyze(LOG_TYPE_I, tag, msg);
    }

    public static void w(String tag, String msg) {
        analyze(LOG_TYPE_W, tag, msg);
    }

    public static void e(String tag, String msg) {
        analyze(LOG_TYPE_E, tag, msg);
    }

    public static void exception(String tag, Exception exception) {
        analyzeException(LOG_TYPE_E, tag, exception);
    }

    private static final int LOG_TYPE_V = 1;

    private static final int LOG_TYPE_D = 2;

    private static final int LOG_TYPE_I = 3;

    private static final int LOG_TYPE_W = 4;

    private static final int LOG_TYPE_E = 5;

    /**
     * Depth 4 assumes exactly one public LogUtil method sits between the caller and analyze or
     * analyzeException. On Android the stack reads [0] VMStack.getThreadStackTrace, [1]
     * Thread.getStackTrace, [2] analyze, [3] e, [4] caller. A wrapper around LogUtil would make
     * the header name the wrapper instead.
     */
    private static final int CALL_LOG_CLASS_INDEX = 4;

    private static void analyze(int logType, String tag, String msg) {
        if (!showLog) {
            return;
        }

        // 精准控制打印log的位置
        StackTraceElement[] targetStackTrace = Thread.currentThread().getStackTrace();
        int targetStackTraceIndex = CALL_LOG_CLASS_INDEX; // 一般准确的调用是4级结构 可能存在闭包及回调带来的误差问题

        StringBuilder builder = new StringBuilder();
        // The header reads like "[(Foo.java:42) | bar()] : " followed by the message.
        builder.append("[(").append(targetStackTrace[targetStackTraceIndex].getFileName()).append(":").append(targetStackTrace[targetStackTraceIndex].getLineNumber()).append(")");
        builder.append(" | ");
        builder.append(targetStackTrace[targetStackTraceIndex].getMethodName()).append("()]");
        builder.append(" : ");
        builder.append(msg);

        print(logType, tag, builder.toString());
    }

    private static void analyzeException(int logType, String tag, Exception ex) {
        if (!showLog) {
            return;
        }

        StackTraceElement[] selfStackTrace = Thread.currentThread().getStackTrace();
        StackTraceElement[] exceptionStackTrace = ex.getStackTrace();

        StringBuilder builder = new StringBuilder();
        builder.append("[(").append(selfStackTrace[CALL_LOG_CLASS_INDEX].getFileName()).append(":").append(selfStackTrace[CALL_LOG_CLASS_INDEX].getLineNumber()).append(")");
        builder.append(" | ");
        builder.append(selfStackTrace[CALL_LOG_CLASS_INDEX].getMethodName()).append("()]");
        builder.append(" : ");
        builder.append(ex.toString());
        String msg = builder.toString();

        // If the exception passed through the same file and method that is logging it, the header
        // is rebuilt from that frame. It then shows the line where the failing call was made, not
        // the logging line. Without a match, the logging position stays. The loop does not stop at
        // the first match, so the last matching frame wins.
        for (StackTraceElement stackTraceElement : exceptionStackTrace) {
            if (stackTraceElement.getFileName() != null && stackTraceElement.getFileName().equals(selfStackTrace[CALL_LOG_CLASS_INDEX].getFileName())) {
                if (stackTraceElement.getMethodName() != null && stackTraceElement.getMethodName().equals(selfStackTrace[CALL_LOG_CLASS_INDEX].getMethodName())) {
                    // 刷新信息
                    builder = new StringBuilder();
                    builder.append("[(").append(stackTraceElement.getFileName()).append(":").append(stackTraceElement.getLineNumber()).append(")");
                    builder.append(" | ");
                    builder.append(stackTraceElement.getMethodName()).append("()]");
                    builder.append(" : ");
                    builder.append(ex.toString());
                    msg = builder.toString();
                }
            }
        }

        print(logType, tag, msg);
    }

    private static void print(int logType, String tag, String msg) {
        // A type that matches no case is dropped without output.
        switch (logType) {
            case LOG_TYPE_V:
                Log.v(tag, msg);
                break;
            case LOG_TYPE_D:
                Log.d(tag, msg);
                break;
            case LOG_TYPE_I:
                Log.i(tag, msg);
                break;
            case LOG_TYPE_W:
                Log.w(tag, msg);
                break;
            case LOG_TYPE_E:
                Log.e(tag, msg);
                break;
            default:
                break;
        }
    }

    public static final String TAG_DEBUG = "Gamble_Debug";

    public static final String TAG_COMMON = "Gamble_Common";

    public static final String TAG_LIFE = "Gamble_Life";

    public static final String TAG_NET = "Gamble_Net";

    /**
     * Returns the flag last set by setDebugMode, which is true by default.
     */
    public static boolean getDebugMode(){
        return showLog;
    }
}
