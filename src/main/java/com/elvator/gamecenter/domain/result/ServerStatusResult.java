/*
 * Server status reply: an int status, a long remain_time and a content object. The content nests a
 * community configuration, which holds a list of communities, each a third_type code and a url.
 * Each level is a non-static inner class, so building a Community needs a CommunityConfig, a
 * StatuContent and a ServerStatusResult above it. Every field is private and read only through
 * getters.
 */
package com.elvator.gamecenter.domain.result;

import java.util.ArrayList;
import java.util.List;

/**
 * 【检测服务器状态】Response 参数:
 */
public class ServerStatusResult {
	private StatuContent content; // 多语言内容对象
	private long remain_time;
	private int status;

	public StatuContent getContent() {
		return content;
	}

	public long getRemain_time() {
		return remain_time;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Also used by Role for its content field.
	 */
	public class StatuContent{
		private int community_display;
		private CommunityConfig community_infos;
		private String content;
		private int is_default;
		private String language;
		private String title;

		public int getCommunity_display() {
			return community_display;
		}

		public CommunityConfig getCommunity_infos() {
			return community_infos;
		}

		public String getContent() {
			return content;
		}

		public int getIs_default() {
			return is_default;
		}

		public String getLanguage() {
			return language;
		}

		public String getTitle() {
			return title;
		}

		public class CommunityConfig {
			/**
			 * Starts empty, so getCommunities returns an empty list rather than null when nothing
			 * fills it.
			 */
			private List<Community> communities = new ArrayList<>();
			private String guide_text;
			/**
			 * Separate from StatuContent's language; nothing here keeps the two equal.
			 */
			private String language;

			public List<Community> getCommunities() {
				return communities;
			}

			public String getGuide_text() {
				return guide_text;
			}

			public String getLanguage() {
				return language;
			}

			public class Community{
				private int third_type;
				private String url;

				public int getThird_type() {
					return third_type;
				}

				public String getUrl() {
					return url;
				}
			}
		}
	}

}
