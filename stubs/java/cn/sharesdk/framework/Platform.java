// Stand-in for ShareSDK (cn.sharesdk.framework), which no registry here serves: the platform a
// share went to, as PlatformActionListener receives it.
package cn.sharesdk.framework;

public class Platform {
}
