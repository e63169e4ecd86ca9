/*
 * Holds the Android resource ids for the splash screen's two layouts and their views, looked up by
 * name in the application's own package. One shared instance comes from getInstance. init must run
 * with the application before the getters return anything but 0. getIdentifier also gives 0 for
 * any name the package lacks, so a 0 from a getter means either init has not run or the resource
 * is missing. The getters only read the stored fields, and nothing is looked up again until the
 * next init call.
 */
package cn.solratra.show.common;

import cn.solratra.base.BaseApplication;

/**
 * 开屏广告资源池
 */
public final class SplashResources {

	/**
	 * Application passed to the last init call; the lookups use its application context and
	 * package name.
	 */
	private BaseApplication appContext;

	/**
	 * Layout id resolved from "show_splash_startda"; 0 until init runs.
	 */
	private int splashLayout = 0;
	/**
	 * Layout id resolved from "show_startda".
	 */
	private int startLayout = 0;

	// -----startda.xml---------
	private int closeButton = 0;// 关闭按钮id
	/**
	 * Resolved from the resource name "cancle", so the view id in the layout must keep that
	 * spelling.
	 */
	private int cancelButton = 0;// 退出按钮id
	private int startupLogo = 0;// logo
	private int bill = 0;// 账单图片
	private int bottom = 0;// 大布局id
	/**
	 * bottomType1 to bottomType3 are resolved from bottom_type1 to bottom_type3.
	 */
	private int bottomType1 = 0;// 一个按钮id
	private int bottomType2 = 0;// 两个按钮id
	private int bottomType3 = 0;// 三个按钮id
	private int titleText = 0;// 提醒文字内容
	/**
	 * Resolved from title_text2, next to titleText from title_text.
	 */
	private int titleText2 = 0;

	// 点击类型一 按钮id
	private int type1Left = 0;// 点击类型一 退出按钮id
	private int type1Right = 0;// 点击类型一 确认按钮id

	// 点击类型二 按钮id
	private int type2Right = 0;

	// 点击类型三 按钮id
	private int type3Left = 0;
	/**
	 * Resolved from type3_right; type3Left comes from type3_left.
	 */
	private int type3Right = 0;

	// --------show_splash_startda.xml-------------
	private int bottomGo2 = 0;
	/**
	 * Resolved from bottom_exit2; bottomGo2 comes from bottom_go2.
	 */
	private int bottomExit2 = 0;

	// 类型二退出按钮ID
	private int type2LeftExit = 0;// 左
	/**
	 * The three type-two exit ids come from type2_left_exit, type2_middle_exit and
	 * type2_right_exit.
	 */
	private int type2MiddleExit = 0;// 中
	private int type2RightExit = 0;// 右

	// 类型一退出按钮ID
	private int bottomExit1 = 0;
	/**
	 * The three type-one exit ids come from type1_left_exit, type1_middle_exit and
	 * type1_right_exit.
	 */
	private int type1LeftExit = 0;// 左
	private int type1MiddleExit = 0;// 中
	private int type1RightExit = 0;// 右

	/**
	 * Resolved from bottom_go1, the last lookup in init.
	 */
	private int bottomGo1 = 0;

	/**
	 * Like every getter here, returns 0 until init has run.
	 */
	public int getBottomGo1() {
		return bottomGo1;
	}

	/**
	 * Shared instance, created on the first getInstance call and kept for as long as the class
	 * stays loaded.
	 */
	private static SplashResources instance = null;
	public static SplashResources getInstance(){
		if(instance == null){
			instance = new SplashResources();
		}
		return instance;
	}
	
	public int getSplashLayout() {
		return splashLayout;
	}

