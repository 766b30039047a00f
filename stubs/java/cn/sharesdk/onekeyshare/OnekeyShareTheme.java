// Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare), which no registry here serves:
// the look of the share panel.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
