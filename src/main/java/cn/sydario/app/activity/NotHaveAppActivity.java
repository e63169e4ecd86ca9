/*
 * Offers ways to pass the client to someone who lacks it: a QR-code page, Bluetooth, a Weibo share
 * or a WeChat web-page message, each bound to a layout whose click lands in onClick. onCreate must
 * run first, since it builds the WeChat API, initialises the application context and sets the Sina
 * sign-on handler and share text that those clicks rely on. Sina sign-on results come back through
 * onActivityResult and are handed to the matching handler.
 */
package cn.sydario.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbetro.xd0uf.R;
import cn.solratra.base.ApplicationAppContext;
import cn.solratra.share.BluetoothShare;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;

public class NotHaveAppActivity extends Activity implements OnClickListener {

	private LinearLayout erweimaLayout, lanyaLayout, weiboLayout, weixinLayout,
			htmlLayout;
	private TextView titleView;
	private Button titleBtn;

	/**
	 * Created with the instance; its config holds the sign-on handler and share text set in
	 * onCreate.
	 */
	private UMSocialService shareService = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	/** The client's download address, named by the WeChat and Weibo shares and the QR code page. */
	static final String DOWNLOAD_URL = "http://download.example/entry/jump.jsp?from=12";

	/**
	 * appId both registers wxApi and enables the WeChat platform on shareService; shareUrl is used
	 * only for the latter.
	 */
	private String appId = "YOUR_WECHAT_APP_ID", shareUrl = "http://www.umeng.com/social";
	private IWXAPI wxApi;
	private ApplicationAppContext appContext;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a request code with a registered sign-on handler, such as the Sina one, gets its
		// result passed on; other codes are ignored.
		UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nothave_app_erweima:
			startActivity(new Intent(this, AppLinkActivity.class));
			break;
		case R.id.nothave_app_lanya:
			BluetoothShare.share(appContext, this);
			break;
		case R.id.nothave_app_weibo:
			shareService
					.directShare(this, SHARE_MEDIA.SINA, new ShareListener(this));
			break;
		case R.id.nothave_app_weixin:
			WXWebpageObject webPage = new WXWebpageObject();
			webPage.webpageUrl = DOWNLOAD_URL;
			WXMediaMessage msg = new WXMediaMessage(webPage);
			msg.title = "秒传-秒速高速传输文件";
			msg.description = "高清视频,大型游戏瞬间发送完成,点这免费安装文件分享神器\"秒传\"";
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The timestamp makes each request's transaction string distinct.
			req.transaction = "webpage" + System.currentTimeMillis();
			req.message = msg;
			// A false return from sendReq is reported as WeChat not being installed.
			if (!wxApi.sendReq(req))
				Toast.makeText(this, "您的手机没有安装微信", Toast.LENGTH_SHORT).show();
			break;
		case R.id.custom_title_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nothave_app_page);

		titleView = (TextView) findViewById(R.id.custom_title_tv);
		titleBtn = (Button) findViewById(R.id.custom_title_btn);
		titleView.setText("获取秒传客户端方法");
		titleBtn.setOnClickListener(this);

		erweimaLayout = (LinearLayout) findViewById(R.id.nothave_app_erweima);
		erweimaLayout.setOnClickListener(this);
		lanyaLayout = (LinearLayout) findViewById(R.id.nothave_app_lanya);
		lanyaLayout.setOnClickListener(this);
		weiboLayout = (LinearLayout) findViewById(R.id.nothave_app_weibo);
		weiboLayout.setOnClickListener(this);
		weixinLayout = (LinearLayout) findViewById(R.id.nothave_app_weixin);
		weixinLayout.setOnClickListener(this);
		htmlLayout = (LinearLayout) findViewById(R.id.nothave_app_html);
		htmlLayout.setOnClickListener(this);

		wxApi = WXAPIFactory.createWXAPI(this, appId);
		wxApi.registerApp(appId);
		appContext = (ApplicationAppContext) getApplicationContext();
		// init runs here, before any Bluetooth share can pass appContext on.
		appContext.init();

		// The Sina handler must be in place before a Weibo share and before onActivityResult looks
		// it up.
		shareService.getConfig().setSsoHandler(new SinaSsoHandler());
		shareService.getConfig().supportWXPlatform(this, appId, shareUrl);
		shareService
				.setShareContent("手机用秒传给朋友传了一个游戏,速度竟然每秒10/M,还免流量.真神器.大家都去下载来玩玩吧,全免费的.\n秒传下载:" + DOWNLOAD_URL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
