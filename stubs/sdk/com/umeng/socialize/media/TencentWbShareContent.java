/* Stand-in for the Umeng share SDK's TencentWbShareContent: the Tencent Weibo share content. */
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {
}
