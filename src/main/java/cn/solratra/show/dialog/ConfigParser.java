/*
 * Turns server JSON into a ShowConfig or a list of AdGroup with their AdItems, and formats group
 * lists for logging. Missing optional fields fall back to org.json defaults, an empty string or 0,
 * while a missing groups array, a missing group or ad id, or malformed text is rethrown as
 * IOException, so callers handle bad data like a failed request.
 */
package cn.solratra.show.dialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.solratra.base.util.StringUtils;
import cn.solratra.show.bean.AdGroup;
import cn.solratra.show.bean.AdItem;
import cn.solratra.show.bean.ShowConfig;
import cn.solratra.show.util.GlobalData;

/**
 * 解析广告服务器返回的数据（JSON）。
 * 
 * 配置: {"contentUrl":"..","icongroupUrl":"..","jumpUrl":"..","logUrl":"..","switchUrl":"..",
 * "splashMode":1,"adMode":0,"popupMode":1}
 * 
 * 广告列表: {"groups":[{"id":"1","type":1,"model":1,"items":[{"id":"11","title":"..",
 * "content":"..","icon":"http://..","url":"http://..","packageName":".."}]}]}
 * 
 * Data that is not such JSON throws IOException, as a failed request does.
 */
public final class ConfigParser {

	public static ShowConfig parseConfig(String data) throws IOException {
		try {
			JSONObject json = new JSONObject(data);
			ShowConfig config = new ShowConfig();
			// optString gives "" for a missing key, so absent URLs become empty strings, not null.
			config.setContentUrl(json.optString("contentUrl"));
			config.setIcongroupUrl(json.optString("icongroupUrl"));
			config.setJumpUrl(json.optString("jumpUrl"));
			config.setLogUrl(json.optString("logUrl"));
			config.setSwitchUrl(json.optString("switchUrl"));
			// A missing mode, or one that isn't a number, reads as 0.
			config.setSplashMode(json.optInt("splashMode"));
			config.setAdMode(json.optInt("adMode"));
			config.setPopupMode(json.optInt("popupMode"));
			return config;
		} catch (JSONException e) {
			// Only the message is carried over; the JSONException is not attached as the cause.
			throw new IOException("bad config: " + e.getMessage());
		}
	}

	/**
	 * Each ad's picture is kept under GlobalData.downloadDir/icon, in a file named after its address.
	 */
	public static List<AdGroup> parseAdGroups(String data) throws IOException {
		try {
			// getJSONArray throws when groups is missing or not an array, failing the whole list
			// rather than returning an empty one.
			JSONArray groups = new JSONObject(data).getJSONArray("groups");
			List<AdGroup> list = new ArrayList<AdGroup>();
			for (int i = 0; i < groups.length(); i++) {
				JSONObject g = groups.getJSONObject(i);
				AdGroup group = new AdGroup();
				// Group and ad ids are required, since getString throws when the key is absent;
				// the other fields are optional.
				group.setId(g.getString("id"));
				group.setType(g.optInt("type"));
				group.setModel(g.optInt("model"));
				// A group without items stays in the list with no ads; the null check in the loop
				// condition covers that case.
				JSONArray items = g.optJSONArray("items");
				for (int j = 0; items != null && j < items.length(); j++) {
					JSONObject a = items.getJSONObject(j);
					AdItem item = new AdItem();
					item.setId(a.getString("id"));
					item.setTitle(a.optString("title"));
					item.setContent(a.optString("content"));
					item.setIcon(a.optString("icon"));
					item.setUrl(a.optString("url"));
					item.setPackageName(a.optString("packageName"));
					if (StringUtils.isNotEmpty(item.getIcon())) {
						// The file name is the hex of the icon address's String.hashCode, so one
						// address always maps to one file: "a" hashes to 97 and gives "61", while
						// a negative hash gives eight hex digits. DialogUtils.filterGroups shows
						// an ad full screen only once this file exists.
						item.setLocalIcon(GlobalData.downloadDir + "/icon/"
								+ Integer.toHexString(item.getIcon().hashCode()));
					}
					group.getItems().add(item);
				}
				list.add(group);
			}
			return list;
		} catch (JSONException e) {
			throw new IOException("bad ad list: " + e.getMessage());
		}
	}

	/**
	 * 日志用：每个组的id、type、model和广告个数
	 */
	public static String toLogString(List<AdGroup> groups) {
		if (groups == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder("[");
		for (AdGroup g : groups) {
			// A length above 1 means something follows the bracket, so the separator goes before
			// every group but the first; an empty list gives "[]".
			if (sb.length() > 1) {
				sb.append(", ");
			}
			// A group "1" of type 1, model 1 with two ads prints as 1(type 1, model 1): 2 ads.
			sb.append(g.getId()).append("(type ").append(g.getType()).append(", model ")
					.append(g.getModel()).append("): ").append(g.getItems().size()).append(" ads");
		}
		return sb.append("]").toString();
	}
}
