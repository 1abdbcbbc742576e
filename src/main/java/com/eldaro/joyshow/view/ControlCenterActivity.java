/*
 * Runs one batch command against every camera in AppState.cameraList whose onlineStatus is neither
 * 0 nor 1: power off or on, clear or set open timing, record off or on, clear or set record
 * timing, or set the video bitrate. A button press, or a commandType extra of "1" or "2" at start,
 * picks a code from "1" to "9". runOperation stores that code and copies the camera queue, and one
 * pool task hands each camera to processCamera, which looks up the camera's server address over
 * HTTP and calls one sender that talks to the device through CommunicateWithDevice. Each camera
 * adds to successCount or failedCount, and once their sum reaches cameraCount the failed cameras
 * are retried, up to ten retry rounds, or finishOperation ends the run; progress goes into
 * logBuffer and reaches the screen through updateLog.
 */
package com.eldaro.joyshow.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.R;
import com.eldaro.joyshow.api.http.HttpUtil;
import com.eldaro.joyshow.api.http.NetworkUtil;
import com.eldaro.joyshow.bean.CameraOpenParam;
import com.eldaro.joyshow.bean.CameraRecordResponse;
import com.eldaro.joyshow.bean.CameraResponse;
import com.eldaro.joyshow.bean.DeviceServerInfo;
import com.eldaro.joyshow.bean.cemara.MyCamera;
import com.eldaro.joyshow.bean.setting.ChannelData;
import com.eldaro.joyshow.util.DialogUtil;
import com.eldaro.joyshow.util.LogUtil;
import com.eldaro.joyshow.util.ToastUtil;
import com.eldaro.joyshow.view.manager.MyBaseActivity;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements OnClickListener itself so that one onClick serves every button, telling them apart by
 * identity against the injected fields; initData also calls onClick directly to start an operation
 * without a tap.
 */
public class ControlCenterActivity extends MyBaseActivity implements View.OnClickListener {

	@InjectView(R.id.tv_online_camera_total_num)
	TextView tvOnlineCameraTotalNum;

	@InjectView(R.id.btn_close_all_camera)
	Button mBtnCloseAllCamera;
	@InjectView(R.id.btn_open_all_camera)
	Button mBtnOpenAllCamera;
	@InjectView(R.id.btn_close_all_camera_timing)
	Button mBtnCloseAllCameraTiming;
	@InjectView(R.id.btn_add_all_camera_timing_range)
	Button mBtnAddAllCameraTimingRange;
	@InjectView(R.id.btn_open_all_camera_timing)
	Button mBtnOpenAllCameraTiming;
	@InjectView(R.id.btn_close_all_camera_record)
	Button mBtnCloseAllCameraRecord;
	@InjectView(R.id.btn_open_all_camera_record)
	Button mBtnOpenAllCameraRecord;
	@InjectView(R.id.btn_close_all_camera_record_timing)
	Button mBtnCloseAllCameraRecordTiming;
	@InjectView(R.id.btn_add_all_camera_record_timing_range)
	Button mBtnAddAllCameraRecordTimingRange;
	@InjectView(R.id.btn_open_all_camera_record_timing)
	Button mBtnOpenAllCameraRecordTiming;
	@InjectView(R.id.btn_set_all_video_bitrate)
	Button mBtnSetAllVideoBitrate;
	@InjectView(R.id.et_input_video_bitrate)
	EditText mEtInputVideoBitrate;
	@InjectView(R.id.tv_log)
	TextView mTvLog;
	@InjectView(R.id.sv_log)
	ScrollView mSvLog;


	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	/**
	 * Integer division makes this equal to CPU_COUNT: with 4 processors, (2 * 4 + 1) / 2 = 9 / 2 =
	 * 4 threads.
	 */
	private static final int CORE_POOL_SIZE = (2 * CPU_COUNT + 1)/2;
	/**
	 * Fixed pool created in onCreate before initData, because initData can already start an
	 * operation; it runs both the per-round dispatcher task and the per-camera tasks, and
	 * onDestroy shuts it down.
	 */
	private ExecutorService executor;

	/**
	 * Credentials read from prefs in initData, with "" passed as the default; they are sent both
	 * in the HTTP lookup and in every device command.
	 */
	private String userGuid;
	private String token;
	private String phoneNumber;

