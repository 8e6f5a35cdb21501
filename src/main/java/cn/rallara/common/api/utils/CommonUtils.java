/*
 * Static helpers only: the private constructor blocks instances, and f forwards to String.format.
 */
package cn.rallara.common.api.utils;

/**
 * @description 通用工具方法
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * 按String.format的规则格式化字符串
     */
    public static String f(String format, Object... args) {
        return String.format(format, args);
    }
}
