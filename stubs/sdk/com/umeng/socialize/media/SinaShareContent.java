/* Stand-in for the Umeng share SDK's SinaShareContent: the Sina Weibo share content. */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
