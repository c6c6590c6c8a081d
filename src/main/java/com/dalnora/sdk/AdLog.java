/*
 * Static logger that writes to Android's Log, tagging each message with the caller's file name and
 * prefixing it with the caller's method, file and line. Every public method checks the enabled
 * flag, captures a stack trace from a new Throwable, stores the caller's details in shared static
 * fields, and then builds the message text from them. dForJSON also reformats a JSON string with
 * newlines and tab indentation before logging it at debug level.
 */
package com.dalnora.sdk;

import android.util.Log;

/**
 * @Description:日志打印 优先级 v < d < i < w < e < wtf
 */
public final class AdLog {

    private static final String LOG_TAG = "[CATSDK]";
    /**
     * Starts as true, so messages are written until setEnabledLog(false) is called.
     */
    private static boolean isEnabledLog = true;

    /**
     * 是否开启自动打印，默认打开
     */
    public static void setEnabledLog(boolean enabledLog){
        isEnabledLog = enabledLog;
    }

    /**
     * 日志是否关闭
     */
    private static boolean isLogDisabled() {
        return !isEnabledLog;
    }

    private AdLog() {
    }

    /**
     * Written by getMethodNames and read by createLog straight afterwards, so each log method must
     * call getMethodNames before createLog.
     */
    private static String methodName;
    private static String fileName;
    private static int lineNumber;

    /**
     * 创建内容
     */
    private static String createLog(String log) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(methodName);
        buffer.append("(").append(fileName).append(":").append(lineNumber)
                .append(")");
        buffer.append(log);
        return buffer.toString();
    }

    /**
     * 日志信息,获取方法名
     */
    private static void getMethodNames(StackTraceElement[] sElements) {
        // Element 0 is the logging method itself, such as e, so element 1 is the code that called
        // it; this holds only when these methods are called directly.
        fileName = sElements[1].getFileName();
        methodName = sElements[1].getMethodName();
        lineNumber = sElements[1].getLineNumber();
    }

    /**
     * 使用error类型处理，输出自定义的字符串信息
     */
    public static void e(String str) {
        if (isLogDisabled()) {
            return;
        }
        // 通过Throwable的调用栈获取当前方法名
        getMethodNames(new Throwable().getStackTrace());
        // The tag joins the prefix and the caller's file, for example "[CATSDK]Ad.java".
        Log.e(LOG_TAG + fileName, createLog(str));
    }

    /**
     * 使用error类型处理，输出自定义的字符串信息
     */
    public static void printMessage(String str) {
        if (isLogDisabled()) {
            return;
        }
        // 通过Throwable的调用栈获取当前方法名
        getMethodNames(new Throwable().getStackTrace());
        Log.e(LOG_TAG + fileName, createLog(str));
    }

    /**
     * 使用info类型处理，输出自定义的字符串信息
     */
    public static void i(String str) {
        if (isLogDisabled()) {
            return;
        }
        getMethodNames(new Throwable().getStackTrace());
        Log.i(LOG_TAG + fileName, createLog(str));
    }

    /**
     * 使用debug类型处理，输出自定义的字符串信息
     */
    public static void d(String str) {
        if (isLogDisabled()) {
            return;
        }
        getMethodNames(new Throwable().getStackTrace());
        Log.d(LOG_TAG + fileName, createLog(str));
    }

    public static void dForJSON(String jsonStr) {
        if (isLogDisabled()) {
            return;
        }
        getMethodNames(new Throwable().getStackTrace());
        // The JSON is reformatted first, then given the same caller prefix as the other levels.
        Log.d(LOG_TAG + fileName, createLog(formatJson(jsonStr)));
    }

    /**
     * 使用verbose类型处理，输出自定义的字符串信息
     */
    public static void v(String str) {
        if (isLogDisabled()) {
            return;
        }
        getMethodNames(new Throwable().getStackTrace());
        Log.v(LOG_TAG + fileName, createLog(str));
    }

    /**
     * 使用warn类型处理，输出自定义的字符串信息
     */
    public static void w(String str) {
        if (isLogDisabled()) {
            return;
        }
        getMethodNames(new Throwable().getStackTrace());
        Log.w(LOG_TAG + fileName, createLog(str));
    }

    /**
     * 使用wtf类型处理，输出自定义的字符串信息，最高优先级
     */
    public static void wtf(String str) {
        if (isLogDisabled()) {
            return;
        }
        getMethodNames(new Throwable().getStackTrace());
        Log.wtf(LOG_TAG + fileName, createLog(str));
    }

    /**
     * Walks the text one character at a time, tracking whether it is inside a quoted string;
     * whitespace already in the input is kept and nothing is validated. Null or empty input
     * returns "".
     */
    private static String formatJson(String json) {
        if (null == json || "".equals(json)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Holds the previous character so that an escaped quote (\") does not toggle the in-string
        // state.
        char last = '\0';
        char current = '\0';
        int indent = 0;
        boolean isInQuotationMarks = false;
        for (int i = 0; i < json.length(); i++) {
            last = current;
            current = json.charAt(i);
            switch (current) {
                case '"':
                    if (last != '\\'){
                        isInQuotationMarks = !isInQuotationMarks;
                    }
                    sb.append(current);
                    break;
                // Example: {"a":[1,2]} becomes {, newline, tab "a":[, newline, two tabs 1, comma,
                // newline, two tabs 2, newline, tab ], newline }.
                case '{':
                case '[':
                    sb.append(current);
                    if (!isInQuotationMarks) {
                        sb.append('\n');
                        indent++;
                        addIndentBlank(sb, indent);
                    }
                    break;
                case '}':
                case ']':
                    // The newline and reduced indent are added before the bracket, so it lines up
                    // with its opening line.
                    if (!isInQuotationMarks) {
                        sb.append('\n');
                        indent--;
                        addIndentBlank(sb, indent);
                    }
                    sb.append(current);
                    break;
                case ',':
                    sb.append(current);
                    if (last != '\\' && !isInQuotationMarks) {
                        sb.append('\n');
                        addIndentBlank(sb, indent);
                    }
                    break;
                default:
                    sb.append(current);
            }
        }

        return sb.toString();
    }

    /**
     * An indent of zero or less adds no tabs.
     */
    private static void addIndentBlank(StringBuilder sb, int indent) {
        for (int i = 0; i < indent; i++) {
            sb.append('\t');
        }
    }

}
