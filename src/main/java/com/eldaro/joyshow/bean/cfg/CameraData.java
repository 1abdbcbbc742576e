/*
 * Holds one camera's configuration record as plain mutable String fields, each read and written
 * through a getter and setter pair with no checks or conversions. Settings for the wireless side
 * (ssid, bssid, security, dhcp, ipaddr, mask, gateway) and a parallel wired set prefixed eth sit
 * alongside token, identity and stream fields. Every value stays a String, including flag-like
 * ones such as dhcp and ethenable. The implicit no-argument constructor leaves all fields null
 * until a setter runs.
 */
package com.eldaro.joyshow.bean.cfg;

public class CameraData {
	
	private String accessToken;
	private String bssid;
	private String dhcp;
	private String gateway;
	private String hexAscii;
	private String identify;
	private String ipaddr;
	private String mask;
	private String opcode;
	private String osType;
	private String pwd;
	/**
	 * Unlike the other fields, this one is reached through getRefresh_token and setRefresh_token.
	 * Under the JavaBeans naming rule its property name is therefore refresh_token while the field
	 * is refreshToken, so mapping by accessors and mapping by fields name it differently.
	 */
	private String refreshToken;
	private String reserved;
	private String security;
	private String ssid;
	private String streamid;
	private String url;
	private String userId;  //相机中该属性值判断是否绑定
	/**
	 * The eth-prefixed fields repeat dhcp, ipaddr, mask and gateway by name for the wired
	 * settings. Their accessors sit further down, after the others, but behave the same way.
	 */
	private String ethenable;
	private String ethdhcp ;
	private String ethip;
	private String ethmask ;
	private String ethgate ;


	public String getAccessToken() {
		return accessToken;
	}
	public String getBssid() {
		return bssid;
	}

	public String getDhcp() {
		return dhcp;
	}

	public String getGateway() {
		return gateway;
	}

	public String getHexAscii() {
		return hexAscii;
	}

	public String getIdentify() {
		return identify;
	}

	public String getIpaddr() {
		return ipaddr;
	}

	public String getMask() {
		return mask;
	}

	public String getOpcode() {
		return opcode;
	}

	public String getOsType() {
		return osType;
	}

	public String getPwd() {
		return pwd;
	}
	
	public String getReserved() {
		return reserved;
	}

	public String getSecurity() {
		return security;
	}

	public String getSsid() {
		return ssid;
	}

	public String getStreamid() {
		return streamid;
	}

	public String getUrl() {
		return url;
	}

	public String getUserId() {
		return userId;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public void setDhcp(String dhcp) {
		this.dhcp = dhcp;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public void setHexAscii(String hexAscii) {
		this.hexAscii = hexAscii;
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}

	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public void setOpcode(String opcode) {
		this.opcode = opcode;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}


	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setStreamid(String streamid) {
		this.streamid = streamid;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getEthenable() {
		return ethenable;
	}

	public void setEthenable(String ethenable) {
		this.ethenable = ethenable;
	}

	public String getEthdhcp() {
		return ethdhcp;
	}

	public void setEthdhcp(String ethdhcp) {
		this.ethdhcp = ethdhcp;
	}

	public String getEthip() {
		return ethip;
	}

	public void setEthip(String ethip) {
		this.ethip = ethip;
	}

	public String getEthmask() {
		return ethmask;
	}

	public void setEthmask(String ethmask) {
		this.ethmask = ethmask;
	}

	public String getEthgate() {
		return ethgate;
	}

	public void setEthgate(String ethgate) {
		this.ethgate = ethgate;
	}

	public String getRefresh_token() {
		return refreshToken;
	}

	public void setRefresh_token(String refresh_token) {
		this.refreshToken = refresh_token;
	}

}
