package com.eldaro.joyshow;

import android.os.Environment;

import java.io.File;

/**
 * App market package names and the download directory.
 */
public interface MarketConstants {
	/**
	 * Package names of app store clients. Entries without a trailing comment are used as they
	 * stand.
	 */
	String[] marketPackages = {
			"com.qihoo.appstore",//360
			"com.tencent.android.qqdownloader",//应用宝
			"com.wandoujia.phoenix2",//豌豆荚
			"com.taobao.appcenter",//淘宝市场
			"com.baidu.appsearch",//百度手机助手
			"com.xiaomi.market",//小米应用商店
			"com.huawei.appmarket",//华为应用市场
			"com.yulong.android.coolmart",//酷派应用商店
			"zte.com.market",//中兴应用商店
			"com.suning.market",//苏宁应用商店
			"com.gionee.aora.market",//金立应用商店
			"com.infinit.wostore.ui",//联通应用商店
			"com.lenovo.leos.appstore",//联想应用商店
			"com.mumayi.market.ui",//木蚂蚁
			"com.skymobi.appstore",//天翼空间
			"com.hiapk.marketpho",//安卓市场
			"cn.com.zol.market",//中关村在线
			"cn.goapk.market",//安智市场
			"com.sogou.appmall",//搜狗应用商店
			"com.sogou.androidtool",
			"com.sec.android.app.samsungapps",
			"com.android.vending",
			"com.dragon.android.pandaspace",//pp 助手
			"com.mappn.gfan",//机锋
			"com.zmapp"
	};

	/**
	 * Interface fields are static and final, so this path is fixed once when the interface is
	 * initialized and resolves to <external storage>/camviewer/download.
	 */
	String downloadDir = Environment.getExternalStorageDirectory()+ File.separator+"camviewer"+File.separator+"download";
}