	/**
	 * Code "1" to "9" of the current operation; runOperation writes it before any task of its
	 * round is submitted, and every processCamera task reads it to pick the sender.
	 */
	private String operationType;

	/** Appended by the pool threads and read on the main thread, so it is a StringBuffer. */
	private StringBuffer logBuffer;
	/**
	 * Cameras chosen in initData. onClick passes this queue to runOperation, which only copies it,
	 * so every button press works on the same set of cameras.
	 */
	private ConcurrentLinkedQueue<MyCamera> pendingCameras = new ConcurrentLinkedQueue<>();
	/**
	 * Cameras that failed in the current round. The senders and processCamera's catch add to it,
	 * and runOperation clears it after copying. Its contents become the next retry round and the
	 * list finishOperation reports.
	 */
	private ConcurrentLinkedQueue<MyCamera> failedCameras = new ConcurrentLinkedQueue<>();
	/**
	 * Outcomes of the current round, incremented from pool threads; runOperation zeroes both, and
	 * the completion check compares their sum with cameraCount.
	 */
	private AtomicInteger successCount = new AtomicInteger();
	private AtomicInteger failedCount = new AtomicInteger();
	/**
	 * Size of the round in progress: at first the number of queued cameras, then the number of
	 * failed cameras once a retry round starts. For example, 10 cameras with 3 failures make the
	 * retry round's cameraCount 3.
	 */
	private int cameraCount = 0;
	private CommunicateWithDevice deviceClient = new CommunicateWithDevice();
	/**
	 * Retry rounds run so far in the current operation; onClick resets it, and processCamera stops
	 * retrying once it reaches 10.
	 */
	private int retryCount = 0;

	/**
	 * Open-timing ranges collected from AddTimerActivity through onActivityResult; setOpenTiming
	 * sends this one shared object to every camera after setting its device-control value.
	 */
	private CameraResponse timingParams = new CameraResponse(0,new ArrayList<CameraOpenParam>());
	private CameraRecordResponse recordTimingParams = new CameraRecordResponse();

	{
        // Gives the record-timing params the same empty starting list as timingParams, so the size
        // and isEmpty checks in onClick and the adds in onActivityResult have a list to use.
        recordTimingParams.setCameraOpenParamList(new ArrayList<CameraOpenParam>());
    }

