/*
 * Screen for adding or editing one camera on/off timer. The starting Intent selects the mode with
 * "flag" (0 add, 1 modify) and carries the existing "timerList", plus "timerInfo" and "position"
 * when editing. The user picks start and end times through a TimePicker dialog and the weekdays
 * through a multi-choice dialog kept as a bitmask string; validateInput reads the labels back,
 * checks the range against the other timers with TimeUtil.isTimeSlotFree, and only then writes
 * into openParam. finishWithOperation returns the outcome to the caller with result code 103 for
 * add or 104 for modify and delete, the "operation" extra telling the last two apart.
 */
package com.eldaro.joyshow.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eldaro.joyshow.R;
import com.eldaro.joyshow.bean.CameraOpenParam;
import com.eldaro.joyshow.util.ToastUtil;
import com.eldaro.joyshow.util.TimeUtil;
import com.eldaro.joyshow.view.manager.MyBaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddTimerActivity extends MyBaseActivity implements View.OnClickListener
{
	@InjectView(R.id.layout_start_time)
	RelativeLayout startTimeLayout;
	@InjectView(R.id.layout_close_time)
	RelativeLayout closeTimeLayout;
	@InjectView(R.id.layout_start_cycle)
	RelativeLayout startCycleLayout;
	// 开始时间
	@InjectView(R.id.lbl_start_time)
	TextView startTimelbl;
	// 结束时间
	@InjectView(R.id.lbl_close_time)
	TextView closeTimelbl;
	// 开启周期
	@InjectView(R.id.lbl_start_cycle)
	TextView startCyclelbl;
	// 控制摄像机的开关
	@InjectView(R.id.img_camera_switch)
	ImageView cameraSwitchImg;
	// 返回按钮
	@InjectView(R.id.img_back)
	ImageView backImg;
	// 标题描述
	@InjectView(R.id.lbl_title_desc)
	TextView titleDesclbl;
	// 删除数据按钮
	@InjectView(R.id.btn_del_timer)
	Button delTimerBtn;

	/**
	 * Created anew on each row click and read by SetTimeClickListener to dismiss it.
	 */
	private Dialog timeDialog;
	/**
	 * Shared with SetTimeClickListener, which reads the chosen hour and minute from it.
	 */
	private TimePicker timePicker;
	// 显示用户选择的时间
	private String selectedTime;
	/**
	 * 1:开始时间 2:结束时间
	 */
	private int pickTarget = 1;

	/** 0:添加 1:修改 */
	private int mode;
	private List<CameraOpenParam> openParamList;
	private CameraOpenParam openParam;
	/**
	 * Index i mirrors bit i of daysValue, Monday first; the cycle dialog edits it in place.
	 */
	private boolean[] cycleDays = { false, false, false, false, false, false,
			false };
	/**
	 * Existing timers from the caller, copied in validateInput for the overlap check.
	 */
	private List<CameraOpenParam> timerList;
	/** 被修改的定时在列表中的位置 */
	private int position;
	/** 当前需要填写的星期所对应的值 */
	private String daysValue = "0";
	/** 1:打开 0:关闭 */
	private int switchState = 1;
	/**
	 * Built up while confirming the cycle dialog and emptied afterwards so the next confirmation
	 * starts fresh.
	 */
	private String cycleLabels = "";//传递选择对话框的周期名称

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_add);
		ButterKnife.inject(this);
		// 根据传参，设置页面元素
		Intent intent = getIntent();
		if (intent != null)
		{
			// A missing "flag" extra defaults to 0, the add mode.
			mode = intent.getIntExtra("flag", 0);
		}

		if (openParamList == null)
		{
			openParamList = new ArrayList<CameraOpenParam>();
		}
		
		//定时设置
		if (mode == 1)
		{
			// 修改定时
			titleDesclbl.setText("修改定时");
			// Modify mode requires "timerInfo", since its fields are read right away to fill the
			// labels.
			position = intent.getIntExtra("position", 0);
			openParam = intent.getParcelableExtra("timerInfo");
			timerList = intent.getParcelableArrayListExtra("timerList");
			
			startTimelbl.setText(TimeUtil.secondsToTime(openParam.getStartTm()));
			closeTimelbl.setText(TimeUtil.secondsToTime(openParam.getEndTm()));
			startCyclelbl.setText(TimeUtil.weekdaysText(openParam.getOpenTmDays()));
			
			Integer onOff = Integer.valueOf(openParam.getOpenTmProperty());
			
			// Only the lowest bit of openTmProperty is the switch state, so "3" gives 1 (on).
			switchState = onOff & 0x01;
			
			delTimerBtn.setVisibility(View.VISIBLE);
		}
		else
		{
			timerList = intent.getParcelableArrayListExtra("timerList");
			// 添加
			titleDesclbl.setText("新增定时");
			delTimerBtn.setVisibility(View.GONE);
		}

		// In add mode this creates the default timer; in both modes it copies openParam's day mask
		// into daysValue for the cycle dialog and validation.
		refreshLabels();

		// 监听事件
		startTimeLayout.setOnClickListener(this);
		closeTimeLayout.setOnClickListener(this);
		startCycleLayout.setOnClickListener(this);
	}

	private void refreshLabels()
	{
		//新增设置
		if (openParam == null)
		{
			// Default timer is on ("1"), runs all seven days (127 = binary 1111111), from 25200 s
			// (07:00) to 75600 s (21:00).
			openParam = new CameraOpenParam("1", "127", "25200", "75600");
		}
		
		startTimelbl.setText(TimeUtil.secondsToTime(openParam.getStartTm()));
		closeTimelbl.setText(TimeUtil.secondsToTime(openParam.getEndTm()));
		startCyclelbl.setText(TimeUtil.weekdaysText(openParam.getOpenTmDays()));
		
		if (switchState == 0)
		{
			cameraSwitchImg.setBackgroundResource(R.drawable.icon_toggle_close);
		}
		else if (switchState == 1)
		{
			cameraSwitchImg.setBackgroundResource(R.drawable.icon_toggle_open);
		}

		daysValue = openParam.getOpenTmDays();
	}

	@Override
	public void onClick(View v)
	{
		// 使用一个布局作为对话框的视图
		timeDialog = new Dialog(this, R.style.dialog);
		View dialogcontent = View.inflate(context,
				R.layout.view_date_time_dialog, null);
		timeDialog.setContentView(dialogcontent);

		// 加载TimePicker
		timePicker = (TimePicker) dialogcontent
				.findViewById(R.id.dialog_date_timePicker);
		timePicker.setIs24HourView(true);
		Calendar calendar = Calendar.getInstance();
		// The picker opens at the current hour with minute 0, not at the time already shown in the
		// label.
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.clearFocus();
		timePicker.setCurrentMinute(0);
		// 禁止子控件获取焦点
		timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		timePicker
				.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
				{

					@Override
					public void onTimeChanged(TimePicker view, int hourOfDay,
							int minute)
					{
						timePicker.clearFocus();
						view.setCurrentHour(hourOfDay);
						view.setCurrentMinute(minute);
					}
				});

		Button setBtn = (Button) dialogcontent.findViewById(R.id.btn_set);
		setBtn.setOnClickListener(new SetTimeClickListener());
		int viewId = v.getId();
		if (viewId == R.id.layout_start_time)
		{
			// pickTarget tells SetTimeClickListener which label the chosen time goes to.
			pickTarget = 1;
			timeDialog.show();
		}
		else if (viewId == R.id.layout_close_time)
		{
			pickTarget = 2;
			timeDialog.show();
		}
		else if (viewId == R.id.layout_start_cycle)
		{
			// Reseeding from daysValue on every open discards checkbox changes made in a dialog
			// that was cancelled.
			applyCycleBits(cycleDays, daysValue);
			
			AlertDialog alertDialog = new AlertDialog.Builder(
					this)
					.setTitle("请选择周期")
					.setMultiChoiceItems(
							R.array.cycle_dialog,
							cycleDays,
							new DialogInterface.OnMultiChoiceClickListener()
							{

								@Override
								public void onClick(DialogInterface dialogInterface,
										int i, boolean b)
								{
									cycleDays[i] = b;
								}
							})
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							String values = "";
							// Index i becomes the i-th character, then the string is reversed so
							// Monday is the lowest bit: Monday and Wednesday give "1010000",
							// reversed "0000101", parsed as 5.
							for (int i = 0; i < cycleDays.length; i++)
							{
								if (cycleDays[i] == true)
								{
									values += "1";
									cycleLabels += " " + getResources().getStringArray(R.array.cycle_dialog)[i]; 
								}
								else
								{
									values += "0";
								}
							}
							// With nothing checked the label becomes empty and daysValue becomes
							// "0", which validateInput rejects.
							startCyclelbl.setText(cycleLabels);
							StringBuilder builder = new StringBuilder(values);
							String reverse = builder.reverse().toString();
							int daysMask = Integer.parseInt(reverse, 2);
							daysValue = daysMask + "";
							
							//重置标签
							cycleLabels = "";
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
					.create();
			alertDialog.show();
		}
	}

	private void applyCycleBits(boolean[] checkedDays, String daysString)
	{
		// daysValue must parse into byte range; 127 covers all seven days.
		byte bits = Byte.valueOf(daysString);
		for (int i = 0; i < 7; i++)
		{
			checkedDays[i] = (bits & 0x01) == 1;
			bits >>= 1;
		}
	}

	private class SetTimeClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			timePicker.clearFocus();
			int hour = timePicker.getCurrentHour();
			int minute = timePicker.getCurrentMinute();
			// The labels hold the chosen time as "HH:mm" and are the only place it is kept until
			// validateInput parses them back with TimeUtil.timeToSeconds.
			selectedTime = String.format("%02d:%02d", hour, minute);
			if (pickTarget == 1)
			{
				startTimelbl.setText(selectedTime);
			}
			else
			{
				closeTimelbl.setText(selectedTime);
			}
			if (timeDialog != null)
				timeDialog.dismiss();
		}
	}

	/**
	 * 保存定时数据
	 * @param v
	 */
	public void saveTimer(View v)
	{//需要去判断保存的字段是否符合规则
		// Both branches run the same validation; only the operation passed on differs.
		if ( mode == 0 ) {//新增
			if ( validateInput() )
			finishWithOperation("ADD");
		} else {//修改
			
			if ( validateInput() )
			finishWithOperation("MODIFY");
		}

	}
