/*
 * Turns JSON text into model objects, copying only keys that are present and non-null, so absent
 * fields keep the model's defaults. Malformed JSON is logged, and the object is returned with
 * whatever fields were set before the error. parseUserInfo and parseFileInfo always return an
 * object, while parseTransferInfo returns null for input that StringUtils.isEmpty accepts.
 */
package cn.jalvera.utils;

import org.json.JSONException;
import org.json.JSONObject;

import cn.talrolor.model.FileTransfer;
import cn.talrolor.model.PeerInfo;
import cn.talrolor.model.SourceFlag;
import cn.solratra.base.util.StringUtils;

public final class JsonParser {
	public static PeerInfo parseUserInfo(String json){
		PeerInfo user = new PeerInfo();
		try {
			JSONObject jo = new JSONObject(json);
			// A key present with the wrong type, such as "headType":"x", throws JSONException and
			// skips every later field.
			if(!jo.isNull("name")){
				user.setName(jo.getString("name"));
			}
			if(!jo.isNull("headType")){
				user.setHeadType(jo.getInt("headType"));
			}
			if(!jo.isNull("imei")){
				user.setImei(jo.getString("imei"));
			}
			if (!jo.isNull("lianjieFlag")) {
				user.setLianjieFlag(jo.getInt("lianjieFlag"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}
	
	public static FileTransfer parseFileInfo(String json){
		System.out.println("fileInfo json = "+json);
		FileTransfer file = new FileTransfer();
		try {
			JSONObject jo = new JSONObject(json);
			// The keys are read in a fixed order, so a failure on one leaves the earlier fields
			// filled and the later ones at their defaults.
			if(!jo.isNull("fileName")){
				file.setFileName(jo.getString("fileName"));
			}
			if(!jo.isNull("headType")){
				file.setHeadType(jo.getInt("headType"));
			}
			if(!jo.isNull("fileType")){
				file.setFileType(jo.getInt("fileType"));
			}
			if(!jo.isNull("sourceId")){
				file.setSourceId(jo.getString("sourceId"));
			}
			if(!jo.isNull("time")){
				file.setTime(jo.getLong("time"));
			}
			if(!jo.isNull("fileLength")){
				file.setFileLength(jo.getLong("fileLength"));
			}
			if(!jo.isNull("fromimei")){
				file.setFromImei(jo.getString("fromimei"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return file;
	}
	
	public static SourceFlag parseTransferInfo(String json){
		SourceFlag flag = new SourceFlag();
		// Empty input yields null instead of a blank SourceFlag, so callers must check the result.
		if(StringUtils.isEmpty(json)){
			flag = null;
		}else{
			try {
				JSONObject jo = new JSONObject(json);
				if(!jo.isNull("flag")){
					flag.setFlag(jo.getInt("flag"));
				}
				if(!jo.isNull("sourceId")){
					flag.setSourceId(jo.getString("sourceId"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag ;
	}	
	
	
	
}
