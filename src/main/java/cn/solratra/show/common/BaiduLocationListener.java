/*
 * Callback for the h client. Method a logs the received t object's values and stores a string
 * built from two of its fields in GlobalData.location and in the 'SHARESHOW' preferences. It then
 * calls e() on the client given to the constructor. Method b only logs.
 */
package cn.solratra.show.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.h;
import com.baidu.location.s;
import com.baidu.location.t;

import cn.solratra.base.util.Logger;
import cn.solratra.base.util.StringUtils;
import cn.solratra.show.util.GlobalData;

/**
 * @desc 实现百度SDK的监听接口，处理百度定位的回调
 */
public final class BaiduLocationListener implements s {

	private Context context 		 = null;
	private h locationClient = null;

	private int requestCount = 0;

	public BaiduLocationListener(Context context, h locationClient) {
		this.context  		= context;
		this.locationClient = locationClient;
		this.requestCount   = 0;
	}
	
	/**
	 * 经纬度相关定位信息回调方法
	 */
	@Override
	public void a(t location)
	{
		if (location == null)
			return;

		// log
		StringBuffer sb = new StringBuffer(256);
		sb.append("time : ");
		sb.append(location.a());
		sb.append("\nerror code : ");
		sb.append(location.f());
		sb.append("\nlatitude : ");
		sb.append(location.b());
		sb.append("\nlontitude : ");
		sb.append(location.c());
		sb.append("\nradius : ");
		sb.append(location.e());
		// f() selects extra log lines: 61 adds d() and g(), 161 adds a.g, and any other value logs
		// only the common fields.
		if (location.f() == 61)
		{
			sb.append("\nspeed : ");
			sb.append(location.d());
			sb.append("\nsatellite : ");
			sb.append(location.g());
		}
		else if (location.f() == 161)
		{
			sb.append("\naddr : ");
			sb.append(location.a.g);
		}
		
		// The assignment runs before the check, so GlobalData.location is replaced even when the
		// new value is empty; only a non-empty value is also persisted.
		if (!StringUtils.isEmpty(GlobalData.location = String.valueOf(location.a.a) + location.a.b))
		{
			SharedPreferences.Editor editor = context.getSharedPreferences("SHARESHOW", Context.MODE_PRIVATE).edit();
			editor.putString("location", GlobalData.location);
			// commit() writes synchronously on the thread running this callback.
			editor.commit();
		}
		Logger.debug("LocSDK3", GlobalData.location);
		Logger.debug("locSDK3", sb.toString());

		locationClient.e();
	}

	/**
	 * 地点相关的附加信息回调方法
	 */
	@Override
	public void b(t poiLocation)
	{

		if (poiLocation == null)
			return;

		// log
		StringBuffer sb = new StringBuffer(256);
		sb.append("Poi time : ");
		sb.append(poiLocation.a());
		sb.append("\nerror code : ");
		sb.append(poiLocation.f());
		sb.append("\nlatitude : ");
		sb.append(poiLocation.b());
		sb.append("\nlontitude : ");
		sb.append(poiLocation.c());
		sb.append("\nradius : ");
		sb.append(poiLocation.e());
		if (poiLocation.f() == 161)
		{
			sb.append("\naddr : ");
			sb.append(poiLocation.a.g);
		}
		
		// h() decides whether i() is appended or a fixed no-data note.
		if (poiLocation.h()) {
			sb.append("\nPoi:");
			sb.append(poiLocation.i());
		}
		else {
			sb.append("noPoi information");
		}

		Logger.debug("LocSDK3", sb.toString());
	}
}
