/*
 * Activity screen for a device channel's stream and audio settings: input and output volume,
 * bitrate, frame rate, image resolution, image flip, NTSC or PAL, and a quality preset. onCreate
 * reads the device type from deviceId, chooses which controls show and which resolution list
 * applies, then fills the form from the shared AppState.channelData. Saving validates the form and
 * then takes one of two paths: it keeps the custom values (option "0"), or it writes a preset into
 * the form through applyPreset. submitChannelData then serializes the widgets into a new
 * ChannelData as JSON and sends it. handleResponse copies the same widget values into
 * AppState.channelData only when the reply contains the iStreamFps marker. Device types 0, 3, 4
 * and 32 form one group throughout, with their own resolution list, index offset and bitrate
 * limit.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.R;
import com.eldaro.joyshow.api.http.NetworkUtil;
import com.eldaro.joyshow.bean.setting.ChannelData;
import com.eldaro.joyshow.util.DeviceTypeUtil;
import com.eldaro.joyshow.util.DialogUtil;
import com.eldaro.joyshow.util.LogUtil;
import com.eldaro.joyshow.util.ToastUtil;
import com.google.gson.Gson;

/**
 * 音频设置
 */
public class SettingCameraAudio extends SettingBaseActivity implements
		View.OnClickListener {

	/**
	 * Clicking it resets only the bitrate field to 512; the other fields keep their values.
	 */
	@InjectView(R.id.tv_default_value)
	TextView tv_default_value;// 恢复默认设置

	/**
	 * Its state shows or hides ll_setting_volume, decides whether the input volume is validated on
	 * save, and is sent as iEnableAudioIn "1" or "0".
	 */
	@InjectView(R.id.checkbox_meat)
	CheckBox checkbox_meat;// 音频输入

	/**
	 * Shows or hides ll_setting_output_volume and is sent as iEnableAudioOut "1" or "0".
	 */
	@InjectView(R.id.checkbox_output_voice)
	CheckBox checkbox_output_voice;
	/**
	 * Holds 0 to 100: the add and subtract buttons step it by one inside that range, and save
	 * refuses values outside it while output is on.
	 */
	@InjectView(R.id.et_output_volume)
	EditText et_output_volume;
	@InjectView(R.id.ib_setting_sub_output_voice)
	ImageButton ib_setting_sub_output_voice;// 减少按钮
	@InjectView(R.id.ib_setting_add_output_voice)
	ImageButton ib_setting_add_output_voice;// 增大按钮
	@InjectView(R.id.ll_setting_output_volume)
	LinearLayout ll_setting_output_volume;// 音量布局
	/**
	 * Shown only when deviceType is 4; onCreate hides it for any other type.
	 */
	@InjectView(R.id.ll_audio_output)
	LinearLayout ll_audio_output;
	@InjectView(R.id.view_audio_output_separate_line)
	View view_audio_output_separate_line;

	// 高级设置
	@InjectView(R.id.et_codeStream)
	EditText et_codeStream;// 自定义码流值

	/**
	 * Positions 0 to 6 stand for 4, 8, 12, 16, 20, 24 and 28 fps, so fps = (position + 1) * 4; for
	 * example, position 3 is 16, the default.
	 */
	@InjectView(R.id.spinner_frameRate)
	Spinner spinner_frameRate;// 帧率设置

	@InjectView(R.id.radio_normal)
	RadioButton radio_normal;// 正常取像
	@InjectView(R.id.radio_convert)
	RadioButton radio_convert;// 水平/垂直反转

	@InjectView(R.id.rb_vs_ntsc)
	RadioButton rb_vs_ntsc;// NTSC
	@InjectView(R.id.rb_vs_pal)
	RadioButton rb_vs_pal;// PAL

	/**
	 * The list and the meaning of a position depend on the device type: group types save position
	 * + 1 and others save position + 2, and the value "5" has special places on both sides.
	 */
	@InjectView(R.id.spinner_imageResolution)
	Spinner spinner_imageResolution;// 图像分辨率选择

	/**
	 * Checked means custom mode: the preset group is cleared, and save sends option "0" with the
	 * form's own values.
	 */
	@InjectView(R.id.cb_advanceSetting)
	CheckBox cb_advanceSetting;// 高级设置
	@InjectView(R.id.ll_advanceSetting)
	LinearLayout ll_advanceSetting;// 高级设置

	// 快速设置
	@InjectView(R.id.rg_denfinition)
	RadioGroup rg_denfinition; // 清晰度选择
	/**
	 * Hidden for types 2, 8 and 16 by updateVisibility; as a preset it is sent as option "1".
	 */
	@InjectView(R.id.rb_1080)
	RadioButton rb_1080;// 1080p
	@InjectView(R.id.rb_720)
	RadioButton rb_720;// 720p
	@InjectView(R.id.rb_sd)
	RadioButton rb_sd;// 标清
	@InjectView(R.id.rb_smooth)
	RadioButton rb_smooth;// 流畅

	@InjectView(R.id.ll_setting_volume)
	LinearLayout ll_setting_volume;// 音量布局
	@InjectView(R.id.ib_setting_sub)
	ImageButton ib_setting_sub;// 减少按钮
	@InjectView(R.id.ib_setting_add)
	ImageButton ib_setting_add;// 增大按钮
	/**
	 * Input volume, 0 to 100, filled from iAudioVol or 95 and sent trimmed.
	 */
	@InjectView(R.id.et_volume)
	EditText et_volume;// 音量

	/**
	 * updateVisibility makes it visible whatever the type.
	 */
	@InjectView(R.id.ll_customSettings)
	LinearLayout ll_customSettings;// 自定义设置区域

	@InjectView(R.id.rl_screenOrientation)
	RelativeLayout rl_screenOrientation;// 屏幕取像方向
	@InjectView(R.id.rl_videoFormat)
	RelativeLayout rl_videoFormat;// 当前的视频制式
	@InjectView(R.id.tv_videoFormat_desc1)
	TextView tv_videoFormat_desc1;// 当前的视频制式描述1
	@InjectView(R.id.tv_videoFormat_desc2)
	TextView tv_videoFormat_desc2;// 当前的视频制式描述2
	@InjectView(R.id.tv_denfinition_desc)
	TextView tv_denfinition_desc;// 清晰度的描述

	@InjectView(R.id.view_line_screenOrientation)
	View view_line_screenOrientation;// 屏幕取像方向分割线
	@InjectView(R.id.view_line_videoFormat)
	View view_line_videoFormat;// 当前的视频制式分割线

	@InjectView(R.id.tv_denfinition_sd_desc)
	TextView tv_denfinition_sd_desc;// 标清描述

	@InjectView(R.id.tv_actionbar_desc)
	TextView tv_actionbar_desc;
	@InjectView(R.id.iv_back)
	ImageView iv_back;// 返回键
	@InjectView(R.id.tv_codeStream_desc)
	TextView tv_codeStream_desc;// 自定义码流值的描述

	private ArrayAdapter<CharSequence> resolutionAdapter;// 图像分辨率适配器
	private ArrayAdapter<CharSequence> frameRateAdapter;// 帧率适配器

	private int deviceType;// 根据设备的 type 做不同的流程
	/**
	 * Option of the last submit: "0" for custom or "1" to "4" for a preset. Each save path sets it
	 * before submitChannelData, and handleResponse stores it in AppState.channelData.
	 */
	private String mainStreamOption = "4";

	/**
	 * Types 2, 8 and 16 hide the 1080 preset and its description; types 3 and 4 and any other type
	 * show them. Whatever the type, the custom area, the orientation and video-format rows with
	 * their lines and descriptions, and the input volume row are then made visible, so a row
	 * hidden in the layout shows after this call.
	 */
	private void updateVisibility(int type) {
		switch (type) {
		case 2:
			rb_1080.setVisibility(View.GONE);
			tv_denfinition_desc.setVisibility(View.GONE);
			break;
		case 3:
			rb_1080.setVisibility(View.VISIBLE);
			tv_denfinition_desc.setVisibility(View.VISIBLE);
			break;
		case 4:
			rb_1080.setVisibility(View.VISIBLE);
			tv_denfinition_desc.setVisibility(View.VISIBLE);
			break;
		case 8:
			rb_1080.setVisibility(View.GONE);
			tv_denfinition_desc.setVisibility(View.GONE);
			break;
		case 16:
			rb_1080.setVisibility(View.GONE);
			tv_denfinition_desc.setVisibility(View.GONE);
			break;
		default:
			rb_1080.setVisibility(View.VISIBLE);
			tv_denfinition_desc.setVisibility(View.VISIBLE);
			break;
		}

		ll_customSettings.setVisibility(View.VISIBLE);
		view_line_screenOrientation.setVisibility(View.VISIBLE);
		rl_screenOrientation.setVisibility(View.VISIBLE);
		rl_videoFormat.setVisibility(View.VISIBLE);
		view_line_videoFormat.setVisibility(View.VISIBLE);
		tv_videoFormat_desc1.setVisibility(View.VISIBLE);
		tv_videoFormat_desc2.setVisibility(View.VISIBLE);
		ll_setting_volume.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.btn_low_stream_4cif)
    public void onClickLowStream4CIF(){
        // Fills the form with a low-bandwidth choice and does not save. Group types take
        // resolution position 2 and others position 1; the bitrate becomes 128 and the frame rate
        // position 1 (8 fps). Setting the text runs the bitrate watcher, and the caret moves to
        // the end.
        if (deviceType == 0
                || deviceType == 3
                || deviceType == 4
                || deviceType == 32) {
            spinner_imageResolution.setSelection(2);// 低流畅 4cif
        } else {
            spinner_imageResolution.setSelection(1);// 低流畅 4cif
        }
        et_codeStream.setText("128");
        et_codeStream.setSelection(et_codeStream.getText().toString().trim().length());
        spinner_frameRate.setSelection(1);
    }


    @OnClick(R.id.btn_low_stream_720_256)
    public void onClickLowStream720_256(){
        // Like the 4CIF handler, but with bitrate 256 and resolution position 1 for group types or
        // 0 for others. In preset mode, save overwrites these fields through applyPreset, so they
        // are kept only when advanced mode is on.
        if (deviceType == 0
                || deviceType == 3
                || deviceType == 4
                || deviceType == 32) {
            spinner_imageResolution.setSelection(1);// 低流畅 720
        } else {
            spinner_imageResolution.setSelection(0);// 低流畅 720
        }
        et_codeStream.setText("256");
        et_codeStream.setSelection(et_codeStream.getText().toString().trim().length());
        spinner_frameRate.setSelection(1);
    }

    @OnClick(R.id.btn_low_stream_720_512)
    public void onClickLowStream720_512(){
        // Differs from onClickLowStream720_256 only in the bitrate, 512.
        if (deviceType == 0
                || deviceType == 3
                || deviceType == 4
                || deviceType == 32) {
            spinner_imageResolution.setSelection(1);// 低流畅 720
        } else {
            spinner_imageResolution.setSelection(0);// 低流畅 720
        }
        et_codeStream.setText("512");
        et_codeStream.setSelection(et_codeStream.getText().toString().trim().length());
        spinner_frameRate.setSelection(1);
    }


    @OnClick(R.id.iv_back)
    public void onClickBack(){
        // Closes the screen without sending anything; AppState.channelData stays as it was.
        finish();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ButterKnife.inject, because injection looks up every id in
		// it and fails on any required view that is absent.
		setContentView(R.layout.activity_setting_camera_audio);
		ButterKnife.inject(this);

		initFromIntent(getIntent());// 必须接下去调用

		// deviceId is inherited state set by initFromIntent. Without it the screen shows a toast
		// and closes before any view setup, so the code below can assume it is set.
		if (TextUtils.isEmpty(deviceId)) {
			ToastUtil.showShort(context, "\u6ca1\u6709\u83b7\u53d6\u5230\u8bbe\u5907ID");
			finish();
			return;
		}

		tv_actionbar_desc.setText("\u97f3\u89c6\u9891\u8bbe\u7f6e");

		// submitButton is inherited; here only its click is wired, to this class's onClick.
		submitButton = (Button) findViewById(R.id.btn_save);

		// The type decides visibility, the resolution list, the bitrate limits and the index
		// offsets below, so it must be known before the adapters are built.
		deviceType = DeviceTypeUtil.getDeviceType(deviceId);// 获得设备的type
		updateVisibility(deviceType);

		// Group types use the iamgeResolution array; every other type uses iamgeResolution2 and
		// gets a different bitrate hint text.
		if (deviceType == 0
				|| deviceType == 3
				|| deviceType == 4
				|| deviceType == 32) {
			resolutionAdapter = ArrayAdapter.createFromResource(this,
					R.array.iamgeResolution, android.R.layout.simple_spinner_item);
		} else {
			tv_codeStream_desc.setText("\u8bf7\u6839\u636e\u60a8\u7684\u5e26\u5bbd\u9009\u62e9\u5408\u9002\u7684\u7801\u6d41(128~1024)");
			resolutionAdapter = ArrayAdapter.createFromResource(this,
					R.array.iamgeResolution2,
					android.R.layout.simple_spinner_item);
		}

		resolutionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_imageResolution.setAdapter(resolutionAdapter);
		// Position 1 is only a start value; when AppState.channelData is present, the stored
		// resolution replaces it further down.
		spinner_imageResolution.setSelection(1);

		// Both item listeners do nothing; the selected positions are read only when saving.
		spinner_imageResolution.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

		frameRateAdapter = ArrayAdapter.createFromResource(this, R.array.frameRate,
						android.R.layout.simple_spinner_item);
		frameRateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner_frameRate.setAdapter(frameRateAdapter);
		spinner_frameRate.setSelection(3);// 选择帧率 16 fps

		spinner_frameRate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

		// 添加监听事件
		submitButton.setOnClickListener(this);
		tv_default_value.setOnClickListener(this);// 恢复默认

		// 监听码流变化
		et_codeStream.addTextChangedListener(new TextWatcher() {

            // Runs on every edit, including each setText in this class. Empty text only shows a
            // toast. Above the cap, the text is replaced with the cap, which runs this watcher
            // again; the new value equals the cap and is not over it, so it stops there. For
            // example, a non-group type typing 2000 ends with 1024.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.showShort(SettingCameraAudio.this, "\u7801\u6d41\u503c\u4e0d\u80fd\u4e3a\u7a7a");
                } else {
                    int streamValue = Integer.parseInt(s.toString());

                    // Non-group types are capped at 1024 and group types at 10000. Only the upper
                    // bound is enforced while typing; the lower bound of 128 is checked on save.
                    if (deviceType != 0
                            && deviceType != 3
                            && deviceType != 4
                            && deviceType != 32) {
                        if (streamValue > 1024) {
                            ToastUtil.showShort(SettingCameraAudio.this, "\u89c6\u9891\u7801\u6d41\u6700\u5927\u503c\u662f 1024");
                            et_codeStream.setText("1024");
                        }
                    } else {
                        if (streamValue > 10000) {
                            ToastUtil.showShort(SettingCameraAudio.this, "\u89c6\u9891\u7801\u6d41\u6700\u5927\u503c\u662f 10000");
                            et_codeStream.setText("10000");
                            et_codeStream.setSelection(et_codeStream.getText()
                                    .toString().length());
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


		// 设置音频输入checkbox的监听事件
		checkbox_meat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                ll_setting_volume
                        .setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

		// 设置音频输出checkbox的监听事件
		checkbox_output_voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                ll_setting_output_volume
                        .setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

		// 设置音量加减按钮的监听事件，达到等级
		ib_setting_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty text changes nothing, and at 100 the value stays: for example, 99 becomes
                // 100 and a second tap leaves 100. The caret is moved to the end in every case.
                String volumeText = et_volume.getText().toString();// 获取到当前的输入值
                if (!TextUtils.isEmpty(volumeText)) {
                    if (Integer.parseInt(volumeText) < 100) {
                        volumeText = String.valueOf(Integer
                                .parseInt(volumeText) + 1);// 增大1个等级
                        et_volume.setText(volumeText);// 显示增加1级的音量
                    }
                }

                et_volume.setSelection(et_volume.getText().toString().trim()
                        .length());// 从最后一位开始输入
            }
        });


		ib_setting_sub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirror of the add button with a floor of 0: 1 becomes 0, and 0 stays 0.
                String volumeText = et_volume.getText().toString();// 获取到当前的输入值
                if (!TextUtils.isEmpty(volumeText)) {
                    if (Integer.parseInt(volumeText) > 0) {
                        volumeText = String.valueOf(Integer
                                .parseInt(volumeText) - 1);// 减少1个等级
                        et_volume.setText(volumeText);// 显示减少1级的音量
                    }
                }

                et_volume.setSelection(et_volume.getText().toString().trim()
                        .length());// 从最后一位开始输入
            }
        });

		ib_setting_add_output_voice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same stepping as the input volume buttons, applied to et_output_volume with the
                // same 0 to 100 range.
                String volumeText = et_output_volume.getText().toString();// 获取到当前的输入值
                if (!TextUtils.isEmpty(volumeText)) {
                    if (Integer.parseInt(volumeText) < 100) {
                        volumeText = String.valueOf(Integer
                                .parseInt(volumeText) + 1);// 增大1个等级
                        et_output_volume.setText(volumeText);// 显示增加1级的音量
                    }
                }

                et_output_volume.setSelection(et_output_volume.getText()
                        .toString().trim().length());// 从最后一位开始输入
            }
        });

		ib_setting_sub_output_voice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String volumeText = et_output_volume.getText().toString();// 获取到当前的输入值
                if (!TextUtils.isEmpty(volumeText)) {
                    if (Integer.parseInt(volumeText) > 0) {
                        volumeText = String.valueOf(Integer
                                .parseInt(volumeText) - 1);// 减少1个等级
                        et_output_volume.setText(volumeText);// 显示减少1级的音量
                    }
                }

                et_output_volume.setSelection(et_output_volume.getText().toString().trim().length());// 从最后一位开始输入
            }
        });

		cb_advanceSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                ll_advanceSetting.setVisibility(isChecked ? View.VISIBLE
                        : View.GONE);

                // Entering advanced mode leaves no preset checked while the custom values apply.
                if (isChecked) {
                    rg_denfinition.clearCheck();// 通过高级设置来区分
                } else {
                    // Leaving advanced mode re-checks the preset saved in AppState and does not
                    // keep the current selection. A missing, empty, "0" or unknown option checks SD.
                    if (AppState.channelData == null
                            || TextUtils.isEmpty(AppState.channelData.getiMainStreamUserOption())
                            || "0".equals(AppState.channelData
                            .getiMainStreamUserOption())) {
                        rb_sd.setChecked(true);// 默认选择标清
                    } else {
                        // Options 1 to 4 map to 1080, 720, SD and smooth, the same option strings
                        // that save sends for those presets.
                        switch (Integer.parseInt(AppState.channelData
                                .getiMainStreamUserOption())) {
                            case 1:
                                rb_1080.setChecked(true);
                                break;
                            case 2:
                                rb_720.setChecked(true);
                                break;
                            case 3:
                                rb_sd.setChecked(true);
                                break;
                            case 4:
                                rb_smooth.setChecked(true);
                                break;
                            default:
                                rb_sd.setChecked(true);
                                break;
                        }
                    }
                }
            }
        });


		// Without stored channel data, the start selections above stay, and the volume and bitrate
		// fields are not filled.
		if (AppState.channelData != null) {

			// A nonzero option checks its preset radio, and an unknown nonzero value checks none.
			// An empty or "0" option means custom mode: the advanced box is checked, and its
			// listener, which runs when the box was unchecked, shows the advanced area.
			if (!TextUtils.isEmpty(AppState.channelData
					.getiMainStreamUserOption())
					&& Integer.parseInt(AppState.channelData
							.getiMainStreamUserOption()) != 0) {
				switch (Integer.parseInt(AppState.channelData
						.getiMainStreamUserOption())) {
				case 1:
					rb_1080.setChecked(true);
					break;
				case 2:
					rb_720.setChecked(true);
					break;
				case 3:
					rb_sd.setChecked(true);
					break;
				case 4:
					rb_smooth.setChecked(true);
					break;

				default:
					break;
				}
			} else {
                rg_denfinition.clearCheck();
                cb_advanceSetting.setChecked(true);// 如果选择的是自定义取像则要选择弹出自定义设置区域
			}

			// Reverses the offset used when saving. For non-group types, "5" goes to position 2, a
			// value above 5 to position 1, and any other value to value minus 2, so "3" gives 1.
			// For group types, "5" goes to 3, above 5 to 1, and otherwise value minus 1, so "2"
			// gives 1.
			if (AppState.channelData.getiImageResolution() != null) {
				if (deviceType != 0
						&& deviceType != 3
						&& deviceType != 4
						&& deviceType != 32) {
					if (AppState.channelData.getiImageResolution().equals("5")) {
						spinner_imageResolution.setSelection(2);
					} else {
						spinner_imageResolution.setSelection(Integer.parseInt(AppState.channelData.getiImageResolution()) > 4 ? 1 : Integer.parseInt(AppState.channelData.getiImageResolution()) - 2);
					}
				} else {
					if (AppState.channelData.getiImageResolution().equals("5")) {
						spinner_imageResolution.setSelection(3);
					} else {
						spinner_imageResolution.setSelection(Integer.parseInt(AppState.channelData.getiImageResolution()) > 4 ? 1 : Integer.parseInt(AppState.channelData.getiImageResolution()) - 1);
					}
				}
			} else {
				spinner_imageResolution.setSelection(1);// 默认取像的图像设置
			}

			// 音频输入开关状态
			checkbox_meat.setChecked("1".equals(AppState.channelData.getiEnableAudioIn()));

			// 水平垂直的反转状态
			if ("0".equals(AppState.channelData.getiFlipImage())) {
				radio_normal.setChecked(true);
			} else {
				radio_convert.setChecked(true);
			}

			// Only an exact "1" selects NTSC; null or any other value selects PAL, which save
			// sends as "2". Flip above works the same way, with an exact "0" for normal.
			if ("1".equals(AppState.channelData.getiNTSCPAL())) {
				rb_vs_ntsc.setChecked(true);
			} else {
				rb_vs_pal.setChecked(true);
			}

			// 默认值为：512
			et_codeStream
					.setText(AppState.channelData.getiStreamBitrate() != null ? AppState.channelData
							.getiStreamBitrate() : "512");
			// Setting the bitrate text above runs the watcher, so a stored value over the type's
			// cap is clamped here. A frame rate outside 4 to 28 in steps of 4 leaves the spinner
			// at its earlier position.
			if (TextUtils.isEmpty(AppState.channelData.getiStreamFps())) {
				spinner_frameRate.setSelection(3); // 默认帧率16
			} else {
				// 帧率：4,8,12,16,20,24,28
				int streamFpsValue = Integer.parseInt(AppState.channelData
						.getiStreamFps());
				switch (streamFpsValue) {
				case 4:
					spinner_frameRate.setSelection(0);
					break;
				case 8:
					spinner_frameRate.setSelection(1);
					break;
				case 12:
					spinner_frameRate.setSelection(2);
					break;
				case 16:
					spinner_frameRate.setSelection(3);
					break;
				case 20:
					spinner_frameRate.setSelection(4);
					break;
				case 24:
					spinner_frameRate.setSelection(5);
					break;
				case 28:
					spinner_frameRate.setSelection(6);
					break;

				default:
					break;
				}
			}
			// 设置默认值 95
			et_volume
					.setText(AppState.channelData.getiAudioVol() != null ? AppState.channelData
							.getiAudioVol() : "95");

			// 设置音频输出的默认值为100
			et_output_volume
					.setText(AppState.channelData.getiAudioOutVol() != null ? AppState.channelData
							.getiAudioOutVol() : "100");
		}

		// The audio output section is shown only for type 4. Other types hide it and leave
		// checkbox_output_voice as it is.
		if (deviceType != 4) {
            ll_audio_output.setVisibility(View.GONE);
            view_audio_output_separate_line.setVisibility(View.GONE);
        } else {// 获取数据更改视图

            // Audio output counts as on unless the stored flag is exactly "0". That includes a
            // missing flag or config.
            if (AppState.channelData == null || AppState.channelData.getiEnableAudioOut() == null
                    || !AppState.channelData.getiEnableAudioOut().equals("0")) {
                checkbox_output_voice.setChecked(true);// 默认是开
            } else {
                checkbox_output_voice.setChecked(false);
            }
        }
	}

	@Override
	public void onClick(View v) {
		// Handles save and the default-value text. Save checks in this order: the network, the
		// input volume when input is on, the output volume when output is on, then either the
		// custom bitrate or a preset. The first failure shows a toast and returns without sending.
		switch (v.getId()) {
		case R.id.btn_save:

			if (!NetworkUtil.isNetworkAvailable(context)) {
				ToastUtil.showShortRes(context,
						R.string.prompt_network_connect_please);
				return;
			}

			if (checkbox_meat.isChecked()) { // 如果选中了音频输入

				if (TextUtils.isEmpty(et_volume.getText().toString().trim())) {
					ToastUtil.showShort(context, "\u8f93\u5165\u97f3\u91cf\u4e0d\u80fd\u4e3a\u7a7a");
					return;
				}
				// The range is inclusive: 101 is refused and 100 passes.
				if (Integer.parseInt(et_volume.getText().toString().trim()) > 100
						|| Integer.parseInt(et_volume.getText().toString()
								.trim()) < 0) {
					ToastUtil.showShort(context, "\u8f93\u5165\u97f3\u91cf\u8303\u56f4\u662f0 - 100");
					return;
				}
			}

			if (checkbox_output_voice.isChecked()) {
				if (TextUtils
						.isEmpty(et_output_volume.getText().toString().trim())) {
					ToastUtil.showShort(context, "\u8f93\u51fa\u97f3\u91cf\u4e0d\u80fd\u4e3a\u7a7a");
					return;
				}

				if (Integer.parseInt(et_output_volume.getText().toString()
						.trim()) > 100
						|| Integer.parseInt(et_output_volume.getText()
								.toString().trim()) < 0) {
					ToastUtil.showShort(context, "\u8f93\u51fa\u97f3\u91cf\u8303\u56f4\u662f0 - 100");
					return;
				}
			}

			// Custom mode: the bitrate must lie in 128 to 10000 for group types or 128 to 1024 for
			// others, both inclusive. The network is checked again before the form is sent
			// unchanged with option "0".
			if (cb_advanceSetting.isChecked()) {

				String streamValue = et_codeStream.getText().toString(); // 获取码流的值

				if (TextUtils.isEmpty(streamValue)) {
					ToastUtil.showShort(SettingCameraAudio.this, "\u7801\u6d41\u503c\u4e0d\u80fd\u4e3a\u7a7a");
					return;
				}

				if (deviceType == 0
						|| deviceType == 3
						|| deviceType == 4
						|| deviceType == 32) {
					if (Integer.parseInt(streamValue) < 128
							|| Integer.parseInt(streamValue) > 10000) {
						ToastUtil.showShort(SettingCameraAudio.this,
								"\u89c6\u9891\u7801\u6d41\u503c\u7684\u8303\u56f4\u662f128-10000");
						return;
					}
				} else {
					if (Integer.parseInt(streamValue) < 128
							|| Integer.parseInt(streamValue) > 1024) {
						ToastUtil.showShort(SettingCameraAudio.this,
								"\u89c6\u9891\u7801\u6d41\u503c\u7684\u8303\u56f4\u662f128-1024");
						return;
					}
				}

				if (!NetworkUtil.isNetworkAvailable(context)) {
					DialogUtil.showWifiHint(context);
					return;
				}

				// 高级设置，主码流默认选择第一个：0
				String streamCustomLevel = "0";
				// Must be set before submitting, because handleResponse stores it once the reply
				// arrives.
				mainStreamOption = streamCustomLevel;
				// 自定义码流的流程
				submitChannelData(streamCustomLevel);// 提交数据
			} else {
				// Preset mode: applyPreset overwrites resolution, bitrate and frame rate in the
				// form first, because submitChannelData reads the widgets and not these arguments.
				int checkedId = rg_denfinition.getCheckedRadioButtonId();
				switch (checkedId) {
				case R.id.rb_1080: // 1080p
					// The 1080 preset uses position 0, bitrate 1024 and 8 fps for every type.
					applyPreset(0, "1024", "8");

					String streamLevel = "1";
					mainStreamOption = streamLevel;
					submitChannelData(streamLevel);// 提交数据
					break;
				case R.id.rb_720:// 720p
					if (deviceType == 0
							|| deviceType == 3
							|| deviceType == 4
							|| deviceType == 32) {
						// Example: on type 3 the 720 preset selects position 1, bitrate 768 and
						// frame rate position 2, and submitChannelData then sends resolution "2"
						// (1 + 1) with 12 fps.
						applyPreset(1, "768", "12");
					} else {
						applyPreset(0, "768", "12");
					}

					streamLevel = "2";
					mainStreamOption = streamLevel;
					submitChannelData(streamLevel);// 提交数据
					break;
				case R.id.rb_sd:// 标清
					// For SD, types outside 0, 3, 4 and 32 use position 1 and those use position 2.
					// Either choice sends "3".
					if (deviceType != 0
							&& deviceType != 3
							&& deviceType != 4
							&& deviceType != 32) {
						applyPreset(1, "512", "16");
					} else {
						applyPreset(2, "512", "16");
					}

					streamLevel = "3";
					mainStreamOption = streamLevel;
					submitChannelData(streamLevel);// 提交数据
					break;
				case R.id.rb_smooth:// 流畅
					if (deviceType == 0
							|| deviceType == 3
							|| deviceType == 4
							|| deviceType == 32) {
						// Whatever the position chosen here, submitChannelData sends resolution
						// "5" while smooth is checked.
						applyPreset(3, "256", "24");
					} else {
						applyPreset(2, "256", "24");
					}

					streamLevel = "4";
					mainStreamOption = streamLevel;
					submitChannelData(streamLevel);// 提交数据
					break;
				// Reached when advanced mode is off and no preset is checked; nothing is sent.
				default:
					ToastUtil.showShort(this, "\u8bf7\u9009\u62e9\u4e00\u4e2a\u6e05\u6670\u5ea6\u7ea7\u522b");
					break;

				}
			}
			break;
		case R.id.tv_default_value:
			// Only the bitrate is reset; the watcher runs, but 512 is under both caps.
			et_codeStream.setText(String.valueOf(512));// 默认码流值为 512
			et_codeStream.setSelection(et_codeStream.getText().toString().length());// 将光标移动到最后
			break;
		}
	}

	@Override
	protected void handleResponse(String content) {
		// Handles the reply to sendCommand. Message 1 is sent first, as the counterpart of the 0
		// sent in submitChannelData. Empty content does nothing further and shows no toast.
		submitStateHandler.sendEmptyMessage(1);
		if (!TextUtils.isEmpty(content)) {
			// Success is recognized only by this exact substring; any other content shows the
			// failure toast and keeps the screen open. With no shared data, the success toast and
			// finish still happen.
			if (content.contains("\"iGot\":\"iStreamFps\"")) {

				/************** 修改的数据封装到AppState里面 **********************/
				if (AppState.channelData != null) {
					// Copies the current widgets into the shared data, so screens opened later see
					// the saved values.
					AppState.channelData
							.setiEnableAudioIn(checkbox_meat.isChecked() ? "1" : "0");// 音频输入的开关
					AppState.channelData
							.setiFlipImage(radio_normal.isChecked() ? "0" : "1");// 取像方式的改变

					// 获取图像分辨率
					if (deviceType == 0
							|| deviceType == 3
							|| deviceType == 4
							|| deviceType == 32) {
						// Stores position + 1 for group types or position + 2 for others, the
						// offsets that onCreate reverses.
						AppState.channelData.setiImageResolution(String.valueOf(spinner_imageResolution
								.getSelectedItemPosition() + 1));
					} else {
						AppState.channelData.setiImageResolution(String.valueOf(spinner_imageResolution
								.getSelectedItemPosition() + 2));
					}


					AppState.channelData.setiStreamBitrate(et_codeStream.getText().toString());// 设置码流值

					// fps = (position + 1) * 4, the inverse of the switch in onCreate.
					switch (spinner_frameRate.getSelectedItemPosition()) {
					case 0:
						AppState.channelData.setiStreamFps("4");
						break;
					case 1:
						AppState.channelData.setiStreamFps("8");
						break;
					case 2:
						AppState.channelData.setiStreamFps("12");
						break;
					case 3:
						AppState.channelData.setiStreamFps("16");
						break;
					case 4:
						AppState.channelData.setiStreamFps("20");
						break;
					case 5:
						AppState.channelData.setiStreamFps("24");
						break;
					case 6:
						AppState.channelData.setiStreamFps("28");
						break;
					}

					AppState.channelData
							.setiNTSCPAL(rb_vs_ntsc.isChecked() ? "1" : "2"); // 1为ntsc制式
					// mainStreamOption holds the option of the submit that produced this reply.
					AppState.channelData.setiMainStreamUserOption(mainStreamOption);

					// 获取音量的值
					AppState.channelData.setiAudioVol(et_volume.getText()
							.toString().trim());

					AppState.channelData.setiAudioOutVol(et_output_volume.getText()
							.toString().trim());

					AppState.channelData.setiEnableAudioOut(checkbox_output_voice
							.isChecked() ? "1" : "0");
				}

				/************* 返回前一个activity ************************/
				showToast(getString(R.string.prompt_modify_successful));

				finish(); // 结束当前的activity

			} else {
				showToast(getString(R.string.prompt_modify_fail)); // 修改失败
			}
		}
	}

	private void submitChannelData(String streamOption) {
		// Sends message 0, builds a fresh ChannelData from the widgets only, converts it to JSON
		// with Gson and passes it to sendCommand; the reply comes back through handleResponse.
		// streamOption is sent as iMainStreamUserOption and also selects the special resolution
		// case below.
		submitStateHandler.sendEmptyMessage(0);

		ChannelData channelData = new ChannelData();
		channelData
				.setiEnableAudioIn(checkbox_meat.isChecked() ? "1" : "0");// 音频输入的开关
		channelData.setiFlipImage(radio_normal.isChecked() ? "0" : "1");// 取像方式的改变

		channelData.setiNTSCPAL(rb_vs_ntsc.isChecked() ? "1" : "2"); // 1为ntsc制式

		// 选图像分辨率值
		if (deviceType == 0
				|| deviceType == 3
				|| deviceType == 4
				|| deviceType == 32) {
			// The smooth preset sends resolution "5" in both branches, so its spinner position
			// does not matter.
			if (rb_smooth.isChecked()) {// 如果是流畅
				channelData.setiImageResolution(String.valueOf(5));
			} else {
				channelData.setiImageResolution(String.valueOf(spinner_imageResolution
						.getSelectedItemPosition() + 1));
			}
		} else {

			if (rb_smooth.isChecked()) {// 如果是流畅
				channelData.setiImageResolution(String.valueOf(5));
			} else {
				channelData.setiImageResolution(String.valueOf(spinner_imageResolution
						.getSelectedItemPosition() + 2));
				// For non-group types, a custom save at position 2 sends "5" in place of "4", and
				// onCreate maps "5" back to position 2.
				if (streamOption.equals("0")
						&& spinner_imageResolution.getSelectedItemPosition() == 2) {
					channelData.setiImageResolution("5");
				}
			}
		}
		// 码流的值选择
		channelData.setiStreamBitrate(et_codeStream.getText().toString());
		// 自定义设置里面帧率的改变
		switch (spinner_frameRate.getSelectedItemPosition()) {
		// Positions 0 to 6 give 4 to 28 fps; any other position leaves iStreamFps unset.
		case 0:
			channelData.setiStreamFps("4");
			break;
		case 1:
			channelData.setiStreamFps("8");
			break;
		case 2:
			channelData.setiStreamFps("12");
			break;
		case 3:
			channelData.setiStreamFps("16");
			break;
		case 4:
			channelData.setiStreamFps("20");
			break;
		case 5:
			channelData.setiStreamFps("24");
			break;
		case 6:
			channelData.setiStreamFps("28");
			break;
		}
		channelData.setiNTSCPAL(rb_vs_ntsc.isChecked() ? "1" : "2"); // 1为ntsc制式
		channelData.setiMainStreamUserOption(streamOption);

		// 获取音量
		channelData.setiAudioVol(et_volume.getText().toString().trim());
		channelData.setiAudioOutVol(et_output_volume.getText().toString().trim());

		if (checkbox_output_voice.isChecked()) {
			channelData.setiEnableAudioOut("1");
		} else {
			channelData.setiEnableAudioOut("0");
		}

		// 获得json数据 转化为json字符串
		String channelDataJson = new Gson().toJson(channelData);
		LogUtil.debug("\u62fc\u88c5\u7684\u901a\u9053\u6570\u636e ---> " + channelDataJson);

		// If no JSON string is produced, message 1 is sent and an error toast is shown in place of
		// sending.
		if (channelDataJson != null) {
			sendCommand(channelDataJson);
		} else {
            submitStateHandler.sendEmptyMessage(1);
			ToastUtil.showShort(this, "\u6253\u5305\u6570\u636e\u51fa\u9519");
		}
	}

	/**
	 * 应用预设清晰度配置
	 */
	private void applyPreset(int resolutionIndex, String streamValue, String fpsValue) {
		// Example: applyPreset(2, "256", "24") selects resolution position 2, writes 256 (running
		// the bitrate watcher) and selects frame rate position 5. An empty string leaves the
		// bitrate or frame rate as it is, and a frame rate not in 4 to 28 by 4 leaves the spinner
		// unchanged.
		spinner_imageResolution.setSelection(resolutionIndex);
		if (!TextUtils.isEmpty(streamValue)) {
			et_codeStream.setText(streamValue);
		}
		if (!TextUtils.isEmpty(fpsValue)) {
			switch (Integer.parseInt(fpsValue)) {
				case 4:
					spinner_frameRate.setSelection(0);
					break;
				case 8:
					spinner_frameRate.setSelection(1);
					break;
				case 12:
					spinner_frameRate.setSelection(2);
					break;
				case 16:
					spinner_frameRate.setSelection(3);
					break;
				case 20:
					spinner_frameRate.setSelection(4);
					break;
				case 24:
					spinner_frameRate.setSelection(5);
					break;
				case 28:
					spinner_frameRate.setSelection(6);
					break;
				default:
					break;
			}
		}
	}

	public void onOrientationRadioButtonClicked(View view) {

	}

	public void onVideoStandardButtonClicked(View view) {

	}

	public void onAudioCheckboxClicked(View view) {

	}

	// 当点击定义按钮时执行的方法
	public void onDefinitionRadioButtonClicked(View view) {
		// This runs the advanced listener only when the checkbox was checked. That listener
		// re-checks the saved preset, so the tapped one is checked again after it.
		cb_advanceSetting.setChecked(false);// 让高级设置变成false
		((RadioButton) view).setChecked(true);
	}

}
