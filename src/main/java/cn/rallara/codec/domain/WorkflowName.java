/*
 * Holds a tenant ID and an original workflow name, and converts them to and from "tenant:name"
 * text.
 */
package cn.rallara.codec.domain;

/***
 * 工作流名称样式: A:B,包含租户ID和原始工作流名称
 */
public class WorkflowName {
    private final String tenantId;
    private final String originalName;
    private static final String SPLIT = ":";


    public WorkflowName(String tenantId, String originalName) {
        this.tenantId = tenantId;
        this.originalName = originalName;
    }


    public static WorkflowName parse(String str) {
        // Without a ':', the array has one element and kv[1] throws
        // ArrayIndexOutOfBoundsException. With several, only the first two parts are kept: "a:b:c"
        // gives tenant "a" and name "b".
        String[] kv = str.split(SPLIT);
        return new WorkflowName(kv[0], kv[1]);
    }

    public static WorkflowName of(String tenantId, String originalName) {
        return new WorkflowName(tenantId, originalName);
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getOriginalName() {
        return originalName;
    }


    public String toCode() {
        return tenantId + SPLIT + originalName;
    }


    @Override
    public String toString() {
        return "WorkflowName{" +
                "tenantId='" + tenantId + '\'' +
                ", originalName='" + originalName + '\'' +
                '}';
    }
}
