// Stand-in for the Aliyun SLS Android producer's LogProducerConfig (com.aliyun.sls.android.producer), here because no registry serves the library.
package com.aliyun.sls.android.producer;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** Where logs go (endpoint, project, logstore), with topic, tags, drop flags and credentials. */
public class LogProducerConfig {
    private final String mEndpoint;
    private final String mProject;
    private final String mLogstore;
    private final Map<String, String> mTags = new LinkedHashMap<>();
    private String mTopic;
    private int mDropDelayLog = 1;
    private int mDropUnauthorizedLog = 1;
    private String mAccessKeyId;
    private String mAccessKeySecret;
    private String mSecurityToken;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore) throws LogProducerException {
        if (endpoint == null || endpoint.isEmpty() || project == null || project.isEmpty() || logstore == null || logstore.isEmpty()) {
            throw new LogProducerException("endpoint, project and logstore are required");
        }
        mEndpoint = endpoint;
        mProject = project;
        mLogstore = logstore;
    }

    public void setTopic(String topic) { mTopic = topic; }
    public void addTag(String key, String value) { mTags.put(key, value); }
    /** 1 drops logs whose time is too far off, 0 keeps them. */
    public void setDropDelayLog(int drop) { mDropDelayLog = drop; }
    /** 1 drops logs that fail with unauthorized, 0 keeps them. */
    public void setDropUnauthorizedLog(int drop) { mDropUnauthorizedLog = drop; }
    public void setAccessKeyId(String accessKeyId) { mAccessKeyId = accessKeyId; }
    public void setAccessKeySecret(String accessKeySecret) { mAccessKeySecret = accessKeySecret; }

    /** Replaces all three STS credentials at once. */
    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        mAccessKeyId = accessKeyId;
        mAccessKeySecret = accessKeySecret;
        mSecurityToken = securityToken;
    }
}
