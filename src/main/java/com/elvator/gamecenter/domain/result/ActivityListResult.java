/*
 * Holds a list of activity entries, each with an id, uuid, already_submit value, conditions, end
 * time, title and type, read through getters with no setters.
 */
package com.elvator.gamecenter.domain.result;

import java.util.List;

public class ActivityListResult {

	public List<ActivityDetail> getActivity_list() {
		return activity_list;
	}

	public List<ActivityDetail> activity_list;

	/**
	 * Non-static inner class, so each instance needs an enclosing ActivityListResult.
	 */
	public class ActivityDetail {
		public int activity_id;
		public String activity_uuid;
		public int already_submit;
		public String conditions;
		public int end_time;
		public String title;
		public int type;

		public int getActivity_id() {
			return activity_id;
		}

		public String getActivity_uuid() {
			return activity_uuid;
		}

		public int getAlready_submit() {
			return already_submit;
		}

		public String getConditions() {
			return conditions;
		}

		public int getEnd_time() {
			return end_time;
		}

		public String getTitle() {
			return title;
		}

		public int getType() {
			return type;
		}
	}

}
