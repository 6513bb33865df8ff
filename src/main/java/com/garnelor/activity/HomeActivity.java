/*
 * Hosts the app's main screen: a three-page ViewPager (info list, home square, publish) under a
 * tab strip whose colors and sliding bar follow the selected page, plus a right-side sliding menu
 * whose entries open other screens or send the user to login first. onCreate must run initViews
 * before the other setup steps, because it finds every view and loads the "preuser" preferences
 * that initMenu, autoLogin and the login checks read. On the home page, FocusThread posts a
 * message every five seconds to focusHandler, which advances the focus-image pager on the UI
 * thread. InfoTask fetches and sorts questions off the UI thread, then rebinds the info list, its
 * adapter and its tap, long-press and pull-to-refresh listeners.
 */
package com.garnelor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.core.util.DateUtils;
import com.core.util.DefaultInfos;
import com.core.util.HttpUtils;
import com.core.util.MyListView;
import com.core.util.MyListView.OnRefreshListener;
import com.core.util.ProgressDialogTools;
import com.garnelor.adapter.FocusImageAdapter;
import com.garnelor.adapter.HomePagerAdapter;
import com.garnelor.adapter.InfoListAdapter;
import com.garnelor.entity.ListQuestionEntity;
import com.garnelor.entity.QuestionEntity;
import com.garnelor.http.HomeAutoLoginTask;
import com.garnelor.http.LoginTask;
import com.garnelor.view.FocusImageLayout;
import com.norsatra.service.QuestionService;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 * 
 */
@SuppressLint("NewApi")
public class HomeActivity extends SlidingActivity {
	/**
	 * Intent extra key that tells MenuActivity which menu entry to open; its value is one of the
	 * MENU_MY_* constants.
	 */
	private static final String MENU_INDEX = "index";
	/**
	 * Name of the preferences file holding login state (ISLOGIN, USERID) and saved credentials
	 * (userName, userPsw, isLoginAuto).
	 */
	private static final String PREFERENCE_USER = "preuser";
	/**
	 * SlidingMenu
	 */
	private static final int MENU_MY_PUBLISH = 0;
	private static final int MENU_MY_COLLECTION = 1;
	private static final int MENU_MY_INFO = 2;

	/**
	 * Assigned in initViews, so any method that reads it must run after initViews; login()
	 * reassigns it to the same file.
	 */
	private SharedPreferences settings;
	/**
	 * TAB
	 */
	private ImageView sliderImg;//滑动动画块
	private TextView infoTab, homeTab;//信息tab，广场tab
	private RelativeLayout publishTab;//发布tab
	private TextView publishTabText;//发布tab上的文字

	private List<View> tabViews;//viewPage加载的view
	private ViewPager viewPager;//viewPager
	/**
	 * Page that the tab strip currently highlights. It starts at TAB_HOME_INDEX to match the page
	 * initViewPager selects, and HomePageOnChangeListener uses it as the start point of each
	 * slider animation.
	 */
	private int curPageIndex = 1;//当前tab页面index
	/**
	 * One third of the display width, set by initTabSlider. A slider offset is a tab index times
	 * this value; on a 1080-pixel-wide screen the info, home and publish positions are 0, 360 and
	 * 720.
	 */
	private int sliderLength;//侧滑条的动画宽度
	private Animation sliderAnimation;//侧滑动画
	/**
	 * These three indices must match the order in which initViews adds pages to tabViews.
	 */
	private static final int TAB_HOME_INDEX = 1;//首页广场的tabIndex
	private static final int TAB_INFO_INDEX = 0;//信息tabIndex
	private static final int TAB_PUBLISH_INDEX = 2;//发布tabIndex
	private static final int TAB_TEXT_COLOR_DEFAULT = 0xFF201D17;//tab文字默认颜色
	private static final int TAB_TEXT_COLOR_SELECTED = 0xFF3BC11B;//tab文字选中颜色
	/**
	 * MENU
	 */
	private ImageView userPic;//菜单的用户头像
	private TextView userName;//菜单的用户名

	/**
	 * TAB INFO（信息tab中相关的成员变量）
	 */
	private MyListView infoViews;
	private List<QuestionEntity> infoList;
	private InfoListAdapter infoAdapter;
	/**
	 * Index in allQuestion of the item awaiting delete confirmation, or -1 when none is pending;
	 * it is one less than the list position because row 0 is the refresh header.
	 */
	private int isInfoItemRemoveId = -1;

	/**
	 * TAB HOME
	 */
	private ListView indexViews;
	private List<ListQuestionEntity> listQuestion;

