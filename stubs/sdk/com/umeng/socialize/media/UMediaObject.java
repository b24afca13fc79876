/* Stand-in for the Umeng share SDK's UMediaObject: the type of what a share service can hold as its media. */
package com.umeng.socialize.media;

public interface UMediaObject {
}
