/* Stand-in for the Baidu map SDK's OverlayOptions: the base type of what is added to the map. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