/**
 * 验证数据
 * @return
 */
	private boolean validateInput () {
		int startSeconds = TimeUtil.timeToSeconds(startTimelbl.getText().toString());
		int endSeconds = TimeUtil.timeToSeconds(closeTimelbl.getText().toString());
		// Working on a copy keeps timerList unchanged when the edited entry is removed below.
		List<CameraOpenParam> dupList = new ArrayList<>();
		dupList.addAll(timerList);
		if ( startSeconds >= endSeconds ) {
			ToastUtil.showShort(context, "开始日期不能大于等于关闭日期");
			return false;//开始时间大于等于结束时间就提示，再不添加
		}
		if ( Integer.valueOf(daysValue)==0 ) {
			ToastUtil.showShort(context, "请选择开启周期");
			return false;//选择的天数为0
		}
		// position must be a valid index into timerList.
		if ( mode == 1 ) dupList.remove(position);//当修改的时候，需要将需要修改的定时从原来的备份定时数据中移除，不然就算时间没有修改改，在下面这个判断还是为false
		if ( !TimeUtil.isTimeSlotFree( startSeconds, endSeconds, Byte.valueOf(daysValue), dupList ) ) {
			ToastUtil.showShort(context, "该时间段已经存在");
			return false;//在已经定时的设置中找到已经存在该时间段的设置，直接返回false
		}
		//将输入的数据写入openParam
		openParam.setOpenTmProperty(String.valueOf(switchState));
		openParam.setStartTm(startSeconds+"");
		openParam.setEndTm(endSeconds+"");
		openParam.setOpenTmDays(daysValue);//daysValue默认值为0
		return true;
	}
	
	/**
	 * 删除定时数据
	 */
	@OnClick ( R.id.btn_del_timer )
	public void delTimer () {
		// Deletion goes through the confirmation dialog in finishWithOperation before any result
		// is set.
		finishWithOperation("DEL");
	}
	
	@OnClick(R.id.img_camera_switch)
	public void cameraSwitchOnOff()
	{
		//保持对openParam中openTmProperty字段的设置
		if (switchState == 1)
		{
			// The new state reaches openParam only when a later save passes validation.
			switchState = 0;
			cameraSwitchImg
					.setBackgroundResource(R.drawable.icon_toggle_close);
		}
		else if (switchState == 0)
		{
			switchState = 1;
			cameraSwitchImg.setBackgroundResource(R.drawable.icon_toggle_open);
		}
	}

	@OnClick(R.id.img_back)
	public void onClickBack()
	{
		// Cancel sets no result before the activity finishes.
		finishWithOperation("CANCEL");
	}
	
	private void finishWithOperation ( String op ) {
		// ADD and MODIFY both return the updated openParam; MODIFY also returns position so the
		// caller can replace that entry.
		if ( op.equals("ADD") ) {
			Intent intent = new Intent();
			intent.putExtra("operation", "ADD");
			intent.putExtra("openParam", openParam);
			setResult(103, intent);
		}
		if ( op.equals("CANCEL") ) {
		}
		if ( op.equals("MODIFY") ) {
			Intent intent = new Intent();
			intent.putExtra("operation", "MODIFY");
			intent.putExtra("openParam", openParam);
			intent.putExtra("position", position);
			setResult(104, intent);
		}
		
		// The else below pairs only with this check, so ADD, MODIFY and CANCEL finish at once
		// while DEL waits for confirmation.
		if ( op.equals("DEL") ) {
			final AlertDialog dialog = new AlertDialog.Builder(context).create();
			View dialogView = View.inflate(context, R.layout.dialog_confirm, null);
			Button cancleBtn = (Button) dialogView.findViewById(R.id.btn_cancle);
			Button positBtn = (Button) dialogView.findViewById(R.id.btn_positive);
			TextView msg = (TextView)dialogView.findViewById(R.id.text_msg);
			TextView title = (TextView)dialogView.findViewById(R.id.text_title);
			//修改title和msg
			title.setText("确认删除");
			msg.setText("确定删除当前定时设置吗？");
			cancleBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			positBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Delete uses the same result code as modify, so the caller has to read the
					// "operation" extra to tell them apart.
					dialog.dismiss();
					Intent intent = new Intent();
					intent.putExtra("operation", "DEL");
					intent.putExtra("openParam", openParam);
					intent.putExtra("position", position);
					setResult(104, intent);
					
					finish();
				}
			});
			dialog.setView(dialogView);
			dialog.show();
		} else {
			finish();
		}
	}
}
