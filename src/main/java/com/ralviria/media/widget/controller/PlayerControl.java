package com.ralviria.media.widget.controller;

/**
 * Player operations used by the controller views. Duration and position are read as int, while
 * seekTo and setDuration take long.
 */
public interface PlayerControl {

	/** 开始播放 */
	void start();

	/** 按进度播放 */
	void seekTo(long position);

	void setDuration(long duration);

	/** 暂停播放 */
	void pause();

	/** 视频播放长度 */
	int getDuration();

	int getCurrentPosition();

	void setVideoScalingMode(int mode);

	/** 视频是否在播放 */
	boolean isPlaying();

	boolean isPlayable();

	int getBufferPercentage();

	int getPlayMode();

	void setSpeed(float speed);

	void setComeBackFromShare(boolean comeBack);

	/**
	 * 视频方向变化
	 * 
	 * @param orientation (1:portrait, 0:landscape)
	 */
	void setOrientation(int orientation);

	void runInForeground();

	/**
	 * 视频缩放
	 *
	 * @param scale 视频缩放比例
	 * @param pivotX 视频缩放原点的底部x轴坐标
	 * @param pivotY 视频缩放原点的底部y轴坐标
	 */
	void setScale(float scale, float pivotX, float pivotY);

	void moveVideo(float dx, float dy);

	void back();

	float getVideoScaleRatio();

	void runInBackground();

	/** 视频分享*/
	void share();

	/** 切换屏幕 */
	void switchScreen();

	/** 重置播放器 */
	void resetPlayer();

	/** 销毁播放器 */
	void destroy();
}
