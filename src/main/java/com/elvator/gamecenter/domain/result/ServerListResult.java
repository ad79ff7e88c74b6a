/*
 * Holds a list of servers, each with a create_at string, name, remark and server id, plus a total;
 * the list is read and replaced whole through getServerList and setServerList.
 */
package com.elvator.gamecenter.domain.result;

import java.util.ArrayList;
import java.util.List;

/**
 * 【拉取服务器列表】
 */
public class ServerListResult {
	/**
	 * 服务器列表信息
	 */
	private List<Server> servers = new ArrayList<>();
	/**
	 * Has no accessor and nothing here updates it, so it is not kept equal to the list size.
	 */
	private int total; // 总条数

	public List<Server> getServerList() {
		return servers;
	}

	/**
	 * 设置服务器列表信息
	 *
	 * @param servers 服务器列表
	 */
	public void setServerList(List<Server> servers) {
		// Stores the reference given, null included, so getServerList can then return null.
		this.servers = servers;
	}

	/**
	 * Non-static inner class, so each Server needs an enclosing ServerListResult; create_at is
	 * kept as text, not a number.
	 */
	public class Server{
		private String create_at;
		private String name;
		private String remark;
		private String server_id;

		public String getCreate_at() {
			return create_at;
		}

		public String getName() {
			return name;
		}

		public String getRemark() {
			return remark;
		}

		public String getServer_id() {
			return server_id;
		}

		public void setCreate_at(String create_at) {
			this.create_at = create_at;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public void setServer_id(String server_id) {
			this.server_id = server_id;
		}
	}
}
