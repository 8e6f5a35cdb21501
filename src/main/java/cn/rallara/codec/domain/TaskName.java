/*
 * Holds a tenant ID and an original task name, and converts between them and text with one
 * separator. Writing always uses '#', while parsing also accepts ':'.
 */
package cn.rallara.codec.domain;

import java.util.Objects;
import java.util.Optional;

/***
 * 编码后的任务名称样式: A#B(或者A:B),包含租户ID和原始任务名称
 */
public class TaskName {
    private final String tenantId;
    private final String originalName;
    private static final String SPLIT = "#";


    public TaskName(String tenantId, String originalName) {
        this.tenantId = tenantId;
        this.originalName = originalName;
    }

    public static Optional<TaskName> tryParse(String tenantTaskName) {
        try {
            return Optional.of(parse(tenantTaskName));
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }

    /**
     * 优先按'#'拆分，'#'不存在或位于首位时按':'拆分
     */
    public static TaskName parse(String tenantTaskName) {
        Objects.requireNonNull(tenantTaskName, "任务名称不能为空");
        // Text with neither separator fails here with a clear message.
        if (tenantTaskName.indexOf(SPLIT) == -1 && tenantTaskName.indexOf(":") == -1) {
            throw new IllegalArgumentException("无效的租户任务名称:" + tenantTaskName);
        }
        // '#' is used only when it appears after position 0. "1001#sync" splits on '#', while
        // "#x:y" splits on ':' into "#x" and "y".
        String[] kv = tenantTaskName.split(tenantTaskName.indexOf(SPLIT) > 0 ? SPLIT : ":");
        // "1001#" splits to one element because split drops trailing empty strings, so it is
        // rejected.
        if (kv.length < 2) {
            throw new IllegalArgumentException("无效的租户任务名称:" + tenantTaskName);
        }
        return new TaskName(kv[0], kv[1]);
    }

    public static TaskName of(String tenantId, String originalName) {
        return new TaskName(tenantId, originalName);
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getOriginalName() {
        return originalName;
    }

    /**
     * toCode的结果不会经过aes加密
     * 返回 tenantId#originalName 的形式
     */
    public String toCode() {
        return tenantId + SPLIT + originalName;
    }

    @Override
    public String toString() {
        return "TaskDefName{" +
                "tenantId='" + tenantId + '\'' +
                ", originalName='" + originalName + '\'' +
                '}';
    }
}
