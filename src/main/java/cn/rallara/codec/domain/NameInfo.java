/*
 * Holds a tenant id and a name, and converts that pair to and from one colon-joined code string
 * that toCode writes and parse reads back.
 */
package cn.rallara.codec.domain;

/**
 * @Description 租户名称
 */
public class NameInfo {
    private final String tenantId;

    private final String originalName;
    private static final String SPLIT = ":";

    public NameInfo(String tenantId, String originalName) {
        this.tenantId = tenantId;
        this.originalName = originalName;
    }

    public static NameInfo parse(String str) {
        // Extra colons cut the name short, so "t1:a:b" gives the name "a". Input with no colon, or
        // ending in one, leaves kv with one element, and kv[1] then throws.
        String[] kv = str.split(SPLIT);
        return new NameInfo(kv[0], kv[1]);
    }
    public static NameInfo of(String tenantId, String originalName) {
        return new NameInfo(tenantId,originalName);
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getOriginalName() {
        return originalName;
    }

    /**
     * The result round-trips through parse only when originalName is non-empty and has no colon.
     */
    public String toCode() {
        return tenantId + SPLIT + originalName;
    }

    @Override
    public String toString() {
        return "NameInfo{" +
                "tenantId='" + tenantId + '\'' +
                ", originalName='" + originalName + '\'' +
                '}';
    }
}
