/*
 * Turns an okhttp3 response into a bean of a chosen BaseBean subclass and sends the outcome to one
 * of two abstract callbacks. convertResponse parses the body through parseBean, and
 * onSuccess(Object) passes that bean to handleBean. handleBean then picks onSuccess or onFailure
 * from the bean's result and data, and hands over either the whole bean or just its data.
 */
package com.eldaro.joyshow.api.http;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.bean.BaseBean;
import com.joyshow.library.app.InputFilters;
import com.joyshow.library.http.callback.ResponseCallback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BeanResponseCallback extends ResponseCallback {
  /**
   * Gson decodes the body into this class. If decoding fails, the class is created through its
   * no-argument constructor instead.
   */
  private Class<? extends BaseBean> beanClass;
  /**
   * When true, the callbacks receive the whole bean; when false, they receive only getData().
   */
  private boolean returnBean = false;

  @Override public void onSuccess(Object object) {
    handleBean((BaseBean) object);
  }

  @Override public Object convertResponse(Response response)
      throws IllegalAccessException, InstantiationException, JSONException, IOException {
    return parseBean(response);
  }

  /**
   * 简化bean解析过程(根据cls解析bean)
   *
   * @param cls 必须是继承自BaseBean的类
   * @param returnBean true:回调时返回BaseBean.false:回调时返回bean对象
   */
  public BeanResponseCallback(Class<? extends BaseBean> cls, boolean returnBean) {
    // Runs before the null check, but an exception thrown here means no callback object is ever
    // created.
    this.beanClass = cls;
    if (beanClass == null) {
      throw new IllegalArgumentException("cls cannot be null");
    }
    this.returnBean = returnBean;
  }

  /**
   * 解析response
   */
  public BaseBean parseBean(Response response)
      throws IllegalAccessException, InstantiationException, JSONException, IOException {
    if (response.body() == null) {
      throw new RuntimeException("response.body() == null");
    }
    // Reads the entire body into one string. An OkHttp body can be read only once, so nothing else
    // may consume it first.
    String strResponse = response.body().string();
    if (InputFilters.isEmpty(strResponse)) {
      throw new RuntimeException("strResponse is blank");
    }

    BaseBean baseBean = null;
    try {
      baseBean = AppState.gson.fromJson(strResponse, beanClass);
    } catch (Exception e) {
      e.printStackTrace();
      // If Gson fails, only "result" and "info" are copied from the raw JSON, so data keeps the
      // bean's default value. A missing "result" or "info" throws JSONException to the caller.
      baseBean = beanClass.newInstance();
      JSONObject json = new JSONObject(strResponse);
      int result = json.getInt("result");
      String info = json.getString("info");
      baseBean.setResult(result);
      baseBean.setInfo(info);
    }
    return baseBean;
  }

  public void handleBean(BaseBean baseBean) {
    int result = baseBean.getResult();
    String info = baseBean.getInfo();
    Object data = baseBean.getData();
    // Both parts must hold for success: result 0 with data present. For example, result 0 with
    // null data goes to onFailure, and so does result 3 with data present.
    if (result == 0 && data != null) {

      if (returnBean) {
        onSuccess(info, baseBean);
      } else {
        onSuccess(info, data);
      }
    } else {
      if (returnBean) {
        onFailure(info, baseBean);
      } else {
        onFailure(info, data);
      }
    }
  }

  public abstract void onSuccess(String msg, Object data);

  public abstract void onFailure(String info, Object data);
}
