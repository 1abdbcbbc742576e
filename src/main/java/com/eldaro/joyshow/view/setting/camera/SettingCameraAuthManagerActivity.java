/*
 * Shows and edits the users granted access to one device, whose id comes from the "deviceId"
 * intent extra. onCreate, each successful add and each successful delete start a
 * GrantUserLoadTask. That task fetches the list off the main thread and passes it to
 * showGrantUsers, which fills the list view or shows the empty message. Adding goes through an
 * input dialog that is checked on the main thread, then a request on the shared executor, and
 * deleting starts from a long press. Worker threads report back through handler.post. grantUsers,
 * grantApi, grantCode and errorInfo are shared by the UI thread and those workers.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.R;
import com.eldaro.joyshow.api.DeviceGrantApi;
import com.eldaro.joyshow.bean.GrantUser;
import com.eldaro.joyshow.exception.DownloadException;
import com.eldaro.joyshow.exception.StorageException;
import com.eldaro.joyshow.util.DialogUtil;
import com.eldaro.joyshow.util.ToastUtil;
import com.eldaro.joyshow.view.BaseListAdapter;
import com.eldaro.joyshow.view.ViewHolder;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权管理
 */
public class SettingCameraAuthManagerActivity extends SettingBaseActivity {

	@InjectView(R.id.tv_actionbar_desc)
	TextView tv_actionbar_desc;// 标题文字
	@InjectView(R.id.lv_delete_user)
	ListView mListView;// listView
	@InjectView(R.id.tv_no_grant_user)
	TextView tv_no_grant_user;// 暂无授权用户

	/**
	 * Set once in onCreate, which finishes the activity when it is empty.
	 */
	String targetDeviceId;// 设备ID
	BaseListAdapter<GrantUser> grantUserAdapter;
	DeviceGrantApi grantApi;// 授权管理接口
	private String grantCode;// 授权码
	private String errorInfo;
	/**
	 * Stays null until the first load, and each load replaces it. The add dialog checks it for
	 * duplicate codes.
	 */
	private List<GrantUser> grantUsers = null;// 授权列表
	/** After a network error: closes the loading dialog and says the request failed. */
	private final Runnable requestFailed = new Runnable() {

		@Override
		public void run() {
			DialogUtil.dismissAll();
			ToastUtil.showShortRes(context, R.string.net_fail);
		}
	};

	/**
	 * 返回
	 */
	@OnClick(R.id.iv_back)
	public void onClickBack() {
		finish();
	}

