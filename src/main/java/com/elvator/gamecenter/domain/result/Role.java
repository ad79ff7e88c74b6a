/*
 * Read-only role record: role and server ids, status, remain time, an is_latest value, ban info
 * and status content; nothing here assigns the private fields.
 */
package com.elvator.gamecenter.domain.result;

public class Role {
	private BanInfo ban_info;
	/**
	 * Reuses ServerStatusResult's non-static inner class, so an instance needs an enclosing
	 * ServerStatusResult.
	 */
	private ServerStatusResult.StatuContent content;
	private int is_latest;
	private long remain_time;
	private String role_id;
	private String server_id;
	private int status;

	public BanInfo getBan_info() {
		return ban_info;
	}

	public ServerStatusResult.StatuContent getContent() {
		return content;
	}

	public int getIs_latest() {
		return is_latest;
	}

	public long getRemain_time() {
		return remain_time;
	}

	public String getRole_id() {
		return role_id;
	}

	public String getServer_id() {
		return server_id;
	}

	public int getStatus() {
		return status;
	}
}
