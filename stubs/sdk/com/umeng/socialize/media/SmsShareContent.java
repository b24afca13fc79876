/* Stand-in for the Umeng share SDK's SmsShareContent: the SMS share content. */
package com.umeng.socialize.media;

public class SmsShareContent extends BaseShareContent {
}