	/**
	 * 添加授权
	 */
	@OnClick(R.id.btn_add_grant)
	public void onClickAddGrant() {
		// The dialog stays open after a failed check or a failed request. Only success or cancel
		// dismisses it.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		View view = View.inflate(context, R.layout.dialog_input_grant_info, null);
		final EditText et_grant_user = (EditText) view.findViewById(R.id.et_grant_user);
		final EditText et_grant_uid = (EditText) view.findViewById(R.id.et_grant_uid);
		Button btn_positive = (Button) view.findViewById(R.id.btn_positive);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		btn_positive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String phone = et_grant_user.getText().toString().trim();
				// The account name is read from et_grant_user and the grant code from
				// et_grant_uid. grantCode is a field because the worker thread below reads it
				// after this handler returns.
				grantCode = et_grant_uid.getText().toString().trim();
				// Checks run in this order: account not empty, at most 64 characters, code not
				// empty, both numeric, code not already listed. The first failure shows a toast
				// and stops.
				if (TextUtils.isEmpty(phone)) {
					ToastUtil.showShort(context, "账户名为空");
					return;
				}
				if (phone.length() > 64) {
					ToastUtil.showShort(context, "账户名长度不大于64位");
					return;
				}
				if (TextUtils.isEmpty(grantCode)) {
					ToastUtil.showShort(context, "授权码为空");
					return;
				}
				// The parsed values are discarded, so this is only a numeric check. A 20-digit
				// entry such as 99999999999999999999 exceeds Long.MAX_VALUE and is rejected like
				// "12a".
				try {
					Long.parseLong(grantCode);
					Long.parseLong(phone);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					ToastUtil.showShort(context, "请输入正确的手机号及授权码");
					return;
				}
				if (grantUsers != null && grantUsers.size() > 0) {
					for (GrantUser grantUser : grantUsers) {
						if (grantUser.userGUID.equals(grantCode)) {
							ToastUtil.showShort(context, "该授权码已添加过");
							return;
						}
					}
				}
				if (grantApi == null) {
					grantApi = new DeviceGrantApi();
				}
				// The worker closes this dialog with dismissAll when it gets a response, or
				// through requestFailed on an exception.
				DialogUtil.showLoadingDialog(context, "正在处理，请稍候...");
				AppState.executorService.execute(new Runnable() {

					@Override
					public void run() {
						try {
							boolean result = false;
							// Both ids default to "" when absent from prefs.
							String uid = (String) prefs.get("uid", "");
							String userGUID = (String) prefs.get("userGUID", "");
							String json = grantApi.grantDevice(accessToken, uid, userGUID, grantCode, phone, targetDeviceId);
							if (json != null) {
								JSONObject jsonObject = null;
								try {
									jsonObject = new JSONObject(json);
									// A result of 0 means success. Otherwise the response's "info"
									// text becomes the toast, and a missing key falls into the
									// catch with the fixed message.
									result = jsonObject.getInt("result") == 0 ? true : false;
									if (!result) {
										errorInfo = jsonObject.getString("info");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									errorInfo = "添加失败";
								}
							} else {
								errorInfo = "添加失败";
							}
							DialogUtil.dismissAll();
							if (result) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										ToastUtil.showShort(context, "增加成功");
										dialog.dismiss();
										DialogUtil.showLoadingDialog(context, "正在获取授权用户列表...");
										// On success the list is reloaded from the server rather
										// than updated locally.
										new GrantUserLoadTask().execute();
									}
								});
							} else {
								handler.post(new Runnable() {

									@Override
									public void run() {
										ToastUtil.showShort(context, errorInfo);
									}
								});
							}
						} catch (IOException e) {
							e.printStackTrace();
							handler.post(requestFailed);
						} catch (StorageException e) {
							e.printStackTrace();
							handler.post(requestFailed);
						} catch (DownloadException e) {
							e.printStackTrace();
							handler.post(requestFailed);
						}
					}
				});
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setView(view);
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_auth_manager);
		// Must follow setContentView, because the views are looked up in the content just set.
		ButterKnife.inject(this);
		Intent intent = getIntent();
		targetDeviceId = intent.getStringExtra("deviceId");
		// Without a device id no request can be made, so the screen closes at once.
		if (TextUtils.isEmpty(targetDeviceId)) {
			ToastUtil.showShort(context, "未获取到设备ID");
			finish();
			return;
		}
		tv_actionbar_desc.setText("授权管理");

		// showGrantUsers dismisses this loading dialog once the task ends.
		DialogUtil.showLoadingDialog(context, "正在获取授权用户列表...");
		new GrantUserLoadTask().execute();
	}

	/**
	 * Loads the grant list for targetDeviceId. It returns null when there is no access token or a call
	 * fails, and null is shown the same as an empty list.
	 */
	class GrantUserLoadTask extends AsyncTask<Void, Void, List<GrantUser>> {
		@Override
		protected List<GrantUser> doInBackground(Void... params) {
			try {
				// With no access token no request is sent, and the screen shows the empty message.
				if (TextUtils.isEmpty(accessToken)) {
					return null;
				}
				if (grantApi == null) {
					grantApi = new DeviceGrantApi();
				}
				String uid = (String) prefs.get("uid", "");
				String userGUID = (String) prefs.get("userGUID", "");
				return grantApi.getGrantUsers(accessToken, targetDeviceId, uid, userGUID);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (StorageException e) {
				e.printStackTrace();
				handler.post(new Runnable() {

					@Override
					public void run() {
						ToastUtil.showShortRes(context, R.string.prompt_authorization_failed);
						finish();
					}
				});

			} catch (DownloadException e) {
				e.printStackTrace();
				handler.post(new Runnable() {

					@Override
					public void run() {
						ToastUtil.showShort(context, "网络超时");
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<GrantUser> result) {
			super.onPostExecute(result);
			showGrantUsers(result);
		}

		/**
		 * Clears the previous list before the field is replaced. That previous list is the one the
		 * old adapter was built on.
		 */
		protected void showGrantUsers(List<GrantUser> result) {
			DialogUtil.dismissAll();
			if (grantUsers != null) {
				grantUsers.clear();
			}
			grantUsers = result;
			if (grantUsers != null && grantUsers.size() > 0) {
				tv_no_grant_user.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				// A new adapter is built on each load, and the long-press listener is attached
				// again.
				grantUserAdapter = new BaseListAdapter<GrantUser>(context, grantUsers, R.layout.lv_item_delete_user) {

					@Override
					public void bindView(ViewHolder holder, GrantUser obj, int position) {
						if (obj == null) {
							return;
						}
						holder.setText(R.id.tv_nick_name, "用户名：" + obj.userPhoneNumber);
						holder.setText(R.id.tv_grant_time, "授权码：" + obj.userGUID);
					}
				};
				mListView.setAdapter(grantUserAdapter);
				mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
						final AlertDialog dialog = new AlertDialog.Builder(context).create();
						View dialogView = View.inflate(context, R.layout.item_textview, null);
						LinearLayout ll_tv = (LinearLayout) dialogView.findViewById(R.id.ll_tv);
						ll_tv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								deleteGrantUser(position, grantUsers.get(position));
								dialog.dismiss();
							}
						});
						// The zero spacing makes the inflated row fill the dialog.
						dialog.setView(dialogView, 0, 0, 0, 0);
						dialog.show();
						return false;
					}
				});
			} else {
				mListView.setVisibility(View.GONE);
				tv_no_grant_user.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The success callback removes the user locally, whatever its position is by then, before
	 * reloading.
	 */
	private void deleteGrantUser(final int position, final GrantUser user) {
		// The removal request runs on the shared executor, and its boolean result picks the
		// success or failure toast.
		AppState.executorService.execute(new Runnable() {

			@Override
			public void run() {
				if (grantApi == null) {
					grantApi = new DeviceGrantApi();
				}
				try {
					String uid = (String) prefs.get("uid", "");
					String userGUID = (String) prefs.get("userGUID", "");
					boolean result = grantApi.removeGrant(accessToken, targetDeviceId, user.userGUID, uid, userGUID);
					if (result) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								ToastUtil.showShort(context, "删除成功");
								// Removal is by object, not index, so the row disappears before
								// the reload finishes.
								grantUsers.remove(user);
								grantUserAdapter.setItems(grantUsers);
								grantUserAdapter.notifyDataSetChanged();
								DialogUtil.showLoadingDialog(context, "正在更新授权用户列表...");
								new GrantUserLoadTask().execute();
							}
						});
					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								ToastUtil.showShort(context, "删除失败");
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.post(requestFailed);
				} catch (StorageException e) {
					e.printStackTrace();
					handler.post(requestFailed);
				} catch (DownloadException e) {
					e.printStackTrace();
					handler.post(requestFailed);
				}
			}
		});
	};

	/**
	 * Left empty: this screen reads responses in its own workers instead.
	 */
	@Override
	protected void handleResponse(String response) {
	}
}