	/**
	 * Calling init again re-resolves every id against the given application and replaces the
	 * stored values.
	 */
	public void init(BaseApplication appContext) {
		this.appContext = appContext;
		// getIdentifier takes a name, a resource type ("layout" or "id") and a package, and
		// returns 0 when no such resource exists.
		this.splashLayout = appContext.getApplicationContext().getResources().getIdentifier("show_splash_startda", "layout", appContext.getApplicationContext().getPackageName());
		this.startLayout = appContext.getApplicationContext().getResources().getIdentifier("show_startda", "layout", appContext.getApplicationContext().getPackageName());

		// From here on every lookup uses type "id". Field names differ from resource names in
		// places: closeButton comes from close_btn and startupLogo from startup_logo.
		this.closeButton = appContext.getApplicationContext().getResources().getIdentifier("close_btn", "id", appContext.getApplicationContext().getPackageName());
		this.cancelButton = appContext.getApplicationContext().getResources().getIdentifier("cancle", "id", appContext.getApplicationContext().getPackageName());
		this.startupLogo = appContext.getApplicationContext().getResources().getIdentifier("startup_logo", "id", appContext.getApplicationContext().getPackageName());
		this.bill = appContext.getApplicationContext().getResources().getIdentifier("bill", "id", appContext.getApplicationContext().getPackageName());
		this.bottom = appContext.getApplicationContext().getResources().getIdentifier("bottom", "id", appContext.getApplicationContext().getPackageName());
		this.bottomType1 = appContext.getApplicationContext().getResources().getIdentifier("bottom_type1", "id", appContext.getApplicationContext().getPackageName());
		this.bottomType2 = appContext.getApplicationContext().getResources().getIdentifier("bottom_type2", "id", appContext.getApplicationContext().getPackageName());
		this.bottomType3 = appContext.getApplicationContext().getResources().getIdentifier("bottom_type3", "id", appContext.getApplicationContext().getPackageName());
		this.titleText = appContext.getApplicationContext().getResources().getIdentifier("title_text", "id", appContext.getApplicationContext().getPackageName());
		this.titleText2 = appContext.getApplicationContext().getResources().getIdentifier("title_text2", "id", appContext.getApplicationContext().getPackageName());
		this.type1Left = appContext.getApplicationContext().getResources().getIdentifier("type1_left", "id", appContext.getApplicationContext().getPackageName());
		this.type1Right = appContext.getApplicationContext().getResources().getIdentifier("type1_right", "id", appContext.getApplicationContext().getPackageName());
		this.type2Right = appContext.getApplicationContext().getResources().getIdentifier("type2_right", "id", appContext.getApplicationContext().getPackageName());
		this.type3Left = appContext.getApplicationContext().getResources().getIdentifier("type3_left", "id", appContext.getApplicationContext().getPackageName());
		this.type3Right = appContext.getApplicationContext().getResources().getIdentifier("type3_right", "id", appContext.getApplicationContext().getPackageName());

		// Ids for the go and exit buttons listed under the show_splash_startda.xml heading.
		this.bottomGo2 = appContext.getApplicationContext().getResources().getIdentifier("bottom_go2", "id", appContext.getApplicationContext().getPackageName());
		this.bottomExit2 = appContext.getApplicationContext().getResources().getIdentifier("bottom_exit2", "id", appContext.getApplicationContext().getPackageName());

		// 退出按钮
		this.type2LeftExit = appContext.getApplicationContext().getResources().getIdentifier("type2_left_exit", "id", appContext.getApplicationContext().getPackageName());
		this.type2MiddleExit = appContext.getApplicationContext().getResources().getIdentifier("type2_middle_exit", "id", appContext.getApplicationContext().getPackageName());
		this.type2RightExit = appContext.getApplicationContext().getResources().getIdentifier("type2_right_exit", "id", appContext.getApplicationContext().getPackageName());

		// Exit buttons for click type one; bottomExit1 comes from bottom_exit1.
		this.bottomExit1 = appContext.getApplicationContext().getResources().getIdentifier("bottom_exit1", "id", appContext.getApplicationContext().getPackageName());
		this.type1LeftExit = appContext.getApplicationContext().getResources().getIdentifier("type1_left_exit", "id", appContext.getApplicationContext().getPackageName());
		this.type1MiddleExit = appContext.getApplicationContext().getResources().getIdentifier("type1_middle_exit", "id", appContext.getApplicationContext().getPackageName());
		this.type1RightExit = appContext.getApplicationContext().getResources().getIdentifier("type1_right_exit", "id", appContext.getApplicationContext().getPackageName());

		this.bottomGo1 = appContext.getApplicationContext().getResources().getIdentifier("bottom_go1", "id", appContext.getApplicationContext().getPackageName());

	}

	/**
	 * Id of the show_startda layout.
	 */
	public int getStartLayout() {
		return startLayout;
	}

	public int getCloseButton() {
		return closeButton;
	}

	/**
	 * Id looked up under the name "cancle".
	 */
	public int getCancelButton() {
		return cancelButton;
	}

	/**
	 * Id looked up under the name "startup_logo".
	 */
	public int getStartupLogo() {
		return startupLogo;
	}

	public int getBill() {
		return bill;
	}

	public int getBottom() {
		return bottom;
	}

	public int getBottomType1() {
		return bottomType1;
	}

	public int getBottomType2() {
		return bottomType2;
	}

	public int getBottomType3() {
		return bottomType3;
	}

	public int getTitleText() {
		return titleText;
	}

	public int getTitleText2() {
		return titleText2;
	}

	public int getType1Left() {
		return type1Left;
	}

	public int getType1Right() {
		return type1Right;
	}

	public int getType2Right() {
		return type2Right;
	}

	public int getType3Left() {
		return type3Left;
	}

	public int getType3Right() {
		return type3Right;
	}

	public int getBottomGo2() {
		return bottomGo2;
	}

	public int getBottomExit2() {
		return bottomExit2;
	}

	public int getType2LeftExit() {
		return type2LeftExit;
	}

	public int getType2MiddleExit() {
		return type2MiddleExit;
	}

	public int getType2RightExit() {
		return type2RightExit;
	}

	public int getBottomExit1() {
		return bottomExit1;
	}

	public int getType1LeftExit() {
		return type1LeftExit;
	}

	public int getType1MiddleExit() {
		return type1MiddleExit;
	}

	public int getType1RightExit() {
		return type1RightExit;
	}

}
