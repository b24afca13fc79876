/* Stand-in for the Umeng share SDK's QZoneShareContent: the QZone share content. */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
