// Stand-in for the one-click login SDK's login page parameters.
package com.g.gysdk;

public class EloginActivityParam {
}
