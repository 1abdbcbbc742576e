/*
 * Screen for adding, editing or deleting one camera on/off timer, returning the outcome to the
 * activity that started it. onCreate reads the mode flag and the list of existing timers from the
 * intent, plus the timer and its index when editing, then fills the start, close and cycle labels.
 * Clicks on the three rows open a time picker or a weekday multi-choice dialog that write back
 * into the labels and cycleBits, while the toggle flips switchOn. Saving parses the labels to
 * seconds, checks them against the other timers and copies them into openParam, which
 * finishWithOperation packs into the result intent.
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

public class AddTimerRecordActivity extends MyBaseActivity implements View.OnClickListener{

	@InjectView(R.id.layout_start_time)
	RelativeLayout startTimeLayout;
	@InjectView(R.id.layout_close_time)
	RelativeLayout closeTimeLayout;
	@InjectView(R.id.layout_start_cycle)
	RelativeLayout startCycleLayout;
	
	@InjectView(R.id.lbl_start_time)
	TextView startTimelbl;
	@InjectView(R.id.lbl_close_time)
	TextView closeTimelbl;
	@InjectView(R.id.lbl_start_cycle)
	TextView startCyclelbl;
	
	@InjectView(R.id.img_camera_switch)
	ImageView cameraSwitchImg;
	@InjectView(R.id.img_back)
	ImageView backImg;
	@InjectView(R.id.lbl_title_desc)
	TextView titleDesclbl;
	@InjectView(R.id.btn_del_timer)
	Button delTimerBtn;
	
	private Dialog timeDialog;
	private TimePicker timePicker;
	private String selectedTime;
	/**
	 * A value of 1 sends the picked time to the start label; onClick sets 2 for the close label.
	 */
	private int pickerTarget = 1; // 不选择的话，默认选择开始时间
	//冗余字段
	private List<CameraOpenParam> allParams;
	private CameraOpenParam openParam;
	private List<CameraOpenParam> timerList;
	
	/**
	 * One flag per cycle dialog entry, with index i mirroring bit i of cycleBits; applyCycleBits
	 * refills it before the dialog opens.
	 */
	private boolean[] cycleChecked = {false,false,false,false,false,false,false};
	/**
	 * Decimal text of the weekday bit mask, e.g. "5" for entries 0 and 2; seeded from openParam in
	 * initTimerViews and replaced by the cycle dialog's confirm button.
	 */
	private String cycleBits = "0";
	private int switchOn = 1; // 默认所有定时器开启
	private String cycleText = "";
	private int editFlag; // 传递进来的定时器状态标示：1表示对原有定时器修改;0 新增定时器
	private int position; // 正在修改的定时器位置，修改的时候使用
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_add);
		ButterKnife.inject(this);
		Intent intent = this.getIntent();
		if(intent != null)
			editFlag = intent.getIntExtra("flag", 0);
		if(allParams == null)
			allParams = new ArrayList<CameraOpenParam>();
		// Edit mode needs timerInfo in the intent. The lowest bit of its property becomes
		// switchOn, so a property of "3" gives 1, and only this mode shows the delete button.
		if(editFlag == 1){ // 1表示对定时器修改，需要传递一个已有的定时器进来
			titleDesclbl.setText("修改定时");
			position = intent.getIntExtra("position", 0);//将正在修改的定时器位置传过来
			openParam = intent.getParcelableExtra("timerInfo");
			timerList = intent.getParcelableArrayListExtra("timerList");
			this.startTimelbl.setText(TimeUtil.secondsToTime(openParam.getStartTm()));
			this.closeTimelbl.setText(TimeUtil.secondsToTime(openParam.getEndTm()));
			this.startCyclelbl.setText(TimeUtil.weekdaysText(openParam.getOpenTmDays()));
			int onOff = Integer.valueOf(openParam.getOpenTmProperty());
			this.switchOn = onOff & 0x1;
			this.delTimerBtn.setVisibility(View.VISIBLE);
		}else{//0：表示新增修改,需要传递出一个新增的定时器对象
			timerList = intent.getParcelableArrayListExtra("timerList");
			titleDesclbl.setText("新增定时");
			this.delTimerBtn.setVisibility(View.GONE);
		}
		initTimerViews();
		startTimeLayout.setOnClickListener(this);
		closeTimeLayout.setOnClickListener(this);
		startCycleLayout.setOnClickListener(this);
	
	}

	/**
	 * Fills the labels and toggle icon from openParam, creating a default timer when none was
	 * passed in, and seeds cycleBits from its day mask.
	 */
	private void initTimerViews(){
		//新增定时时，默认给一个定时参数，flag 0为关闭，1为开启
		if(openParam == null)
			openParam = new CameraOpenParam("1", "127", "25200", "75600"); //默认一天24小时，0-86400秒，此处直接默认为7点--21点
		// In the default, 25200 and 75600 seconds are 07:00 and 21:00, and 127 has the seven low
		// bits set that applyCycleBits maps to the seven dialog entries.
		this.startTimelbl.setText(TimeUtil.secondsToTime(openParam.getStartTm()));
		this.closeTimelbl.setText(TimeUtil.secondsToTime(openParam.getEndTm()));
		this.startCyclelbl.setText(TimeUtil.weekdaysText(openParam.getOpenTmDays()));
		
		// switchOn only ever holds 0 or 1, so one of the two icons is always set.
		if(switchOn == 0){
			cameraSwitchImg.setBackgroundResource(R.drawable.icon_toggle_close);
		}else if(switchOn == 1){
			cameraSwitchImg.setBackgroundResource(R.drawable.icon_toggle_open);
		}
		cycleBits = openParam.getOpenTmDays(); //encode 采用二进制方式编码
	}
	
	/**
	 * Confirm handler for the time dialog: formats the picker as zero-padded 24-hour text, e.g.
	 * hour 7 and minute 5 become "07:05", and validateAndApply later parses that label back to
	 * seconds.
	 */
	private class TimeConfirmListener implements View.OnClickListener {
		// 时间选择器日期完成事件监听
		@Override
		public void onClick(View v) {
			timePicker.clearFocus();
			int hour = timePicker.getCurrentHour();
			int minute = timePicker.getCurrentMinute();
			selectedTime = String.format("%02d:%02d", hour, minute);
			if(pickerTarget  == 1 ){
				startTimelbl.setText(selectedTime);
			}else{
				closeTimelbl.setText(selectedTime);
			}
			if (timeDialog != null)
				timeDialog.dismiss();
		}
	}
	@Override
	public void onClick(View v) {
		// Every row click builds a fresh dialog and picker, preset to the current hour and minute
		// 0, even for the cycle row, which does not show it.
		timeDialog = new Dialog(this,R.style.dialog);
		View view = View.inflate(context,R.layout.view_date_time_dialog,null);
		timeDialog.setContentView(view);
		
		timePicker = (TimePicker) view.findViewById(R.id.dialog_date_timePicker);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		timePicker.clearFocus();
		timePicker.setCurrentMinute(0);
		timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				timePicker.clearFocus();
				view.setCurrentHour(hourOfDay);
				view.setCurrentMinute(minute);
			}
		});
		
		((Button) view.findViewById(R.id.btn_set)).setOnClickListener(new TimeConfirmListener());
		// pickerTarget is set before show so that TimeConfirmListener knows which label to fill.
		switch(v.getId()){
			case R.id.layout_start_time:
				pickerTarget = 1;
				timeDialog.show();
				break;
			case R.id.layout_close_time:
				pickerTarget = 2;
				timeDialog.show();
				break;
			case R.id.layout_start_cycle:
				// Restores the checkboxes from the saved mask so the dialog opens on the current
				// selection. The dialog edits cycleChecked in place, so after Cancel those edits
				// remain until the next open overwrites them.
				applyCycleBits(cycleChecked,cycleBits); //应用二进制编码
				new AlertDialog.Builder(this)
				.setTitle("请选择周期")
				.setMultiChoiceItems(R.array.cycle_dialog, cycleChecked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						//当用户点击某一个选项时回调的方法
						cycleChecked[which] = isChecked;
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Builds one character per entry with entry 0 first, then reverses the
						// string so entry 0 becomes the least significant bit: entries 0 and 2
						// give "1010000", reversed to "0000101", which parses as 5.
						String cycle = "";
						for(int i=0; i<cycleChecked.length; i++){
							if(cycleChecked[i]){
								cycle = cycle + "1"; 
								cycleText = cycleText + " " + getResources().getStringArray(R.array.cycle_dialog)[i];
							}else{
								cycle = cycle + "0";
							}
						}
						startCyclelbl.setText(cycleText);
						cycle = new StringBuilder(cycle).reverse().toString();
						int cycleMask = Integer.parseInt(cycle, 2);
						cycleBits = cycleMask + "";
						cycleText = "";
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).create().show();
				break;
		}
	}
	
	/**
	 * Inverse of the confirm handler's encoding: bit i of the decimal mask sets checked[i], so "5"
	 * checks entries 0 and 2. Byte.valueOf accepts -128 to 127, which covers every seven-bit mask.
	 */
	private void applyCycleBits(boolean[] checked, String daysText){
		byte bits = Byte.valueOf(daysText);
		for(int i=0; i<7; i++){
			checked[i] = ((bits & 0x1) == 1 ? true : false);
			bits = (byte) (bits >> 1);
		}
	}

	/**
	 * Both modes run the same validation and differ only in the operation name; when validation
	 * fails the screen stays open.
	 */
	public void saveTimer(View view){
		if(editFlag == 0){
			if(validateAndApply())
				finishWithOperation("ADD");
		}else{
			if(validateAndApply())
				finishWithOperation("MODIFY");
		}
	}
	/**
	 * 验证摄像头是否冲突
	 * @return true 不冲突，false 冲突
	 */
	private boolean validateAndApply(){
		// Times come from the labels rather than openParam, so picker edits count; equal or
		// reversed times are rejected before any overlap check.
		int startTm = TimeUtil.timeToSeconds(startTimelbl.getText().toString());
		int endTm = TimeUtil.timeToSeconds(closeTimelbl.getText().toString());
		List<CameraOpenParam> list = new ArrayList<CameraOpenParam>();
		if(timerList == null)
			timerList = new ArrayList<CameraOpenParam>();
		list.addAll(timerList); //父list 可能是空的，所以这里重新new 一个list，并添加父List
		if(startTm >= endTm){
			ToastUtil.showShort(context, "开始日期不能大于等于关闭日期");
			return false;
		}
		if(Integer.valueOf(cycleBits) == 0){
			ToastUtil.showShort(context, "请选择开启周期");
			return false;
		}
		// Removing the edited timer at its passed index from the copy keeps it from clashing with
		// itself and leaves timerList untouched.
		if(editFlag == 1){
			list.remove(position); //用于修改定时器，排除自身
		}
		byte daysMask = Byte.valueOf(cycleBits);
		if(!TimeUtil.isTimeSlotFree(startTm, endTm, daysMask, list)){
			ToastUtil.showShort(context, "该时间段已经存在");
			return false;
		}else{
			// openParam is changed only once the slot is free, so a rejected save leaves the timer
			// as it was passed in.
			openParam.setOpenTmProperty(String.valueOf(switchOn));
			openParam.setStartTm("" + startTm);
			openParam.setEndTm("" + endTm);
			openParam.setOpenTmDays(cycleBits);
		}
		return true;
	}
	/**
	 * Finishes at once with DEL and the current position; no confirmation is asked.
	 */
	@OnClick(R.id.btn_del_timer)
	public void delTimer(){
		finishWithOperation("DEL");
	}
	/**
	 * Flips switchOn between 1 and 0 and swaps the icon; the new value reaches openParam only when
	 * a save succeeds.
	 */
	@OnClick(R.id.img_camera_switch)
	public void cameraSwitchOnOff(){
		if(switchOn == 1){
			switchOn = 0;
			this.cameraSwitchImg.setBackgroundResource(R.drawable.icon_toggle_close);
		}else if(switchOn == 0){
			switchOn = 1;
			this.cameraSwitchImg.setBackgroundResource(R.drawable.icon_toggle_open);
		}
	}
	
	
	@OnClick(R.id.img_back)
	public void onClickBack(){
		finishWithOperation("CANCEL");
	}
	
	/**
	 * Sets result code 103 with the timer for ADD, and 104 with the timer and position for both
	 * MODIFY and DEL, so callers tell those two apart by the operation extra. CANCEL sets no
	 * result, and every path then finishes.
	 */
	private void finishWithOperation(String operation){
		if(operation.equals("ADD")){//添加定时器操作
			Intent intent = new Intent();
			intent.putExtra("operation","ADD");
			intent.putExtra("openParam", openParam);
			this.setResult(103, intent);
		}
		if(operation.equals("CANCEL")){
			//不做操作
		}
		if(operation.equals("MODIFY")){//修改定时器操作
			Intent intent = new Intent();
			intent.putExtra("operation","MODIFY");
			intent.putExtra("openParam", openParam);
			intent.putExtra("position", position);
			this.setResult(104, intent);
		}
		if(operation.equals("DEL")){ //删除定时
			Intent intent = new Intent();
			intent.putExtra("operation", "DEL");
			intent.putExtra("openParam", openParam);
			intent.putExtra("position", position);
			this.setResult(104, intent);
		}
		this.finish();
	}
}
