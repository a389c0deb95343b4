package com.pribedex.auth.user;

import java.io.Serializable;

/**
 * The signed-in user, kept in the session as com.pribedex.UserInfo.
 */
public class UserVO implements Serializable {
	private String userId = "";

	private String roleId = "";

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
}
