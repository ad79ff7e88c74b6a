/*
 * Data holder for one account binding record: bind time, channel, email, phone, name and an
 * identity credential with its integer identity type. Each public field also has a getter and
 * setter that just read or assign it.
 */
package com.elvator.gamecenter.domain.result;

public class BindResult {
	public long bind_time;
	public String channel;
	public String email;
	public String identity_credential;
	public int identity_type;
	public String name;
	public String phone;

	public long getBind_time() {
		return bind_time;
	}

	public String getChannel() {
		return channel;
	}

	public String getEmail() {
		return email;
	}

	public String getIdentity_credential() {
		return identity_credential;
	}

	public int getIdentity_type() {
		return identity_type;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Setters perform no checks, so null, empty or negative values are stored as given.
	 */
	public void setBind_time(long bind_time) {
		this.bind_time = bind_time;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIdentity_credential(String identity_credential) {
		this.identity_credential = identity_credential;
	}

	public void setIdentity_type(int identity_type) {
		this.identity_type = identity_type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
