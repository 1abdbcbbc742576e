/*
 * Carries one device's settings and status as a flat set of String values, moved in and out only
 * through per-field getters and setters with no parsing, range checks or side effects. Groups of
 * fields cover identity and versions, counted abilities, wireless state, the paired radio link,
 * streaming and push status, image tuning, audio and system commands, and every one starts null.
 * Because the class is Serializable and every field is a String, default Java serialization writes
 * the whole object without custom code. No method reads one field to compute another, so setters
 * may be called in any order.
 */
package com.eldaro.joyshow.bean.setting;

import java.io.Serializable;

public class ChannelData implements Serializable{

	/**
	 * Kept at 1L, so if fields are added or removed later, default serialization can still read
	 * older streams and leaves any field they lack as null. Changing this number makes older
	 * streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**Id*/
	
	String	strDeviceSn;
	/**
	 * This identity and version group, and the ability counts below it, have no access modifier.
	 * Code in the same package can therefore read or assign these fields directly, skipping the
	 * setters, while the fields from ssid onward are private.
	 */
	String	strDeviceType;
	String	strManagerVersion;
	String	strCapturerVersion;
	String	strClientVersion;
	String	strMacAddr;
	String	strStationIpAddr;
	String	strAPIpAddr;
	
	/**
	 * Held as String like every other field, so setting these does no numeric parsing, overflow or
	 * format check; any text, including non-numeric text, is stored unchanged.
	 */
	String	i64DeviceId;
	String	i64ReleaseDate;
	
	/*DEVICE_ABILITY*/
	String	iVideoChannelNum;
	/**
	 * The channel and alarm counts here are Strings too: a count of two is stored as "2" and read
	 * back as that same text, never as a number.
	 */
	String	iAudioChannelNum;
	String	iAlarmInNum;
	String	iAlarmOutNum;
	String	iWiFiChannelNum;
	

	/**WIFI_PARAMETER_INFO*/
	private String	ssid;
	private String	iWiFiSignalLevel;
	/*MEDIA_PARAMETER_INFO*/
	private String	iEnableAudioOut;
	
	private String	iEnableAP;
	private String	iNrfPairID;
	private String	iNrfTimeOut;
	private String	iNrfChannel;
	private String	iNrfSampleRate;
	private String	iNrfEnableAck;
	private String	iShareStatusFromMic;
	/**
	 * The code list beside this field is not enforced. The setter stores any string, and nothing
	 * in this class reacts when the value changes, for example from "1" to "2".
	 */
	private String	iNrfPairCommand;		//0:normal  1:start pair  2:finish pair   3:start I2S Align
	
	private String	uiLossPacketSum;
	private String	uiPacketLossProbability;
	
	private String	iEnableCustomStream;
	private String	arrchCustomStreamUrl;
	/**
	 * As with the pairing command, the listed status codes are only notes; the field holds
	 * whatever string the setter received, null included.
	 */
	private String	iRtmpPushStatus;			//0:未启动 1:启动未连接 2:启动已连接 3:私有协议
	
	private	String	iEnableAntiFlicker;
	private	String	iFlickerFrequency;
	private	String	iExposureCompensation;
	private	String	iEnableACM;
	

    private String iACMGainLuma;
    private String iACMGainHue;
    private String iACMGainSat;
	
	
	/**Vision*/
	private String iEnableDistCorrect;		//畸变矫正
	
	private String iEnableLiveAV;
	private String iEnableSwitchStream;
	
	/**
	 * The noted range is not checked: setiAudioVol("150") stores "150" unchanged.
	 */
	private String iAudioVol;	//0~100 
	private String iMainStreamUserOption;
	private String iStreamFps;


	
	private String iEnableAudioIn;
	private String iStreamBitrate;		//单位Kpbs
	private String iFlipImage;
	private String iNTSCPAL;
	private String iImageResolution;
	private String iScene;
	private String iLightFilterMode;
	private String iEnableEvent;
	private String iObjDetectLevel;
	private String iEnableRecord;
	private String iEnableDeviceStatusLed;
	private String iEnableOSDTime;
	private String iImageCropPosX;
	private String iImageCropPosY;
	private String iImageCropWidth;
	private String iImageCropHeight;
	
