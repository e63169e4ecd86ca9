/*
 * Main screen that shows a title image: the saved profile's image, decoded from its stored path
 * when one is set, otherwise the launcher icon. Resume and pause are reported to MobclickAgent.
 */
package cn.sydario.app.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import cn.zenbetro.xd0uf.R;
import cn.talrolor.model.PeerInfo;
import cn.jalvera.utils.PreferenceStore;
import cn.solratra.base.util.StringUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * 主界面
 *
 */
public class WlanTransferActivity extends Activity {

	private ImageView titleImage;
	private PeerInfo userInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		titleImage = (ImageView) findViewById(R.id.main_title_img);
		userInfo = PreferenceStore.loadUserInfo(WlanTransferActivity.this);
		// Falls back to the launcher icon when no profile is stored or its image path is empty.
		if(userInfo != null && StringUtils.isNotEmpty(userInfo.getImgPath())){
			System.out.println("imgPath = " +userInfo.getImgPath());
			// BitmapFactory.decodeFile returns null for an unreadable path, and passing null
			// leaves the view with no image.
			Bitmap bitmap = BitmapFactory.decodeFile(userInfo.getImgPath());
			titleImage.setImageBitmap(bitmap);
		}else{
			titleImage.setImageResource(R.drawable.ic_launcher);
		}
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
