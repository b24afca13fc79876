/* Stand-in for the Umeng share SDK's CircleShareContent: the WeChat moments share content. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
