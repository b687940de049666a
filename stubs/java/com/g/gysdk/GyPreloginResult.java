// Stand-in for the one-click login SDK's pre-login result: never valid here.
package com.g.gysdk;

public class GyPreloginResult {
    public boolean isValid() {
        return false;
    }

    public String getPrivacyName() {
        return "";
    }

    public String getPrivacyUrl() {
        return "";
    }
}