	/**
	 * Separate from iAudioVol; the two volume fields are set independently, and nothing in this
	 * class keeps them in step.
	 */
	private String iAudioOutVol;
	
	/**SYSSETTINGS*/
	private String iDeviceControl;
	/**
	 * These system fields only hold command values as text. Setting iDeregisterDevice or
	 * iDeviceControl changes the stored string and performs no action inside this class.
	 */
	private String iDeregisterDevice;
	private String iGetDeviceConfig;
	private String iEnableMasterCamera;
	
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * Accessors are named get or set plus the field name, so getiEnableDistCorrect keeps the
	 * lower-case i. Under the JavaBeans decapitalize rule the property name comes out as
	 * iEnableDistCorrect, which matches the field.
	 */
	public String getiEnableDistCorrect() {
		return iEnableDistCorrect;
	}
	public void setiEnableDistCorrect(String iEnableDistCorrect) {
		this.iEnableDistCorrect = iEnableDistCorrect;
	}
	public String getiEnableLiveAV() {
		return iEnableLiveAV;
	}
	public void setiEnableLiveAV(String iEnableLiveAV) {
		this.iEnableLiveAV = iEnableLiveAV;
	}
	public String getiEnableSwitchStream() {
		return iEnableSwitchStream;
	}
	public void setiEnableSwitchStream(String iEnableSwitchStream) {
		this.iEnableSwitchStream = iEnableSwitchStream;
	}
	public String getiAudioVol() {
		return iAudioVol;
	}
	public void setiAudioVol(String iAudioVol) {
		this.iAudioVol = iAudioVol;
	}
	public String getiMainStreamUserOption() {
		return iMainStreamUserOption;
	}
	public void setiMainStreamUserOption(String iMainStreamUserOption) {
		this.iMainStreamUserOption = iMainStreamUserOption;
	}
	public String getiStreamFps() {
		return iStreamFps;
	}
	public void setiStreamFps(String iStreamFps) {
		this.iStreamFps = iStreamFps;
	}
	/**
	 * Accessor order does not follow field order; the strDeviceSn pair appears here among the
	 * image settings, which has no effect on behaviour.
	 */
	public String getStrDeviceSn() {
		return strDeviceSn;
	}
	public void setStrDeviceSn(String strDeviceSn) {
		this.strDeviceSn = strDeviceSn;
	}
	public String getiEnableAudioIn() {
		return iEnableAudioIn;
	}
	public void setiEnableAudioIn(String iEnableAudioIn) {
		this.iEnableAudioIn = iEnableAudioIn;
	}
	public String getiStreamBitrate() {
		return iStreamBitrate;
	}
	public void setiStreamBitrate(String iStreamBitrate) {
		this.iStreamBitrate = iStreamBitrate;
	}
	public String getiFlipImage() {
		return iFlipImage;
	}
	public void setiFlipImage(String iFlipImage) {
		this.iFlipImage = iFlipImage;
	}
	public String getiNTSCPAL() {
		return iNTSCPAL;
	}
	public void setiNTSCPAL(String iNTSCPAL) {
		this.iNTSCPAL = iNTSCPAL;
	}
	public String getiImageResolution() {
		return iImageResolution;
	}
	public void setiImageResolution(String iImageResolution) {
		this.iImageResolution = iImageResolution;
	}
	public String getiScene() {
		return iScene;
	}
	public void setiScene(String iScene) {
		this.iScene = iScene;
	}
	public String getiLightFilterMode() {
		return iLightFilterMode;
	}
	public void setiLightFilterMode(String iLightFilterMode) {
		this.iLightFilterMode = iLightFilterMode;
	}
	public String getiEnableEvent() {
		return iEnableEvent;
	}
	public void setiEnableEvent(String iEnableEvent) {
		this.iEnableEvent = iEnableEvent;
	}
	public String getiObjDetectLevel() {
		return iObjDetectLevel;
	}
	public void setiObjDetectLevel(String iObjDetectLevel) {
		this.iObjDetectLevel = iObjDetectLevel;
	}
	public String getiEnableRecord() {
		return iEnableRecord;
	}
	public void setiEnableRecord(String iEnableRecord) {
		this.iEnableRecord = iEnableRecord;
	}
	public String getiEnableDeviceStatusLed() {
		return iEnableDeviceStatusLed;
	}
	public void setiEnableDeviceStatusLed(String iEnableDeviceStatusLed) {
		this.iEnableDeviceStatusLed = iEnableDeviceStatusLed;
	}
	public String getiEnableOSDTime() {
		return iEnableOSDTime;
	}
	public void setiEnableOSDTime(String iEnableOSDTime) {
		this.iEnableOSDTime = iEnableOSDTime;
	}
	public String getiImageCropPosX() {
		return iImageCropPosX;
	}
	public void setiImageCropPosX(String iImageCropPosX) {
		this.iImageCropPosX = iImageCropPosX;
	}
	public String getiImageCropPosY() {
		return iImageCropPosY;
	}
	public void setiImageCropPosY(String iImageCropPosY) {
		this.iImageCropPosY = iImageCropPosY;
	}
	public String getiImageCropWidth() {
		return iImageCropWidth;
	}
	public void setiImageCropWidth(String iImageCropWidth) {
		this.iImageCropWidth = iImageCropWidth;
	}
	public String getiImageCropHeight() {
		return iImageCropHeight;
	}
	public void setiImageCropHeight(String iImageCropHeight) {
		this.iImageCropHeight = iImageCropHeight;
	}
	public String getiAudioOutVol() {
		return iAudioOutVol;
	}
	public void setiAudioOutVol(String iAudioOutVol) {
		this.iAudioOutVol = iAudioOutVol;
	}
	public String getiDeviceControl() {
		return iDeviceControl;
	}
	public void setiDeviceControl(String iDeviceControl) {
		this.iDeviceControl = iDeviceControl;
	}
	public String getiDeregisterDevice() {
		return iDeregisterDevice;
	}
	public void setiDeregisterDevice(String iDeregisterDevice) {
		this.iDeregisterDevice = iDeregisterDevice;
	}
	public String getiGetDeviceConfig() {
		return iGetDeviceConfig;
	}
	public void setiGetDeviceConfig(String iGetDeviceConfig) {
		this.iGetDeviceConfig = iGetDeviceConfig;
	}
	public String getStrDeviceType() {
		return strDeviceType;
	}
	public void setStrDeviceType(String strDeviceType) {
		this.strDeviceType = strDeviceType;
	}
	public String getStrManagerVersion() {
		return strManagerVersion;
	}
	public void setStrManagerVersion(String strManagerVersion) {
		this.strManagerVersion = strManagerVersion;
	}
	public String getStrCapturerVersion() {
		return strCapturerVersion;
	}
	public void setStrCapturerVersion(String strCapturerVersion) {
		this.strCapturerVersion = strCapturerVersion;
	}
	public String getStrClientVersion() {
		return strClientVersion;
	}
	public void setStrClientVersion(String strClientVersion) {
		this.strClientVersion = strClientVersion;
	}
	public String getStrMacAddr() {
		return strMacAddr;
	}
	public void setStrMacAddr(String strMacAddr) {
		this.strMacAddr = strMacAddr;
	}
	public String getStrStationIpAddr() {
		return strStationIpAddr;
	}
	public void setStrStationIpAddr(String strStationIpAddr) {
		this.strStationIpAddr = strStationIpAddr;
	}
	public String getStrAPIpAddr() {
		return strAPIpAddr;
	}
	public void setStrAPIpAddr(String strAPIpAddr) {
		this.strAPIpAddr = strAPIpAddr;
	}
	/**
	 * For getI64DeviceId, the JavaBeans rule turns I64DeviceId into i64DeviceId, because only the
	 * first character is upper-case before the digit. The property name again matches the field.
	 */
	public String getI64DeviceId() {
		return i64DeviceId;
	}
	public void setI64DeviceId(String i64DeviceId) {
		this.i64DeviceId = i64DeviceId;
	}
	public String getI64ReleaseDate() {
		return i64ReleaseDate;
	}
	public void setI64ReleaseDate(String i64ReleaseDate) {
		this.i64ReleaseDate = i64ReleaseDate;
	}
	public String getiVideoChannelNum() {
		return iVideoChannelNum;
	}
	public void setiVideoChannelNum(String iVideoChannelNum) {
		this.iVideoChannelNum = iVideoChannelNum;
	}
	public String getiAudioChannelNum() {
		return iAudioChannelNum;
	}
	public void setiAudioChannelNum(String iAudioChannelNum) {
		this.iAudioChannelNum = iAudioChannelNum;
	}
	public String getiAlarmInNum() {
		return iAlarmInNum;
	}
	public void setiAlarmInNum(String iAlarmInNum) {
		this.iAlarmInNum = iAlarmInNum;
	}
	public String getiAlarmOutNum() {
		return iAlarmOutNum;
	}
	public void setiAlarmOutNum(String iAlarmOutNum) {
		this.iAlarmOutNum = iAlarmOutNum;
	}
	public String getiWiFiChannelNum() {
		return iWiFiChannelNum;
	}
	public void setiWiFiChannelNum(String iWiFiChannelNum) {
		this.iWiFiChannelNum = iWiFiChannelNum;
	}
	/**
	 * Unlike the i-prefixed pairs, getSsid and setSsid capitalise the field's first letter, which
	 * gives the property name ssid under the same rule.
	 */
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public String getiWiFiSignalLevel() {
		return iWiFiSignalLevel;
	}
	public void setiWiFiSignalLevel(String iWiFiSignalLevel) {
		this.iWiFiSignalLevel = iWiFiSignalLevel;
	}
	public String getiEnableAudioOut() {
		return iEnableAudioOut;
	}
	public void setiEnableAudioOut(String iEnableAudioOut) {
		this.iEnableAudioOut = iEnableAudioOut;
	}
	public String getiEnableAP() {
		return iEnableAP;
	}
	public void setiEnableAP(String iEnableAP) {
		this.iEnableAP = iEnableAP;
	}
	public String getiNrfPairID() {
		return iNrfPairID;
	}
	public void setiNrfPairID(String iNrfPairID) {
		this.iNrfPairID = iNrfPairID;
	}
	public String getiNrfTimeOut() {
		return iNrfTimeOut;
	}
	public void setiNrfTimeOut(String iNrfTimeOut) {
		this.iNrfTimeOut = iNrfTimeOut;
	}
	public String getiNrfChannel() {
		return iNrfChannel;
	}
	public void setiNrfChannel(String iNrfChannel) {
		this.iNrfChannel = iNrfChannel;
	}
	public String getiNrfSampleRate() {
		return iNrfSampleRate;
	}
	public void setiNrfSampleRate(String iNrfSampleRate) {
		this.iNrfSampleRate = iNrfSampleRate;
	}
	public String getiNrfEnableAck() {
		return iNrfEnableAck;
	}
	public void setiNrfEnableAck(String iNrfEnableAck) {
		this.iNrfEnableAck = iNrfEnableAck;
	}
	public String getiShareStatusFromMic() {
		return iShareStatusFromMic;
	}
	public void setiShareStatusFromMic(String iShareStatusFromMic) {
		this.iShareStatusFromMic = iShareStatusFromMic;
	}
	public String getiNrfPairCommand() {
		return iNrfPairCommand;
	}
	public void setiNrfPairCommand(String iNrfPairCommand) {
		this.iNrfPairCommand = iNrfPairCommand;
	}
	/**
	 * getUiLossPacketSum maps back to uiLossPacketSum because decapitalize lowers the leading U.
	 * The stored value is still text, so a loss count such as "37" is never summed or incremented
	 * here.
	 */
	public String getUiLossPacketSum() {
		return uiLossPacketSum;
	}
	public void setUiLossPacketSum(String uiLossPacketSum) {
		this.uiLossPacketSum = uiLossPacketSum;
	}
	public String getUiPacketLossProbability() {
		return uiPacketLossProbability;
	}
	public void setUiPacketLossProbability(String uiPacketLossProbability) {
		this.uiPacketLossProbability = uiPacketLossProbability;
	}
	public String getiEnableCustomStream() {
		return iEnableCustomStream;
	}
	public void setiEnableCustomStream(String iEnableCustomStream) {
		this.iEnableCustomStream = iEnableCustomStream;
	}
	/**
	 * The custom stream URL is stored verbatim: no URL parsing happens, and there is no check that
	 * iEnableCustomStream is set before the value is kept.
	 */
	public String getArrchCustomStreamUrl() {
		return arrchCustomStreamUrl;
	}
	public void setArrchCustomStreamUrl(String arrchCustomStreamUrl) {
		this.arrchCustomStreamUrl = arrchCustomStreamUrl;
	}
	public String getiRtmpPushStatus() {
		return iRtmpPushStatus;
	}
	public void setiRtmpPushStatus(String iRtmpPushStatus) {
		this.iRtmpPushStatus = iRtmpPushStatus;
	}
	/**
	 * The anti-flicker switch and the frequency are independent fields. A frequency is accepted
	 * whatever the switch field holds, since no setter looks at another field.
	 */
	public String getiEnableAntiFlicker() {
		return iEnableAntiFlicker;
	}
	public void setiEnableAntiFlicker(String iEnableAntiFlicker) {
		this.iEnableAntiFlicker = iEnableAntiFlicker;
	}
	public String getiFlickerFrequency() {
		return iFlickerFrequency;
	}
	public void setiFlickerFrequency(String iFlickerFrequency) {
		this.iFlickerFrequency = iFlickerFrequency;
	}
	public String getiExposureCompensation() {
		return iExposureCompensation;
	}
	public void setiExposureCompensation(String iExposureCompensation) {
		this.iExposureCompensation = iExposureCompensation;
	}
	public String getiEnableACM() {
		return iEnableACM;
	}
	public void setiEnableACM(String iEnableACM) {
		this.iEnableACM = iEnableACM;
	}
	/**
	 * The three ACM gain fields are kept apart from iEnableACM and are stored even if that flag
	 * was never set.
	 */
	public String getiACMGainLuma() {
		return iACMGainLuma;
	}
	public void setiACMGainLuma(String iACMGainLuma) {
		this.iACMGainLuma = iACMGainLuma;
	}
	public String getiACMGainHue() {
		return iACMGainHue;
	}
	public void setiACMGainHue(String iACMGainHue) {
		this.iACMGainHue = iACMGainHue;
	}
	public String getiACMGainSat() {
		return iACMGainSat;
	}
	public void setiACMGainSat(String iACMGainSat) {
		this.iACMGainSat = iACMGainSat;
	}
	/**
	 * Like every pair here, the setter replaces the stored reference outright; calling it twice
	 * keeps only the second string.
	 */
	public String getiEnableMasterCamera() {
		return iEnableMasterCamera;
	}
	public void setiEnableMasterCamera(String iEnableMasterCamera) {
		this.iEnableMasterCamera = iEnableMasterCamera;
	}
	/**
	 * Because this method is static, the JavaBeans Introspector does not treat it as a property.
	 * It returns the class constant rather than any per-instance value.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	
	
}
