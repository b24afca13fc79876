/*
 * Looks up the topics stored for an ID through MainTopicDb and reports whether the first match has
 * an other-name beginning with M-01 or M-13.
 */
package com.draleto.gzxhs.ny.util;

import com.draleto.gzxhs.lib.db.MainTopicDb;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;

import java.util.List;

public class Xhs_Util {
	
	//判断是否是大型活动
	public static boolean getIsPublicModule(String topicID){
		boolean isSpecial = false;
		List<MainTopicEntity> topicList = MainTopicDb.getIntence().getMainMenuNameByTopicID(topicID);
		MainTopicEntity topic = null;
		// An empty result gives false, and only the first entry is checked.
		if (topicList.size() > 0) {
			topic = topicList.get(0);
			//包含大型活动
			if (topic.getOtherName().startsWith("M-01") || topic.getOtherName().startsWith("M-13")) {
				isSpecial = true;
			}
		}
		return isSpecial;
	}

}
