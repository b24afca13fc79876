/* Stand-in for the Baidu map SDK's MapPoi: the type of a tapped map point of interest; a map that draws nothing has none to tap. */
package com.baidu.mapapi.map;

public class MapPoi {
}
