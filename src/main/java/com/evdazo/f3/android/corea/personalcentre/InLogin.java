/*
 * Login request that inherits ECID, IMEI, msisdn and userId from the check-password request. It
 * adds client type, password, platform, UA, version and the third-party fields platformType,
 * avatar, openId and nickName. InRegister extends it with a verification code.
 */
package com.evdazo.f3.android.corea.personalcentre;

/**
 * 登录请求：手机号登录，或第三方登录(platformType 6 微信, 7 QQ, 8 新浪微博)
 */
public class InLogin extends InCheckPassword {
	private String clientType;
	private String password;
	private int platform;
	/**
	 * A device model string, as Engine.getUa returns.
	 */
	private String UA;
	/**
	 * An int version code, the kind Engine.getVersionCode returns.
	 */
	private int version;
	/**
	 * Kept as a String even though its codes are numbers.
	 */
	private String platformType;
	private String avatar;
	private String openId;
	private String nickName;

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getUA() {
		return UA;
	}

	public void setUA(String uA) {
		UA = uA;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getPlatformType() {
		return platformType;
	}

	public void setPlatformType(String platformType) {
		this.platformType = platformType;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
