/*
 * Shows a two-page help screen for when friends cannot be found. One page covers the hotspot case
 * and the other the Wi-Fi case, paged in a ViewPager with two tappable tab labels. onCreate
 * inflates both pages, wires the pager and its listeners, and routes every button to onClick. From
 * there the screen can close, open NotHaveAppActivity, open the feedback screen, or create a
 * hotspot named after the saved user. Results of hotspot creation go to the handler field. The
 * analytics agent is told each time the screen resumes or pauses.
 */
package cn.sydario.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenbetro.xd0uf.R;
import cn.talrolor.model.PeerInfo;
import cn.jalvera.utils.PreferenceStore;
import cn.jalvera.utils.WifiHelper;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;
import java.util.List;

public class CannotLookActivity extends Activity implements View.OnClickListener{
    ViewPager viewPager;
    ImageView firstImage,secondImage;
    TextView firstText,secondText;
    private View apPage,wifiPage;
    private TextView titleText;
    private Button titleButton,wifiNotHaveButton,apNotHaveButton,
               wifiFeedbackButton,apFeedbackButton,apShareButton;
    private List pageViews;
    /**
     * Built with this activity and passed to createHotspot, so it is the target for the results of
     * hotspot creation started in onClick.
     */
    private Handler handler=new CannotLookHandler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.donot_look_page);
        titleText=(TextView) this.findViewById(R.id.custom_title_tv);
        titleButton=(Button) this.findViewById(R.id.custom_title_btn);
        titleText.setText("看找不到好友的解决方法");        
        titleButton.setOnClickListener(this);
        firstText=(TextView) this.findViewById(R.id.text1);
        secondText=(TextView) this.findViewById(R.id.text2);
        firstImage=(ImageView) this.findViewById(R.id.img1);
        secondImage=(ImageView) this.findViewById(R.id.img2);
        // The indices 0 and 1 match the positions of the two pages added to pageViews below.
        firstText.setOnClickListener(new PageClickListener(this, 0));
        secondText.setOnClickListener(new PageClickListener(this, 1));
        viewPager=(ViewPager) this.findViewById(R.id.vPager);
        pageViews=new ArrayList();
        LayoutInflater inflater=this.getLayoutInflater();
        apPage=inflater.inflate(R.layout.donot_look_ap_item, null);
        wifiPage=inflater.inflate(R.layout.donot_look_wifi_item, null);
        // The hotspot page goes in first, at index 0, so setCurrentItem(0) opens on it; the Wi-Fi
        // page is at index 1.
        pageViews.add(apPage);
        pageViews.add(wifiPage);
        CannotLookPagerAdapter pagerAdapter=new CannotLookPagerAdapter(this,pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
        // The page buttons live in the separately inflated page views, so they are looked up in
        // those views rather than through the activity's own findViewById.
        apShareButton=(Button) wifiPage.findViewById(R.id.donot_look_ap_btn2);
        wifiFeedbackButton=(Button) apPage.findViewById(R.id.donot_look_wifi_btn2);
        apFeedbackButton=(Button) wifiPage.findViewById(R.id.donot_look_ap_btn3);
        wifiNotHaveButton=(Button) apPage.findViewById(R.id.donot_look_wifi_btn1);
        apNotHaveButton=(Button) wifiPage.findViewById(R.id.donot_look_ap_btn1);
        apShareButton.setOnClickListener(this);
        wifiFeedbackButton.setOnClickListener(this);
        apFeedbackButton.setOnClickListener(this);
        wifiNotHaveButton.setOnClickListener(this);
        apNotHaveButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // The two "not have" buttons both open NotHaveAppActivity, and the two feedback buttons
        // both open the feedback activity.
        switch(v.getId()){
            case R.id.custom_title_btn:
                finish();
                break;
            case R.id.donot_look_wifi_btn1:
                Intent intent1=new Intent(this,NotHaveAppActivity.class);
                this.startActivity(intent1);
                break;
            case R.id.donot_look_wifi_btn2:
                FeedbackAgent agent1=new FeedbackAgent(this);
                agent1.startFeedbackActivity();
                break;
            case R.id.donot_look_ap_btn1:
                Intent intent2=new Intent(this,NotHaveAppActivity.class);
                this.startActivity(intent2);
                break;
            case R.id.donot_look_ap_btn2:                
                // Loads the saved user profile, which supplies the name and head type used for the
                // hotspot name.
                PeerInfo self = PreferenceStore.loadUserInfo(this);
                WifiHelper wHelper = new WifiHelper(this);
                // The hotspot name joins the user name and head type with the literal "yun|"
                // between them; for example, name "Tom" and head type 3 give "Tomyun|3".
                String nickname = self.getName() + "yun|" + self.getHeadType();
                wHelper.createHotspot(nickname,handler);
                break;
            case R.id.donot_look_ap_btn3:                
                FeedbackAgent agent=new FeedbackAgent(this);
                agent.startFeedbackActivity();
                break;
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
