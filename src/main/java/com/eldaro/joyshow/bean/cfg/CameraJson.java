/*
 * Pairs one CameraHead with one CameraData body; both references start null, and nothing ties
 * their contents together.
 */
package com.eldaro.joyshow.bean.cfg;

/**
 * 摄像头设备开机广播时，返回的json描述
 */
public class CameraJson {
	private CameraData data;
	private CameraHead head;
	
	public CameraData getData() {
		return data;
	}
	public void setData(CameraData data) {
		this.data = data;
	}
	public CameraHead getHead() {
		return head;
	}
	public void setHead(CameraHead head) {
		this.head = head;
	}
	
}