	/**
	 * TAB HOME - FOCUS IMAGES
	 */
	private ViewPager focusView;//焦点图
	private ImageView[] focusCircleViews;//焦点图底下的小圆点
	private ViewGroup focusCircleView = null;//小圆点的布局
	private FocusImageLayout focusLayout;//焦点图layout布局
	private List<View> focusList;//焦点图的view list
	private TextView focusTitle;//焦点图标题
												
	/*
	 * 焦点图所占资源index
	 */
	private static int[] focusImages = new int[] { R.drawable.focus_01,R.drawable.focus_02, R.drawable.focus_05 };

	/**
	 * Parallel to focusImages: entry i of one pairs with entry i of the other, so both arrays must
	 * keep the same length.
	 */
	private static String[] focusTitles = new String[] { "最二照片大比拼", "个人服务的交易平台","交易保障" };
	private Handler focusHandler;//焦点图自适应切换的handler
	private FocusThread focusThread;//焦点图轮播线程，界面销毁时停止
	private static final int FOCUS_CHANGE_MSG = 7606870;//焦点图切换msg

	/**
	 * TAB INFO-加载进度条
	 */
	private ProgressDialog progressInfo;

	/**
	 * TAB PUBLISH
	 */
	private List<QuestionEntity> allQuestion = new ArrayList<QuestionEntity>();//消息本地缓存
	/**
	 * Hidden by initRedPoint or publishChange once the isClickTwoest flag is stored.
	 */
	private ImageView redPoint;//新功能引导界面的红点 

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		// The content and behind layouts must be set before the sliding-menu setup and the
		// findViewById calls in initViews.
		setContentView(R.layout.activity_home);
		setBehindContentView(R.layout.home_menu);
		setCustomizeSlidingMenu();//SlidingMenu的自定义设置
		setCustomizeActionBar();//ActionBar的自定义设置
		// Must come before the other init steps, which dereference the views and settings it
		// assigns.
		initViews();
		initTabSlider();
		initViewPager();
		setListener();
		initFocusImages();
		initMenu();
		initRedPoint(); 
		// The dialog is dismissed in InfoTask.onPostExecute once the question list is bound.
		progressInfo = new ProgressDialog(this);
		progressInfo = ProgressDialogTools.getProgressDialog(progressInfo, "","玩儿命加载中……");
		progressInfo.setCancelable(true);
		// Starts the asynchronous fetch; the info list has no adapter until InfoTask.onPostExecute
		// attaches one.
		getQuestions();
		setPublishData();
		// Runs last and relies on settings having been loaded by initViews.
		autoLogin();
	}

	/**
	 * Keeps the new-feature red dot visible until publishChange stores true under isClickTwoest;
	 * the default of false means it shows on first run.
	 */
	private void initRedPoint() {
		SharedPreferences preferences = HomeActivity.this.getSharedPreferences("isClickTwoest", MODE_PRIVATE);
		boolean flag = preferences.getBoolean("isClickTwoest", false);
		if(flag){
			redPoint.setVisibility(View.GONE);
		}
	}

	/**
	 * Reloads settings and, when auto-login is on and both saved name and password are non-empty,
	 * runs LoginTask with them. The bitwise AND of two 0/1 flags is 1 only when both are set; name
	 * "a" with an empty password gives 1 & 0 = 0, so no task starts.
	 */
	private void login() {
		settings = getSharedPreferences(PREFERENCE_USER, Context.MODE_PRIVATE);
		if (settings.getBoolean("isLoginAuto", false)) {
			String userName = settings.getString("userName", "");
			String userPsw = settings.getString("userPsw", "");
			int isLoginAuto = (userName.equals("") == true ? 0 : 1)
					& (userPsw.equals("") == true ? 0 : 1);
			if (isLoginAuto != 0) {
				LoginTask login = new LoginTask(this, "");
				login.execute(userName, userPsw);
			}
		}

	}

	/**
	 * Same test as login(), using string lengths, but it runs HomeAutoLoginTask with "0" as a
	 * third argument. It reads settings without reloading them.
	 */
	private void autoLogin() {
		if (settings.getBoolean("isLoginAuto", false)) {
			String userName = settings.getString("userName", "");
			String userPsw = settings.getString("userPsw", "");

			int isLoginAuto = (userName.length() > 0 ? 1 : 0)
					& (userPsw.length() > 0 ? 1 : 0);
			if (isLoginAuto != 0) {
				HomeAutoLoginTask login = new HomeAutoLoginTask(this);
				login.execute(userName, userPsw, "0");
			}
		}
	}

	/**
	 * MENU功能初始开方法
	 */
	private void initMenu() {
		// Called from onCreate and again on every onResume, so the menu header picks up a login
		// done in another screen. Shows 欢迎你 if no userName is stored.
		if (isLogin()) {
			userName.setText(settings.getString("userName", "欢迎你"));
			userPic.setImageResource(R.drawable.head_login);
		} else {
			userName.setText("请登录");
			userPic.setImageResource(R.drawable.head_default);
		}
	}

	/**
	 * 焦点图初始化方法
	 */
	private void initFocusImages() {
		// Builds one slide page and one dot per entry of focusImages, so adding an image needs
		// matching entries in focusImages and focusTitles. The dots go into focusCircleView, which
		// initViews must already have found.
		int len = focusImages.length;
		focusCircleViews = new ImageView[len];
		focusLayout = new FocusImageLayout(this);
		// 底部圆点
		focusLayout.setCircleImageLayout(len);
		// 焦点图view
		focusList = new ArrayList<View>();
		for (int i = 0; i < len; i++) {
			focusList.add(focusLayout.getSlideImageLayout(focusImages[i]));//获得该焦点图的布局
			focusCircleViews[i] = focusLayout.getCircleImageLayout(i);//获取该索引的小圆点
			focusCircleView.addView(focusLayout.getLinearLayout(
					focusCircleViews[i], 7, 7));//添加到当前的小圆点布局中
		}
		// 刚开始加载，给予第一个焦点图默认值
		focusTitle.setText(focusTitles[0]);
		// 载入所有焦点图页面
		focusView.setAdapter(new FocusImageAdapter(focusList));
		// 设置焦点图changelistener
		focusView.setOnPageChangeListener(new FocusImageChangeListener());

		// 焦点图handler
		focusHandler = new Handler() {
			// Runs on the UI thread, so the pager is only changed from there even though
			// FocusThread sends the messages.
			@Override
			public void handleMessage(Message msg) {
				// 接受焦点图自动切换消息
				if (msg.what == FOCUS_CHANGE_MSG) {
					//焦点图循环
					switch (focusView.getCurrentItem()) {
					// Advances one page per message and wraps after the third page: 0 goes to 1, 1
					// goes to 2, and 2 goes back to 0.
					case 0:
						focusView.setCurrentItem(1);
						break;
					case 1:
						focusView.setCurrentItem(2);
						break;
					case 2:
						focusView.setCurrentItem(0);
						break;
					case 3:
						focusView.setCurrentItem(4);
						break;
					case 4:
						focusView.setCurrentItem(0);
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		// 开启循环焦点图进程
		focusThread = new FocusThread();
		focusThread.start();

	}

	/**
	 * 异步加载询问信息
	 */
	private void getQuestions() {
		// Creates a new InfoTask on each call, since an AsyncTask instance can execute only once;
		// doInBackground ignores the "" argument.
		Log.i("HomeActivity","getQuestions……");
		InfoTask task = new InfoTask();
		task.execute("");
	}

	/**
	 * Rebinds the info list to the current allQuestion through a fresh adapter and installs the
	 * same tap and long-press handlers that InfoTask.onPostExecute installs.
	 */
	private void setInfoData() {
		infoAdapter = new InfoListAdapter(this, allQuestion);
		infoViews.setAdapter(infoAdapter);
		infoViews.setCacheColorHint(0);
		infoViews.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HomeActivity.this,AskAnswerActivity.class);
				// Tapping the first question gives position 1, which maps to allQuestion index 0.
				QuestionEntity infoItem = allQuestion.get(position - 1);// 第0行是下拉刷新头部
				intent.putExtra("ask_content", infoItem.getAsk_content());
				intent.putExtra("ask_user", infoItem.getAsk_user());
				intent.putExtra("ask_user_id", infoItem.getAsk_user_id());
				intent.putExtra("goods_id", infoItem.getGoods_id());
				intent.putExtra("goods_title", infoItem.getGoods_title());
				intent.putExtra("id", infoItem.getId());
				intent.putExtra("post_content", infoItem.getPost_content());
				intent.putExtra("post_permission",infoItem.getPost_permission());
				intent.putExtra("post_user", infoItem.getPost_user());
				intent.putExtra("post_user_id", infoItem.getPost_user_id());
				intent.putExtra("state", infoItem.getState());
				intent.putExtra("type", infoItem.getType());
				intent.putExtra("ask_time", infoItem.getAsk_time().getTime());
				// post_time is added only when the item has one, so the receiving screen must
				// treat it as optional; ask_time is always sent.
				if (infoItem.getPost_time()!=null) {
					intent.putExtra("post_time", infoItem.getPost_time().getTime());
				}
				// Passes the raw list position, header row included, and request code 1, so the
				// result comes back through onActivityResult.
				intent.putExtra("position", position);
				startActivityForResult(intent, 1);
			}
		});
		infoViews.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				DialogFragment dialog = new InfoItemDeleteDialog();
				dialog.show(getSupportFragmentManager(), null);
				// Stores the index for the dialog's confirm button to read later; the dialog
				// itself carries no index.
				isInfoItemRemoveId = position - 1;
				return true;
			}
		});
	}

	// 在这个方法中获取返回的内容
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		getIntent();
		// Only a returned isPost flag set to true triggers a reload; every other result is
		// ignored.
		boolean isPost = data.getBooleanExtra("isPost", false);
		if (isPost) {
			// setInfoData rebinds the current list at once, and the freshly fetched list replaces
			// it when InfoTask finishes.
			getQuestions();
			setInfoData();
		}
	}

	private void setPublishData() {
	}

	/**
	 * 初始化界面空间
	 */
	private void initViews() {
		// Later onCreate steps (initMenu, autoLogin, isLogin) depend on this assignment.
		settings = getSharedPreferences(PREFERENCE_USER, MODE_PRIVATE);
		viewPager = (ViewPager) findViewById(R.id.home_viewpager);//主界面区域
		sliderImg = (ImageView) findViewById(R.id.home_tab_slider);//侧滑动画块
		infoTab = (TextView) findViewById(R.id.home_tab_info);//信息tab
		homeTab = (TextView) findViewById(R.id.home_tab_index);//广场tab
		publishTab = (RelativeLayout) findViewById(R.id.home_tab_publish);//发布tab
		publishTabText = (TextView) findViewById(R.id.home_tab_publish_text);//发布tab中的文本
		// Pages are added in the order info, home, publish, which matches TAB_INFO_INDEX,
		// TAB_HOME_INDEX and TAB_PUBLISH_INDEX (0, 1, 2).
		tabViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		// 添加信息tab-layout
		tabViews.add(mInflater.inflate(R.layout.home_tab_info, null));
		// 添加首页广场tab-layout
		tabViews.add(mInflater.inflate(R.layout.home_tab_index, null));
		// 添加发布tab-layout
		tabViews.add(mInflater.inflate(R.layout.home_tab_publish, null));

		// Views inside the pages are looked up on the inflated page views, because those layouts
		// are not yet attached to the window during onCreate.
		infoViews = (MyListView) tabViews.get(TAB_INFO_INDEX).findViewById(R.id.info_listview);

		View v = tabViews.get(TAB_HOME_INDEX);
		focusView = (ViewPager) v.findViewById(R.id.focus_images);
		focusCircleView = (ViewGroup) v.findViewById(R.id.focus_circle_images);
		focusTitle = (TextView) v.findViewById(R.id.focus_title);
		redPoint = (ImageView) findViewById(R.id.home_red_point);
		// 设置menu文本
		userName = (TextView) findViewById(R.id.menu_user_name);
		userPic = (ImageView) findViewById(R.id.menu_user_photo);
	}

	/**
	 * 界面点击响应事件
	 */
	private void setListener() {
		// 信息tab选择响应事件
		infoTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("infoTab");
				// Changing the page also fires HomePageOnChangeListener, which moves the slider
				// bar and recolors the tabs.
				if (viewPager.getCurrentItem() != TAB_INFO_INDEX) {
					viewPager.setCurrentItem(TAB_INFO_INDEX);
					setTabTextColor(TAB_INFO_INDEX);
				}
			}
		});

		// 首页广场tab选择响应事件
		homeTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("homeTab");
				if (viewPager.getCurrentItem() != TAB_HOME_INDEX) {
					viewPager.setCurrentItem(TAB_HOME_INDEX);
					setTabTextColor(TAB_HOME_INDEX);
				}
			}
		});
		// 发布tab选择响应事件
		publishTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("publishTab");
				if (viewPager.getCurrentItem() != TAB_PUBLISH_INDEX) {
					viewPager.setCurrentItem(TAB_PUBLISH_INDEX);
					setTabTextColor(TAB_PUBLISH_INDEX);
				}
			}
		});
	}

	/**
	 * 设置侧滑动画
	 * 
	 * @param fromX
	 *            -扭动的起点位置
	 * @param toX
	 *            -扭动的终点位置
	 */
	private void setSliderAnimation(int fromX, int toX) {
		// Moves the bar from tab fromX to tab toX in steps of sliderLength; (0, 1) with
		// sliderLength 360 runs from 0 to 360 pixels. Fill-after keeps the bar at the end point,
		// because the view's layout position itself never changes.
		sliderAnimation = new TranslateAnimation(sliderLength * fromX,
				sliderLength * toX, 0, 0);
		sliderAnimation.setFillAfter(true);
		sliderAnimation.setDuration(150);
		sliderImg.startAnimation(sliderAnimation);
	}

	/**
	 * 初始化侧滑条
	 */
	@SuppressLint("NewApi")
	private void initTabSlider() {		    
		// Reads the full display width (Display.getSize needs API 13, which is why NewApi is
		// suppressed) and sizes the bar to one third of it, the width of one tab.
		Point p = new Point();  
	    getWindowManager().getDefaultDisplay().getSize(p);  
	    int displayWidth = p.x;  
		sliderLength = displayWidth / 3;
		ViewGroup.LayoutParams params = sliderImg.getLayoutParams();
		params.width = sliderLength;
		sliderImg.setLayoutParams(params);
	}

	/**
	 * 初始化viewpager
	 */
	private void initViewPager() {
		// The initial 0-to-1 animation places the bar under the home tab, which starts selected.
		// The listener is attached afterwards, so this first selection is handled by the explicit
		// calls here.
		viewPager.setAdapter(new HomePagerAdapter(tabViews));
		viewPager.setCurrentItem(TAB_HOME_INDEX);
		setTabTextColor(TAB_HOME_INDEX); 
		setSliderAnimation(0, 1);
		viewPager.setOnPageChangeListener(new HomePageOnChangeListener());
	}

	/**
	 * 设置tabText的颜色
	 * 
	 * @param nextTabIndex
	 *            -下一个tab
	 */
	private void setTabTextColor(int nextTabIndex) {
		// The chosen tab gets the selected color and the other two the default color; an index
		// outside 0 to 2 leaves all colors unchanged.
		if (nextTabIndex == TAB_HOME_INDEX) {
			infoTab.setTextColor(TAB_TEXT_COLOR_DEFAULT);
			homeTab.setTextColor(TAB_TEXT_COLOR_SELECTED);
			publishTabText.setTextColor(TAB_TEXT_COLOR_DEFAULT);
		} else if (nextTabIndex == TAB_INFO_INDEX) {
			infoTab.setTextColor(TAB_TEXT_COLOR_SELECTED);
			homeTab.setTextColor(TAB_TEXT_COLOR_DEFAULT);
			publishTabText.setTextColor(TAB_TEXT_COLOR_DEFAULT);
		} else if (nextTabIndex == TAB_PUBLISH_INDEX) {
			infoTab.setTextColor(TAB_TEXT_COLOR_DEFAULT);
			homeTab.setTextColor(TAB_TEXT_COLOR_DEFAULT);
			publishTabText.setTextColor(TAB_TEXT_COLOR_SELECTED);
		}
	}

	/**
	 * 设置actionbar
	 */
	private void setCustomizeActionBar() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Search opens SearchActivity with no extras; the menu action toggles the sliding menu.
		case R.id.home_action_search:
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			return true;
		case R.id.home_action_menu:
			toggle();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	/*
	 * 重写onKeyUp点击menu开关
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The hardware menu key opens or closes the sliding menu and is consumed; other keys get
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU)
			toggle();
		else
			return super.onKeyUp(keyCode, event);
		return true;
	}

	/**
	 * 退出程序需双击实现
	 */
	boolean isExit;
	/**
	 * Receives the delayed message sent by exit() and clears isExit, which closes the two-second
	 * window for a second back press.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;

		};
	};

	/*
	 * 再按一次退出程序算法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches the default handling, so pressing it never simply finishes the
		// activity; exit() decides what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * The first press sets isExit, shows a toast and schedules mHandler to clear it after 2000 ms.
	 * A second press inside that window shows the home screen and ends the process with
	 * System.exit(0).
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			System.exit(0);
		}
	}

	/**
	 * 设置SlidingMenu
	 */
	private void setCustomizeSlidingMenu() {
		// The menu opens from the right and leaves 220 pixels of the main screen visible.
		// TOUCHMODE_NONE turns off swipe-opening on the content, so here it opens through toggle()
		// from the menu key or the action item.
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.RIGHT);
		sm.setShadowDrawable(R.drawable.shadow);

		sm.setBehindOffset(220);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	/**
	 * 界面中菜单（SlidingMenu）点击事件
	 */
	/**
	 * 判断是否已登录
	 */
	private boolean isLogin() {
		// Reads ISLOGIN from settings, so it depends on initViews; isLogin_chai reads the same
		// flag from a freshly fetched preferences object.
		return settings.getBoolean("ISLOGIN", false);
	}

	/**
	 * header-登录
	 * 
	 * @param v
	 */
	public void login(View v) {
		// Opens the login screen only when the user is not logged in; a tap while logged in does
		// nothing.
		if (!isLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 咨询-收藏
	 * 
	 * @param v
	 */
	public void myCollection(View v) {
		// Logged-in users go to MenuActivity with the collection index; otherwise LoginActivity is
		// opened with a TO extra of my_collection naming the requested screen.
		Intent intent;
		if(isLogin_chai()){
			intent = new Intent(this, MenuActivity.class);
			intent.putExtra(MENU_INDEX, MENU_MY_COLLECTION);
		}else{
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("TO","my_collection");
		}
		startActivity(intent);
	}

	/**
	 * 咨询-发布
	 * 
	 * @param v
	 */
	public void myPublish(View v) {
		// Same routing as myCollection, with MENU_MY_PUBLISH and a TO extra of my_post.
		Intent intent;
		if(isLogin_chai()){
			intent = new Intent(this, MenuActivity.class);
			intent.putExtra(MENU_INDEX, MENU_MY_PUBLISH);
		}else{
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("TO","my_post");
		}
		startActivity(intent);

	}

	/**
	 * 咨询-信息
	 * 
	 * @param v
	 */
	public void myInfo(View v) {
		// Same routing as myCollection, with MENU_MY_INFO and a TO extra of my_info.
		Intent intent;
		if(isLogin_chai()){
			intent = new Intent(this, MenuActivity.class);
			intent.putExtra(MENU_INDEX, MENU_MY_INFO);
		}else{
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("TO","my_info");
		}
		startActivity(intent);

	}

	/**
	 * 咨询-设置
	 * 
	 * @param v
	 */
	public void setting(View v) {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);

	}

	/**
	 * 退出APP
	 * 
	 * @param v
	 */
	public void exitProgram(View v) {
		// Only finishes this activity, unlike the double-back path in exit(), which ends the whole
		// process.
		finish();
	}

	/**
	 * 界面中菜单（SlidingMenu）点击事件结束
	 */

	/**
	 * 判断用户是否已经登录
	 */
	public boolean isLogin_chai() {
		// Returns the ISLOGIN flag of the preuser file (false if absent) and does not need
		// settings to be loaded.
		SharedPreferences preferences = getSharedPreferences("preuser",MODE_PRIVATE);
		boolean isLogin = preferences.getBoolean("ISLOGIN", false);
		preferences.getString("USERID", "");
		if(isLogin){
			return true;
		}
		return false;
		
	}

	/**
	 * 侧滑listener
	 * 
	 */
	private class HomePageOnChangeListener implements OnPageChangeListener {

		// 侧滑动画
		private Animation animation = null;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pageIndex) {
			// Builds a translation from the previous tab's slot, taken from curPageIndex, to the
			// new one; home to publish with sliderLength 360 animates from 360 to 720.
			// curPageIndex is updated afterwards so the next change starts from here.
			switch (pageIndex) {
			case TAB_INFO_INDEX:
				if (curPageIndex == TAB_HOME_INDEX)
					animation = new TranslateAnimation(sliderLength
							* TAB_HOME_INDEX, sliderLength * TAB_INFO_INDEX, 0,
							0);
				else if (curPageIndex == TAB_PUBLISH_INDEX)
					animation = new TranslateAnimation(sliderLength
							* TAB_PUBLISH_INDEX,
							sliderLength * TAB_INFO_INDEX, 0, 0);
				break;
			case TAB_HOME_INDEX:
				if (curPageIndex == TAB_INFO_INDEX)
					animation = new TranslateAnimation(sliderLength
							* TAB_INFO_INDEX, sliderLength * TAB_HOME_INDEX, 0,
							0);
				else if (curPageIndex == TAB_PUBLISH_INDEX)
					animation = new TranslateAnimation(sliderLength
							* TAB_PUBLISH_INDEX, sliderLength * TAB_HOME_INDEX,
							0, 0);
				break;
			case TAB_PUBLISH_INDEX:
				if (curPageIndex == TAB_INFO_INDEX)
					animation = new TranslateAnimation(sliderLength
							* TAB_INFO_INDEX,
							sliderLength * TAB_PUBLISH_INDEX, 0, 0);
				else if (curPageIndex == TAB_HOME_INDEX)
					animation = new TranslateAnimation(sliderLength
							* TAB_HOME_INDEX,
							sliderLength * TAB_PUBLISH_INDEX, 0, 0);
				break;
			}
			setTabTextColor(pageIndex);
			curPageIndex = pageIndex;

			animation.setFillAfter(true);
			animation.setDuration(150);
			sliderImg.startAnimation(animation);
		}

	}

	/**
	 * 焦点图changeListener
	 * 
	 */
	private class FocusImageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps focusLayout's page index, the title and the dots in step with the image shown;
			// the dot at position gets focus_dot_selected and every other dot gets
			// focus_dot_normal.
			focusLayout.setPageIndex(position);
			focusTitle.setText(focusTitles[position]);
			for (int i = 0; i < focusCircleViews.length; i++) {
				focusCircleViews[position]
						.setBackgroundResource(R.drawable.focus_dot_selected);
				if (position != i) {
					focusCircleViews[i]
							.setBackgroundResource(R.drawable.focus_dot_normal);
				}
			}
		}
	}

	/**
	 * 焦点图轮播线程
	 * 
	 * 每隔五秒切换一次焦点图
	 * 
	 */
	private class FocusThread extends Thread {
		private Message msg;

		@Override
		public void run() {
			// Each cycle sleeps five seconds and then posts FOCUS_CHANGE_MSG. An interrupt during
			// the sleep throws and ends the loop, and one arriving between sleeps is caught by the
			// isInterrupted check after the send.
			super.run();
			do {
				try {
					Thread.sleep(5000);
					msg = new Message();
					msg.what = FOCUS_CHANGE_MSG;
					focusHandler.sendMessage(msg);
					if (Thread.currentThread().isInterrupted())
						break;
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			} while (true);
		}

	}

	/**
	 * 咨询tab-listHandler
	 * 
	 * 内容1：删除listView中内容
	 * 
	 */
	// 静态类：界面重建时系统能重新创建它（重建后isInfoItemRemoveId为-1，不会误删）
	public static class InfoItemDeleteDialog extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Works directly on the host HomeActivity's fields; the long-press handler must set
			// isInfoItemRemoveId before the user confirms.
			final HomeActivity activity = (HomeActivity) getActivity();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("提示")
					.setMessage("是否删除")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int id) {

									// Removes an item only when one is pending, then always resets
									// the index so an old position cannot be reused by a later
									// confirmation.
									if (activity.isInfoItemRemoveId >= 0) {
										activity.allQuestion.remove(activity.isInfoItemRemoveId);
										activity.infoAdapter.notifyDataSetChanged();
									}
									activity.isInfoItemRemoveId = -1;
								}

							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Cancelling only closes the dialog; isInfoItemRemoveId stays
									// as it was until the next long press overwrites it.
									InfoItemDeleteDialog.this.getDialog()
											.cancel();
								}
							});
			return builder.create();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the menu header each time the screen returns, such as after LoginActivity.
		initMenu();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		focusThread.interrupt();// 停止轮播，不再持有已销毁的界面
		// Also drops any switch message already queued, so none runs against the destroyed screen.
		focusHandler.removeMessages(FOCUS_CHANGE_MSG);
		super.onDestroy();
	}
	
	public void publishService(View v){
		// Opens the feedback screen provided by the Umeng feedback library.
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();

	}
	
	public void publishChange(View v){
		// Hides the dot at once and stores isClickTwoest=true with commit(), so initRedPoint keeps
		// it hidden on later launches.
		redPoint.setVisibility(View.GONE);
		SharedPreferences preferences = getSharedPreferences("isClickTwoest", MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("isClickTwoest", true);
		editor.commit();
		Intent intent = new Intent(this,TwoestIntroductionActivity.class);
		startActivity(intent);
	}
	
	public void publishReuse(View v){
		Intent intent = new Intent(this,SearchActivity.class);
		startActivity(intent);
	}
	
	public void publishInfo(View v){
		Intent intent ;
		// Logged-in users open PostServiceActivity; others go to LoginActivity with a TO extra of
		// post.
		if(isLogin_chai()){
			intent = new Intent(this,PostServiceActivity.class);
		}else{
			intent = new Intent(this,LoginActivity.class);
			intent.putExtra("TO","post");
		}
		startActivity(intent);
	}
	
		
	public void href_search(View v) {
		// Maps the clicked view to category codes: the four category buttons set only classes, and
		// the grid cells set classes plus classes_two; row2_col1, for example, gives 1 and 12. An
		// unmatched id leaves classes at -1, so only keyword and the index_href flag are sent.
		int classes = -1;
		int classes_two = -1;
		String keyword = "";
		switch (v.getId()) {

		case R.id.classes_one:
			classes = 1;
			break;
		case R.id.classes_two:
			classes = 2;
			break;
		case R.id.classes_three:
			classes = 3;
			break;
		case R.id.classes_four:
			classes = 4;
			break;
		case R.id.row1_col1:
			classes = 1;
			classes_two = 7;
			break;
		case R.id.row1_col2:
			classes = 1;
			classes_two = 1;
			break;
		case R.id.row1_col3:
			classes = 4;
			classes_two = 1;
			break;
		case R.id.row2_col1:
			classes = 1;
			classes_two = 12;
			break;
		case R.id.row2_col2:
			classes = 1;
			classes_two = 8;
			break;
		case R.id.row2_col3:
			classes = 1;
			classes_two = 3;
			break;
		case R.id.row3_col1:
			classes = 4;
			classes_two = 5;
			break;
		case R.id.row3_col2:
			classes = 3;
			break;
		case R.id.row3_col3:
			classes = 1;
			classes_two = 9;
			break;
		case R.id.row4_col1:
			classes = 2;
			classes_two = 1;
			break;
		case R.id.row4_col2:
			classes = 2;
			classes_two = 4;
			break;
		case R.id.row4_col3:
			classes = 2;
			classes_two = 2;
			break;
		}
		Intent intent = new Intent(this, SearchActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("flag", "index_href");
		// The flag is replaced by index_href_classes when a category was chosen; classes_two stays
		// -1 for row3_col2 and the category buttons, which set only classes.
		if (classes != -1) {
			intent.putExtra("classes", classes);
			intent.putExtra("classes_two", classes_two);
			intent.putExtra("flag", "index_href_classes");
		}
		startActivity(intent);
	}
	
	class InfoTask extends AsyncTask{

		@Override
		protected Object doInBackground(Object... arg0) {
			// Runs off the UI thread. It sets the static HttpUtils.context before the service
			// call, sends the stored USERID only when ISLOGIN is true (otherwise "0"), and returns
			// the list sorted by DateUtils.sortByTime.
			QuestionService questionService = new QuestionService();
			HttpUtils.context = getApplicationContext();
			String user_id = "0"; // 默认为未登陆状态
			SharedPreferences sharedPreferences = getSharedPreferences("preuser", Activity.MODE_PRIVATE);
			if (sharedPreferences.getBoolean("ISLOGIN", false)) {
				user_id = sharedPreferences.getString("USERID", "0");
			}
			//当非登陆的时候，user_id取值为0
			List<QuestionEntity> questions = questionService.getAllQuestions(user_id,getApplicationContext());//所有询问信息
			return DateUtils.sortByTime(questions);
		}
		
		@Override
		protected void onPostExecute(Object result) {
		    // Runs on the UI thread. An empty result is treated as a network failure: a toast is
		    // shown and DefaultInfos supplies placeholder items.
		    super.onPostExecute(result);
		    allQuestion = (List<QuestionEntity>) result;// 在主线程替换，点击和删除用的列表与适配器一致
		    if (allQuestion.isEmpty()) {// 为空时，显示默认的list界面
				Toast.makeText(getApplicationContext(), "网络异常，请检查网络", Toast.LENGTH_LONG).show();
				allQuestion = DefaultInfos.getDefaultInfos();
			}
			// Every load attaches a new adapter and new listeners, replacing the previous ones
			// rather than adding to them.
			infoAdapter = new InfoListAdapter(HomeActivity.this, allQuestion);
			infoViews.setAdapter(infoAdapter);
			infoViews.setCacheColorHint(0);
			/***
			 * 信息list加载结束
			 */
			progressInfo.dismiss();// 加载list完成后，取消进度条
			// Ends the pull-to-refresh state. The refresh listener below calls getQuestions, so
			// each pull starts a new InfoTask whose onPostExecute runs this code again.
			infoViews.onRefreshComplete();
			// 点击进入咨询的详细界面
			infoViews.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(HomeActivity.this,AskAnswerActivity.class);
					// Subtracts one for the refresh header row, as setInfoData does; it reads the
					// allQuestion list that was just bound to the adapter.
					QuestionEntity infoItem = allQuestion.get(position-1);
					/***传递的参数有:quesiton的参数，类型，发布者 **/
					intent.putExtra("ask_content", infoItem.getAsk_content());
					intent.putExtra("ask_user", infoItem.getAsk_user());
					intent.putExtra("ask_user_id", infoItem.getAsk_user_id());
					intent.putExtra("goods_id", infoItem.getGoods_id());
					intent.putExtra("goods_title", infoItem.getGoods_title());
					intent.putExtra("id", infoItem.getId());
					intent.putExtra("post_content", infoItem.getPost_content());
					intent.putExtra("post_permission",infoItem.getPost_permission());
					intent.putExtra("post_user", infoItem.getPost_user());
					intent.putExtra("post_user_id", infoItem.getPost_user_id());
					intent.putExtra("state", infoItem.getState());
					intent.putExtra("type", infoItem.getType());
					intent.putExtra("ask_time", infoItem.getAsk_time().getTime());
					if (infoItem.getPost_time()!=null) {
						intent.putExtra("post_time", infoItem.getPost_time().getTime());
					}
					intent.putExtra("position", position);
					startActivityForResult(intent, 1);
					
				}
			});

			// 长按删除该条信息
			infoViews.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,View view, int position, long id) {
					DialogFragment dialog = new InfoItemDeleteDialog();
					dialog.show(getSupportFragmentManager(), null);
					// Records the index that InfoItemDeleteDialog removes if the user confirms.
					isInfoItemRemoveId = position - 1;
					return true;
				}
			});
			infoViews.setonRefreshListener(new OnRefreshListener() {
				//加载新的数据
				@Override
				public void onRefresh() {
					getQuestions();
				}
			});
		}
		
		
	}
}
