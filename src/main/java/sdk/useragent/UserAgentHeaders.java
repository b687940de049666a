/*
 * Appends a User-agent header to a flat name/value header array, building the value from the SDK's
 * own agent string plus any extra parts.
 */
package sdk.useragent;

import java.util.Arrays;

public final class UserAgentHeaders {

    private static final String SDK_USER_AGENT = "sls-android-sdk/2.7.0";

    private UserAgentHeaders() {}

    public static String[] withUserAgent(final String[] srcHeaders, final String ...ua) {
        // The copy grows by two slots, name then value. For example, extra parts "a" and "b" give
        // the value sls-android-sdk/2.7.0;a;b.
        final String[] out = Arrays.copyOf(srcHeaders, srcHeaders.length + 2);
        out[srcHeaders.length] = "User-agent";
        if(ua == null || ua.length == 0) {
            out[srcHeaders.length + 1] = SDK_USER_AGENT;
        } else {
            final StringBuilder sb = new StringBuilder();
            sb.append(SDK_USER_AGENT);
            for(String uaitem: ua) {
                sb.append(";");
                sb.append(uaitem);
            }
            out[srcHeaders.length + 1]  = sb.substring(0, sb.length());
        }
        return out;
    }
}