	//服务器那边那个页面进入一键操作   传进来的command ,1,2,  分别为 一键关机和开机
	private String commandType;

	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_control_center);
		// Views must be bound before initData, because its onClick call compares against the
		// button fields and writes to mTvLog.
		ButterKnife.inject(this);
        executor = Executors.newFixedThreadPool(CORE_POOL_SIZE);
		initData();
		// initViews runs after initData, so the count label shows the queue size initData set;
		// listeners are attached only here, but an operation requested by commandType has already
		// been started by a direct onClick call.
		initViews();
	}

	/**
	 * Fills pendingCameras, loads the credentials, and then starts an operation at once if
	 * commandType is "1" (close all) or "2" (open all); any other value, or none, leaves the
	 * screen waiting for a tap.
	 */
	private void initData() {
		for(MyCamera myCamera : AppState.cameraList){
			// Only cameras whose onlineStatus is neither 0 nor 1 are queued, so a list with
			// statuses 0, 1, 2, 2, 3 queues 3 cameras.
			if(myCamera.onlineStatus != 0 &&
					myCamera.onlineStatus != 1) {
                pendingCameras.add(myCamera);
            }
		}
		// initViews shows this count, and each log header repeats it.
		cameraCount = pendingCameras.size();
		userGuid = (String) prefs.get("userGUID","");
		token = (String) prefs.get("ACCESS_TOKEN","");
		phoneNumber = (String) prefs.get("uid", "");
		commandType = getIntent().getStringExtra("commandType");
		if(commandType != null){
			if("1".equals(commandType)){
				onClick(mBtnCloseAllCamera);
			}else if("2".equals(commandType)){
				onClick(mBtnOpenAllCamera);
			}
		}
	}

    private void initViews() {
        // Shows the number of queued cameras that initData counted.
        tvOnlineCameraTotalNum.setText(String.format("online camera total num is %d", cameraCount));
        mBtnCloseAllCamera.setOnClickListener(this);
        mBtnOpenAllCamera.setOnClickListener(this);
        mBtnCloseAllCameraTiming.setOnClickListener(this);
        mBtnAddAllCameraTimingRange.setOnClickListener(this);
        mBtnOpenAllCameraTiming.setOnClickListener(this);
        mBtnCloseAllCameraRecord.setOnClickListener(this);
        mBtnOpenAllCameraRecord.setOnClickListener(this);
        mBtnCloseAllCameraRecordTiming.setOnClickListener(this);
        mBtnAddAllCameraRecordTimingRange.setOnClickListener(this);
        mBtnOpenAllCameraRecordTiming.setOnClickListener(this);
        mBtnSetAllVideoBitrate.setOnClickListener(this);
    }

	/**
	 * Each operation button follows one pattern: start a fresh logBuffer with a header naming the
	 * operation and cameraCount, check any input the operation needs, show the progress dialog and
	 * call runOperation with its code. The two add-range buttons open a timer screen instead.
	 */
	@Override
	public void onClick(View v) {
		// With no queued cameras every button, the add-range ones included, does nothing.
		if(pendingCameras.size() == 0){
			return;
		}
		// Each new operation starts with a full ten retries.
		retryCount = 0;
		if (v == mBtnCloseAllCamera) {
			// A new buffer per operation, so the log shows only the current run; the pool tasks of
			// this run append to it.
			logBuffer = new StringBuffer();
			logBuffer.append("CloseAllCamera \n");
			logBuffer.append("***camera number=").append(cameraCount).append("***").append("\n");
			mTvLog.setText(logBuffer);
			DialogUtil.showProgressCancelable(context, "正在处理,请稍等...", false);
			runOperation("1",pendingCameras);
		} else if (v == mBtnOpenAllCamera) {
			logBuffer = new StringBuffer();
			logBuffer.append("OpenAllCamera \n");
			logBuffer.append("***camera number=").append(cameraCount).append("***").append("\n");
			mTvLog.setText(logBuffer);
			DialogUtil.showProgressCancelable(context, "正在处理,请稍等...", false);
			runOperation("2",pendingCameras);
		} else if (v == mBtnCloseAllCameraTiming) {
			logBuffer = new StringBuffer();
			logBuffer.append("CloseAllCameraTiming \n");
			logBuffer.append("***camera number=").append(cameraCount).append("***").append("\n");
			mTvLog.setText(logBuffer);
			DialogUtil.showProgressCancelable(context, "正在处理,请稍等...", false);
			runOperation("3",pendingCameras);
		} else if (v == mBtnAddAllCameraTimingRange) {
			List<CameraOpenParam> cameraOpenParams = timingParams.getCameraOpenParamList();
			// Caps the list at 25 ranges before opening the picker; the list grows only in
			// onActivityResult.
			if(cameraOpenParams.size() == 25){
				ToastUtil.showShort(context,"最多仅支持添加25个时间段");
				return;
			}
			Intent intent = new Intent(ControlCenterActivity.this, AddTimerActivity.class);
			intent.putExtra("flag", 0);
			// The cast to ArrayList selects putExtra's Serializable overload. It holds because
			// timingParams was built with an ArrayList.
			intent.putExtra("timerList", (ArrayList<CameraOpenParam>) cameraOpenParams);
			// Request code 104 sends the picked range to timingParams in onActivityResult.
			startActivityForResult(intent, 104);
		} else if (v == mBtnOpenAllCameraTiming) {
			logBuffer = new StringBuffer();
			logBuffer.append("OpenAllCameraTiming \n");
			logBuffer.append("***camera number=").append(cameraCount).append("***").append("\n");
			mTvLog.setText(logBuffer);
			// Opening timing needs at least one range. Closing timing (code "3") has no such check
			// and sends whatever ranges are stored.
			if (timingParams.getCameraOpenParamList().isEmpty()) {
				logBuffer.append("haven't add time range.");
				mTvLog.setText(logBuffer);
				return;
			}
			DialogUtil.showProgressCancelable(context, "正在处理,请稍等...", false);
			runOperation("4",pendingCameras);
		} else if (v == mBtnCloseAllCameraRecord) {
			logBuffer = new StringBuffer();
			logBuffer.append("CloseAllCameraRecord \n");
			logBuffer.append("***camera number=").append(cameraCount).append("***").append("\n");
			mTvLog.setText(logBuffer);
			DialogUtil.showProgressCancelable(context, "正在处理,请稍等...", false);
			runOperation("5",pendingCameras);
		} else if (v == mBtnOpenAllCameraRecord) {
			logBuffer = new StringBuffer();
			logBuffer.append("OpenAllCameraRecord \n");
			logBuffer.append("***camera number=").append(cameraCount).append("***").append("\n");
			mTvLog.setText(logBuffer);
			DialogUtil.showProgressCancelable(context, "正在处理,请稍等...", false);
			runOperation("6",pendingCameras);
		} else if (v == mBtnCloseAllCameraRecordTiming) {
			logBuffer = new StringBuffer();
			logBuffer.append("CloseAllCameraRecordTiming \n");
			logBuffer.append("***camera number=").append(cameraCount).append("***").append("\n");
			mTvLog.setText(logBuffer);
			DialogUtil.showProgressCancelable(context, "正在处理,请稍等...", false);
			runOperation("7",pendingCameras);
		} else if (v == mBtnAddAllCameraRecordTimingRange) {
			List<CameraOpenParam> cameraRecordOpenParams = recordTimingParams.getCameraOpenParamList();
			if(cameraRecordOpenParams.size() == 25){
				ToastUtil.showShort(context,"最多仅支持添加25个时间段");
				return;
			}
			Intent intent = new Intent(ControlCenterActivity.this,AddTimerRecordActivity.class);
			intent.putExtra("flag", 0);
			intent.putExtra("timerList", (ArrayList<CameraOpenParam>) cameraRecordOpenParams);
			// Request code 105 sends the picked range to recordTimingParams in onActivityResult.
			startActivityForResult(intent, 105);
		} else if (v == mBtnOpenAllCameraRecordTiming) {
			logBuffer = new StringBuffer();
			logBuffer.append("OpenAllCameraRecordTiming \n");
			logBuffer.append("***camera number=").append(cameraCount).append("***").append("\n");
			mTvLog.setText(logBuffer);
			if (recordTimingParams.getCameraOpenParamList().isEmpty()) {
				logBuffer.append("haven't add time range.");
				mTvLog.setText(logBuffer);
				return;
			}
			DialogUtil.showProgressCancelable(context, "正在处理,请稍等...", false);
			runOperation("8",pendingCameras);
		} else if (v == mBtnSetAllVideoBitrate) {
			logBuffer = new StringBuffer();
			logBuffer.append("SetAllVideoBitrate \n");
			logBuffer.append("***camera number=").append(cameraCount).append("***").append("\n");
			mTvLog.setText(logBuffer);
			// An empty bitrate field stops the operation; otherwise setVideoBitrate sends the text
			// exactly as typed.
			if (mEtInputVideoBitrate.getText().toString().length() == 0) {
				logBuffer.append("haven't input video bitrate.");
				mTvLog.setText(logBuffer);
				return;
			}
			DialogUtil.showProgressCancelable(context, "正在处理,请稍等...", false);
			runOperation("9",pendingCameras);
		}
	}

	/**
	 * Starts one round over the given cameras. It is called with pendingCameras for a new
	 * operation and with failedCameras for a retry.
	 */
	private void runOperation(String operationType,ConcurrentLinkedQueue<MyCamera> cameras) {
		this.operationType = operationType;
		// The completion check in processCamera waits for this many outcomes.
		cameraCount = cameras.size();
		successCount.set(0);
		failedCount.set(0);
		// Copying before the clear below matters on retries, where cameras is failedCameras
		// itself; without the copy the round would start empty. Example: 3 failed cameras are
		// copied, failedCameras is emptied, and the 3 are tried again.
		final ConcurrentLinkedQueue<MyCamera> snapshot = new ConcurrentLinkedQueue<>(cameras);
		failedCameras.clear();
		// The hand-out itself runs on the pool, so both a first round started from onClick and a
		// retry started from a pool thread return at once; this task only submits one
		// processCamera task per camera.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				for (MyCamera camera : snapshot) {
					processCamera(camera);
				}
			}
		});

	}

	/**
	 * Handles one camera on its own pool task: fetch the server address, run the sender for
	 * operationType, then record the outcome. When the round is complete, it decides between
	 * retrying and finishing.
	 */
	private void processCamera(final MyCamera camera) {
		executor.execute(new Runnable() {
			@SuppressLint("DefaultLocale")
			@Override
			public void run() {
				try {
					// Asks the web service which server the device is connected to, posting the
					// stored credentials and the camera's deviceGUID.
					Response response = HttpUtil.postForResponse("https://api.cameraservice.example/APPDevice/getDeviceConnetedServerInfo",
							new HttpUtil.NameValuePair("phoneNumber", phoneNumber),
							new HttpUtil.NameValuePair("token", token), new HttpUtil.NameValuePair("userGUID", userGuid),
							new HttpUtil.NameValuePair("deviceGUID", camera.deviceGUID));
					// An error status counts as a failure in the catch below, like any other.
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("HTTP " + response.code());
					}
					// Any exception from here on (a failed parse, a missing data object, a
					// non-numeric port or a sender throwing) lands in the catch and counts the
					// camera as failed.
					String json = response.body().string();
					DeviceServerInfo data = new Gson().fromJson(json, DeviceServerInfo.class);
					String ip = data.data.subDeviceManagerNetAddr;
					// Uses the app-wide port unless the reply carries a non-empty port string; a
					// value of "8000" is parsed to 8000.
					int port = AppState.subDevicePort;
					if(data.data.subDeviceManagerPort != null && !data.data.subDeviceManagerPort.isEmpty() && data.data.subDeviceManagerPort.length() != 0){
						port = Integer.parseInt(data.data.subDeviceManagerPort);
					}
					// On a normal return each sender has added one to successCount or failedCount,
					// and on failure it has also added the camera to failedCameras.
					if (operationType.equals("1")) { //CloseAllCamera
						switchCameraControl(ip,port,camera,false);
					} else if (operationType.equals("2")) { //OpenAllCamera
						switchCameraControl(ip,port,camera,true);
					} else if (operationType.equals("3")) { //CloseAllCameraTiming
						setOpenTiming(ip,port,camera,false);
					} else if (operationType.equals("4")) { //OpenAllCameraTiming
						setOpenTiming(ip,port,camera,true);
					} else if (operationType.equals("5")) { //CloseAllCameraRecord
						switchCameraRecord(ip,port,camera,false);
					} else if (operationType.equals("6")) { // OpenAllCameraRecord
						switchCameraRecord(ip,port,camera,true);
					} else if (operationType.equals("7")) { //CloseAllCameraRecordTiming
						setRecordTiming(ip,port,camera,false);
					} else if (operationType.equals("8")) { //OpenAllCameraRecordTiming
						setRecordTiming(ip,port,camera,true);
					} else if (operationType.equals("9")) { //SetAllVideoBitrate
						setVideoBitrate(ip,port,camera);
					}
				} catch (Exception e) {
					e.printStackTrace();
					failedCount.incrementAndGet();
					failedCameras.add(camera);
				}
				// Appended after every camera, so the log shows running totals such as "current
				// succeed=3,failed=1" once four cameras are done.
				logBuffer.append("\n");
				logBuffer.append(String.format("current succeed=%d,failed=%d", successCount.get(), failedCount.get()));
				updateLog();
				// The check and any retry or finish run under a lock shared by all tasks, so only
				// one task at a time compares the sum and starts the next step.
				synchronized (ControlCenterActivity.class) {
					// Becomes true once every camera of the round has an outcome, for example 4
					// succeeded plus 1 failed for 5 cameras.
					if (failedCount.get() + successCount.get() == cameraCount) {
						// successCount is zeroed before the decision. runOperation zeroes both
						// counters again for a retry, and finishOperation reads neither.
						successCount.set(0);
						if (failedCount.get() != 0) {
							//最多重试10次
							if (retryCount < 10) {
								retryCount++;
								// With no network available the operation ends here and shows a
								// Wi-Fi hint instead of starting another round.
								if (!NetworkUtil.isNetworkAvailable(context)) {
                                    finishOperation();
									DialogUtil.showWifiHint(context);
								} else {
									logBuffer.append("\n");
									logBuffer.append("***try time=").append(retryCount).append(",remaining camera number=").append(failedCount.get()).append("***");
									updateLog();
									// The next round runs over the cameras that failed in this
									// one; failedCount gives their number for the log line above.
									runOperation(operationType, failedCameras);
								}
							} else {
                                // After the tenth retry the remaining failures stand, and
                                // finishOperation lists them.
                                finishOperation();
							}
						} else {
                            finishOperation();
						}

					}
				}
			}
		});
	}

	/**
	 * Pool threads call this after writing to logBuffer. It posts the text update through handler
	 * instead of touching the views directly, and it queues the scroll as a second message so that
	 * it runs after the text has been set.
	 */
	private void updateLog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				mTvLog.setText(logBuffer.toString());
				// 自动翻滚
				handler.post(new Runnable() {
					@Override
					public void run() {
						mSvLog.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}
		});
	}

	/**
	 * Sends the power command as the JSON of a ChannelData, with iDeviceControl "2" to open and
	 * "1" to close. The camera counts as succeeded only when the reply contains
	 * "iGot":"iDeviceControl"; a null, empty or other reply counts it as failed.
	 */
	private void switchCameraControl(String ip, int port, MyCamera camera,boolean isOpen) {
		ChannelData channelData = new ChannelData();
		channelData.setiDeviceControl(isOpen ? "2" : "1");
		Gson gson = new Gson();
		String jsonControl = gson.toJson(channelData);
		String resultControl = deviceClient.setCameraUdp(userGuid, camera.getDeviceid(), token, ip, port, 4, jsonControl);
		if(resultControl != null && !resultControl.isEmpty() ){
			if(resultControl.contains("\"iGot\":\"iDeviceControl\"")){
				successCount.incrementAndGet();
				LogUtil.logWithTag("jdoe", " controlSwtichCamera result succeed=" + resultControl);
			}else {
				failedCount.incrementAndGet();
				failedCameras.add(camera);
				LogUtil.logWithTag("jdoe","controlSwtichCamera result failed=" + resultControl);
			}
		}else {
			failedCount.incrementAndGet();
			failedCameras.add(camera);
			LogUtil.logWithTag("jdoe", "controlSwtichCamera result failed=" + resultControl);
		}

	}

	/**
	 * Recording counterpart of switchCameraControl: iEnableRecord is "1" to open and "0" to close,
	 * and success needs a reply containing "iGot":"iEnableRecord".
	 */
	private void switchCameraRecord(String ip, int port, MyCamera camera,boolean isOpen) {
		ChannelData channelData = new ChannelData();
		channelData.setiEnableRecord(isOpen ? "1" : "0");
		Gson gson = new Gson();
		String jsonRecord = gson.toJson(channelData);
		String resultRecord = deviceClient.setCameraUdp(userGuid, camera.getDeviceid(), token, ip, port, 4, jsonRecord);
		if(resultRecord != null && !resultRecord.isEmpty() ){
			if(resultRecord.contains("\"iGot\":\"iEnableRecord\"")){
				successCount.incrementAndGet();
				LogUtil.logWithTag("jdoe", " controlSwtichCameraRecord result succeed=" + resultRecord);
			}else {
				failedCount.incrementAndGet();
				failedCameras.add(camera);
				LogUtil.logWithTag("jdoe","controlSwtichCameraRecord result failed=" + resultRecord);
			}
		}else {
			failedCount.incrementAndGet();
			failedCameras.add(camera);
			LogUtil.logWithTag("jdoe", "controlSwtichCameraRecord result failed=" + resultRecord);
		}

	}

	/**
	 * Sends the stored open-timing ranges wrapped as {"OpenTmSet": ...}, with deviceControl 4 for
	 * open and 2 for close. A reply that acknowledges either OpenTmSet or iDeviceControl counts as
	 * success.
	 */
	private void setOpenTiming(String ip, int port, MyCamera camera,boolean isOpen) {
        String guid = camera.getDeviceid();
		if (isOpen) {
			// timingParams is one object shared by every task of the round, and all of them write
			// the same value here because operationType stays fixed for the round.
			timingParams.setDeviceControl(4);
		} else {
			timingParams.setDeviceControl(2);
		}
		Map<String, CameraResponse> map = new HashMap<>();
		map.put("OpenTmSet", timingParams);
		String jsonTimerSetting = new Gson().toJson(map);
		LogUtil.log("拼装的通道数据 ---> " + jsonTimerSetting);
		if(jsonTimerSetting != null){
			String resultTimerSetting = deviceClient.setCameraUdp(userGuid, guid, token, ip, port, 4, jsonTimerSetting);
			if(resultTimerSetting != null && !resultTimerSetting.isEmpty()){
				if(resultTimerSetting.contains("\"iGot\":\"OpenTmSet\"") || resultTimerSetting.contains("\"iGot\":\"iDeviceControl\"")){
					successCount.incrementAndGet();
					LogUtil.logWithTag("jdoe", "setIsOpenCameraTiming result succeed=" + resultTimerSetting);
				}else {
					failedCount.incrementAndGet();
					failedCameras.add(camera);
					LogUtil.logWithTag("jdoe","setIsOpenCameraTiming result failed=" + resultTimerSetting);
				}
			}else {
				failedCount.incrementAndGet();
				failedCameras.add(camera);
				LogUtil.logWithTag("jdoe", "setIsOpenCameraTiming result failed=" + resultTimerSetting);
			}
		}else {
			failedCount.incrementAndGet();
			failedCameras.add(camera);
			LogUtil.logWithTag("jdoe","setIsOpenCameraTiming failed jsonTimerSetting == null");
		}

	}

	/**
	 * Record-timing counterpart of setOpenTiming: recordTimingParams goes under "RecTmSet" with
	 * deviceControl 3 for open and 1 for close, and a reply acknowledging RecTmSet or
	 * iEnableRecord counts as success.
	 */
	private void setRecordTiming(String ip, int port, MyCamera camera,boolean isOpen) {
		String guid = camera.getDeviceid();
		if (isOpen) {
			recordTimingParams.setDeviceControl(3);
		} else {
			recordTimingParams.setDeviceControl(1);
		}
		Map<String, CameraRecordResponse> map = new HashMap<>();
		map.put("RecTmSet", recordTimingParams);
		String jsonRecordTimerSetting = new Gson().toJson(map);
		LogUtil.log("拼装的通道数据 ---> " + jsonRecordTimerSetting);
		if(jsonRecordTimerSetting != null){
			String resultRecordTimerSetting = deviceClient.setCameraUdp(userGuid, guid, token, ip, port, 4, jsonRecordTimerSetting);
			if(resultRecordTimerSetting != null && !resultRecordTimerSetting.isEmpty()){
				if(resultRecordTimerSetting.contains("\"iGot\":\"RecTmSet\"") || resultRecordTimerSetting.contains("\"iGot\":\"iEnableRecord\"")){
					successCount.incrementAndGet();
					LogUtil.logWithTag("jdoe","setIsOpenCameraRecordTiming result succeed=" + resultRecordTimerSetting);
				} else {
					failedCount.incrementAndGet();
					failedCameras.add(camera);
					LogUtil.logWithTag("jdoe", "setIsOpenCameraRecordTiming result failed=" + resultRecordTimerSetting);
				}
			} else {
				failedCount.incrementAndGet();
				failedCameras.add(camera);
				LogUtil.logWithTag("jdoe", "setIsOpenCameraRecordTiming result failed=" + resultRecordTimerSetting);
			}
		} else {
			failedCount.incrementAndGet();
			failedCameras.add(camera);
			LogUtil.logWithTag("jdoe", "setIsOpenCameraRecordTiming failed jsonTimerSetting == null");
		}

	}

    /**
     * Changes only the bitrate. It reads the camera's current configuration first and sends it
     * back with the new value, so the other stream and audio fields keep the values the device
     * reported.
     */
    protected void setVideoBitrate(String ip, int port, final MyCamera camera) {
        // The first exchange asks the device for its configuration, and the reply is parsed
        // directly into a ChannelData.
        String configReply = deviceClient.setCameraUdp(userGuid, camera.getDeviceid(), token, ip, port, 4, "{\"iGetDeviceConfig\": 1}");
        if (configReply != null && !configReply.isEmpty()) {
            try {
                Gson gson = AppState.gson;
                ChannelData deviceConfig = gson.fromJson(configReply, ChannelData.class);
                ChannelData channelData = new ChannelData();
                channelData.setiEnableAudioIn(deviceConfig.getiEnableAudioIn());
                channelData.setiFlipImage(deviceConfig.getiFlipImage());
                channelData.setiNTSCPAL(deviceConfig.getiNTSCPAL());
                channelData.setiImageResolution(deviceConfig.getiImageResolution());
				// The bitrate is the EditText text as typed; onClick has only checked that it is
				// not empty.
				channelData.setiStreamBitrate(mEtInputVideoBitrate.getText().toString());
                channelData.setiStreamFps(deviceConfig.getiStreamFps());
                // The main-stream user option is sent as "0" whatever the device reported.
                channelData.setiMainStreamUserOption("0");
                channelData.setiAudioVol(deviceConfig.getiAudioVol());
                channelData.setiEnableAudioOut(deviceConfig.getiEnableAudioOut());
                String jsonChannelData = new Gson().toJson(channelData);
                LogUtil.print("拼装的通道数据 ---> " + jsonChannelData);
                if (jsonChannelData != null) {
                    String result = deviceClient.setCameraUdp(userGuid, camera.getDeviceid(), token, ip, port, 4, jsonChannelData);
                    if (result != null && !result.isEmpty()) {
                        // Success is judged by an acknowledgement of iStreamFps, one of the fields
                        // sent.
                        if(result.contains("\"iGot\":\"iStreamFps\"")){
							successCount.incrementAndGet();
							LogUtil.logWithTag("jdoe","setAllVideoBitrate result succeed=" + result);
						}else{
							failedCount.incrementAndGet();
							failedCameras.add(camera);
							LogUtil.logWithTag("jdoe","setAllVideoBitrate result failed=" + result);
						}
                    }else {
						failedCount.incrementAndGet();
						failedCameras.add(camera);
						LogUtil.logWithTag("jdoe", "setAllVideoBitrate result failed=" + result);
					}
                } else {
					failedCount.incrementAndGet();
					failedCameras.add(camera);
					LogUtil.logWithTag("jdoe", "setAllVideoBitrate result failed=" + configReply);
                }
            } catch (Exception e) {
                // A reply that cannot be parsed into ChannelData, or an exception during the
                // second exchange, ends up here and fails only this camera.
                e.printStackTrace();
				failedCount.incrementAndGet();
				failedCameras.add(camera);
				LogUtil.logWithTag("jdoe", "setAllVideoBitrate result failed=" + configReply);
            }
        }else {
			failedCount.incrementAndGet();
			failedCameras.add(camera);
			LogUtil.logWithTag("jdoe", "setAllVideoBitrate result failed=" + configReply);
		}
	}


    /**
     * Ends an operation: dismisses the dialogs, appends either the cameras still in failedCameras
     * (by their toString) or a no-error line, and pushes the log to the screen. When the screen
     * was opened with a commandType, it returns those cameras under "failed_cameras" with result
     * code 200 and closes.
     */
    void finishOperation() {
		DialogUtil.dismissAll();
		if(!failedCameras.isEmpty()){
			logBuffer.append("\n");
			logBuffer.append("finished.have error:\n");
			logBuffer.append("failed cameras:").append("\n");
			for(MyCamera failedCamera : failedCameras){
				logBuffer.append(failedCamera.toString()).append("\n");
			}
		}else{
			logBuffer.append("\n");
			logBuffer.append("finished.no error");
		}
		updateLog();

		//服务器一键操作 完成 返回服务器
		if(commandType != null){
			Intent intent = new Intent();
			// The queue is passed as a Serializable extra.
			intent.putExtra("failed_cameras",failedCameras);
			setResult(200,intent);
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		// The pool's threads end with the screen; work a running round hands out after this is
		// dropped.
		((ThreadPoolExecutor) executor).setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
		// shutdown lets queued and running tasks finish but accepts no new ones.
		executor.shutdown();
		super.onDestroy();
	}

	/**
	 * Adds a range picked in AddTimerActivity (104) or AddTimerRecordActivity (105) to the
	 * matching list when the returned operation is "ADD". resultCode is not checked, and a null
	 * Intent changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
			case 104:
				if (data != null) {
					if (data.getStringExtra("operation").equals("ADD")) {
						CameraOpenParam cameraOpenParam = data.getParcelableExtra("openParam");
						timingParams.getCameraOpenParamList().add(cameraOpenParam);
					}
				}
				break;
			case 105:
				if (data != null) {
					if (data.getStringExtra("operation").equals("ADD")) {
						CameraOpenParam cameraOpenParam = data.getParcelableExtra("openParam");
						recordTimingParams.getCameraOpenParamList().add(cameraOpenParam);
					}
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
