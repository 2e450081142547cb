/*
 * Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShareTheme (not served).
 */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    /**
     * Only CLASSIC here; ShareSDK also has SKYBLUE.
     */
    CLASSIC
}
