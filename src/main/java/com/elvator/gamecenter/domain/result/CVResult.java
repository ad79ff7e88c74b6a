/*
 * Read-only version check reply; nothing here assigns its private fields, so each stays 0 or null
 * unless filled from outside the class.
 */
package com.elvator.gamecenter.domain.result;

public class CVResult {

	private int has_new_version;
	private int is_white_device;
	private String version;
	private int version_type;

	public int getHas_new_version() {
		return has_new_version;
	}

	public int getIs_white_device() {
		return is_white_device;
	}

	public String getVersion() {
		return version;
	}

	public int getVersion_type() {
		return version_type;
	}
}
