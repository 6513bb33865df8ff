/*
 * Shows the signed-in user's published goods, collected goods or questions in one ListView,
 * switched by the action bar's drop-down list. Picking an entry clears that list and starts an
 * AsyncTask that fetches JSON over HTTP, appends the parsed rows to a backing list, then builds a
 * fresh adapter over it. For published and collected goods, scrolling until the footer row is
 * visible fetches the next page, and a pagination object remembers the last page received.
 * Long-pressing a row records its index in shared fields; a dialog fragment then starts a task
 * that deletes or un-collects that row.
 */
package com.garnelor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.OnNavigationListener;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.core.util.DateUtils;
import com.core.util.HttpUtils;
import com.core.util.JsonTools;
import com.core.util.Pagination;
import com.core.util.ProgressDialogTools;
import com.garnelor.adapter.MenuCollectionAdapter;
import com.garnelor.adapter.MenuInfoAdapter;
import com.garnelor.adapter.MenuPublishAdapter;
import com.garnelor.entity.QuestionEntity;
import com.garnelor.entity.ServiceEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单列表
 * 
 */
public class MenuActivity extends ActionBarActivity implements
		OnScrollListener {
	// 菜单监听
	private static final int MENU_MY_PUBLISH = 0;
	/**
	 * These indices are compared with the drop-down position given to the navigation callback and
	 * with the "index" extra, so their order must match the entries of R.array.menu.
	 */
	private static final int MENU_MY_COLLECTION = 1;
	private static final int MENU_MY_INFO = 2;
	// 当前用户
	private long user_id;
	// 进度条
	private ProgressBar progress;
	// 信息列表
	private ListView list;
	// 信息适配器
	private MenuInfoAdapter infoAdapter;
	// 收藏适配器
	private MenuCollectionAdapter collectionAdapter;
	// 发布适配器
	private MenuPublishAdapter publishAdapter;
	// 页面标志
	private int curNavItem = 0;
	// 页面标志值
	private static final String PUBLISH = "publish";
	/**
	 * The load methods store one of these values in flag, and onScrollStateChanged reads flag to
	 * decide which list gets its next page; QUESTION is never paged.
	 */
	private static final String COLLECTION = "collection";
	private static final String QUESTION = "question";
	// flag标志
	private String flag = "none";
	// 点击列表标志,对应初始化的flag
	private static final String NONE = "none";

	// Intent中菜单索引的键
	private static final String MENU_INDEX = "index";
	// Footer
	private View footerView;
	/**
	 * Its text switches to the loading message when a next page is requested and back to "下滑加载更多"
	 * when a page arrives.
	 */
	private TextView footerText;
	// ProgressDialog
	private ProgressDialog progressDialog;

	// ServiceEntity集合
	private List<ServiceEntity> publishList;
	/**
	 * The backing lists are only cleared or appended to, and each load builds a new adapter over
	 * the same list, so these references stay the single source for click and long-click lookups
	 * by position.
	 */
	private List<ServiceEntity> collectionList;
	private List<QuestionEntity> infoList;

	// 分页集合
	private Pagination pagination_publish;
	/**
	 * Null means the next request omits pagination.currPage and gets the first page; otherwise the
	 * request asks for currPage + 1. Switching to a tab sets it back to null.
	 */
	private Pagination pagination_collection;
	private Pagination pagination_question;

	// 当前可见列表Item最后一个索引
	private int lastVisibleIndex;
	// 可见item数目
	private int visibleItemCount;
	// 可见item中第一个始索引
	private int firstVisibleItem;
	// 网络异常标志
	private String infoNetWorkError = "no";
	// 问答箱数据
	private List<QuestionEntity> questionList = new ArrayList<QuestionEntity>();

	// 点击引起的对话框的信息的索引
	private int nowClickItemIndex;
	// 点击信息状态的区域
	private View goods_info_state;

	/**
	 * initViews runs before initCustomActionBar because selecting a navigation item starts a load
	 * that uses the lists and adapters built there. curNavItem is read from the intent inside
	 * initCustomActionBar, so the hint checks below must come after it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("MenuActivity", "进入oncreate……");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		initViews();
		initCustomActionBar();
		list.setOnScrollListener(this);

		// "USERID" is stored as a string in "preuser" and defaults to "0"; zero means no login, so
		// LoginActivity is started, but this activity keeps running. A stored value that is not
		// numeric makes parseLong throw.
		user_id = Long.parseLong(getSharedPreferences("preuser", MODE_PRIVATE).getString(
				"USERID", "0"));
		if (user_id == 0) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}

		// 弹出提示
		if (curNavItem == MENU_MY_PUBLISH) {
			int count = getSharedPreferences("menu_count", MODE_PRIVATE).getInt(
					"my_publish_count", 0);
			if (count <= 2) {
				new AlertDialog.Builder(this).setMessage("长按可删除信息哦")
						.setPositiveButton("知道啦", null).show();
			}
			SharedPreferences preferences = getSharedPreferences("menu_count",
					MODE_WORLD_WRITEABLE);
			Editor editor = preferences.edit();
			editor.putInt("my_publish_count", count + 1);
			editor.commit();
		}
		if (curNavItem == MENU_MY_COLLECTION) {
			int count = getSharedPreferences("menu_count", MODE_PRIVATE).getInt(
					"my_collection_count", 0);
			if (count <= 2) {
				new AlertDialog.Builder(this).setMessage("长按可取消收藏哦")
						.setPositiveButton("知道啦", null).show();
			}
			SharedPreferences preferences = getSharedPreferences("menu_count",
					MODE_WORLD_WRITEABLE);
			Editor editor = preferences.edit();
			editor.putInt("my_collection_count", count + 1);
			editor.commit();
		}
	}

	/**
	 * 加载所需控件
	 */
	private void initViews() {
		Log.i("MenuActivity", "进入initViews……");
		progress = (ProgressBar) findViewById(R.id.menu_progress);
		list = (ListView) findViewById(R.id.menu_list);

		// 初始化ListView的Adapter
		infoList = new ArrayList<QuestionEntity>();
		publishList = new ArrayList<ServiceEntity>();
		collectionList = new ArrayList<ServiceEntity>();
		// user_id is still 0 when this adapter is created, because onCreate reads the stored id
		// only after initViews returns.
		infoAdapter = new MenuInfoAdapter(this, infoList, user_id);
		collectionAdapter = new MenuCollectionAdapter(this, collectionList);
		publishAdapter = new MenuPublishAdapter(this, publishList);

		// 为ListView设置FooterView
		footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
		footerView.setClickable(false);
		footerText = (TextView) footerView
				.findViewById(R.id.listview_footer_text);
		// Passing false makes the footer unselectable. The footer still takes a position in the
		// ListView: with N data rows it sits at position N, which is what onScrollStateChanged
		// compares against.
		list.addFooterView(footerView, null, false);
	}

	/**
	 * 加载自定义菜单栏
	 */
	private void initCustomActionBar() {
		// 自定义ActionBar
		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayHomeAsUpEnabled(true);

		// 从资源文件获取Spinner中的值并设置给menu_layout的下拉列表
		SpinnerAdapter adapter = ArrayAdapter.createFromResource(this,
				R.array.menu, android.R.layout.simple_spinner_dropdown_item);
		// List navigation mode must be on before a navigation item can be selected.
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		// 获得Intent
		Intent intent = getIntent();
		if (intent != null) {
			// A missing "index" extra falls back to 1, the collection list.
			curNavItem = intent.getIntExtra(MENU_INDEX, 1);
			Log.i("MenuActivity", "curNavItem是：" + curNavItem);
			ab.setSelectedNavigationItem(curNavItem);
			Log.i("MenuActivity",
					"setSelectedNavigationItem……:"
							+ ab.getSelectedNavigationIndex());
		} else {
			Toast.makeText(MenuActivity.this, "加载出错！", Toast.LENGTH_SHORT).show();
		}

		// 给菜单加事件
		ab.setListNavigationCallbacks(adapter, new OnNavigationListener() {
			@Override
			public boolean onNavigationItemSelected(int itemPosition, long itemId) {
				// Publish and collection reset both the list and the pagination so the reload
				// starts at page one; the question case gets its clearing inside loadInfoData.
				switch (itemPosition) {
				case MENU_MY_PUBLISH: // 我的发布
					publishList.clear();
					pagination_publish = null;
					loadPublishData();
					break;
				case MENU_MY_COLLECTION: // 我的收藏
					collectionList.clear();
					pagination_collection = null;
					loadCollectionData();
					break;
				case MENU_MY_INFO: // 我的消息
					loadInfoData();
					break;
				}
				return true;
			}
		});
		// This selection is repeated after the callbacks are attached so the listener sees it and
		// loads the chosen list.
		ab.setSelectedNavigationItem(curNavItem);

	}

	/**
	 * 加载信息数据
	 */
	private void loadInfoData() {
		// Setting QUESTION stops onScrollStateChanged from requesting more pages, since InfoTask
		// fetches every question in one request.
		flag = QUESTION;
		Log.i("MenuActivity", "进入loadInfoData……");
		Log.i("MenuActivity", "进入flag:" + flag);
		// 清空列表
		infoList.clear();
		InfoTask task = new InfoTask();
		task.execute("");
	}

	/**
	 * 初始化Info列表
	 */
	private void initInfoList() {
		// A new adapter over infoList is set on each load. The long-click listener is removed so
		// the delete or un-collect dialogs set by the other lists cannot open on question rows.
		list = (ListView) findViewById(R.id.menu_list);
		MenuInfoAdapter m = new MenuInfoAdapter(MenuActivity.this, infoList,
				user_id);
		list.setAdapter(m);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != lastVisibleIndex + 1) {
					// After InfoTask, infoList holds exactly the items of questionList, because
					// infoList is cleared first. A row position therefore indexes both lists the
					// same way.
					QuestionEntity infoItem = questionList.get(position);
					// 启动AskAnswerActivity
					Intent intent = new Intent(MenuActivity.this,
							AskAnswerActivity.class);

					intent.putExtra("ask_content", infoItem.getAsk_content());
					intent.putExtra("ask_user", infoItem.getAsk_user());
					intent.putExtra("ask_user_id", infoItem.getAsk_user_id());
					intent.putExtra("goods_id", infoItem.getGoods_id());
					intent.putExtra("goods_title", infoItem.getGoods_title());
					intent.putExtra("id", infoItem.getId());
					intent.putExtra("post_content", infoItem.getPost_content());
					intent.putExtra("post_permission",
							infoItem.getPost_permission());
					intent.putExtra("post_user", infoItem.getPost_user());
					intent.putExtra("post_user_id", infoItem.getPost_user_id());
					intent.putExtra("state", infoItem.getState());
					intent.putExtra("type", infoItem.getType());
					// Times are passed as epoch milliseconds; ask_time must be non-null here,
					// while post_time is only added when present.
					intent.putExtra("ask_time", infoItem.getAsk_time().getTime());
					if (infoItem.getPost_time() != null)
						intent.putExtra("post_time", infoItem.getPost_time()
								.getTime());
					intent.putExtra("position", position);

					startActivityForResult(intent, 1);
				}
			}
		});
		list.setOnItemLongClickListener(null);
	}

	/**
	 * 加载发布数据
	 */
	private void loadPublishData() {
		// The list is not cleared here, so each call appends the page after pagination_publish. A
		// tab switch clears the list and the pagination before calling.
		flag = PUBLISH;
		Log.i("MenuActivity", "进入loadPublishData……");
		Log.i("MenuActivity", "进入flag:" + flag);
		PublishTask task = new PublishTask();
		task.execute("");
	}

	/**
	 * 初始化Publish列表
	 */
	private void initPublishList() {
		Log.i("MenuActivity", "进入initPublishList……");
		list = (ListView) findViewById(R.id.menu_list);
		Log.i("MenuActivity", "1……");
		MenuPublishAdapter m = new MenuPublishAdapter(MenuActivity.this,
				publishList);
		Log.i("MenuActivity", "2……");

		// setAdapter returns the list to the top; PublishTask restores the old position afterwards
		// with setSelection.
		list.setAdapter(m);
		Log.i("MenuActivity", "3……");
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("MenuActivity", "点击了第" + position + "条信息");
				Log.i("MenuActivity", "position:" + position);
				Log.i("MenuActivity", "lastVisibleIndex:" + lastVisibleIndex);

				if (position != lastVisibleIndex + 1) {
					Intent intent = new Intent(MenuActivity.this,
							GoodsDetailActivity.class);
					intent.putExtra("goods_id", publishList.get(position)
							.getId());
					startActivity(intent);
				}
			}

		});
		list.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row view is kept so DeleteTask can rewrite its state label directly.
				// nowClickItemIndex is set after show() but before the user can tap the dialog's
				// confirm button, which is what reads it.
				goods_info_state = view;
				new DeleteInfoDialog().show(getSupportFragmentManager(), null);
				nowClickItemIndex = position;
				return true;
			}
		});
	}

	/**
	 * 加载收藏数据
	 */
	private void loadCollectionData() {
		// As with the publish list, pages are appended, and the first page comes from the reset
		// made by the navigation callback or by UnCollectionTask.
		flag = COLLECTION;
		Log.i("MenuActivity", "进入loadCollectionData……");
		Log.i("MenuActivity", "进入flag:" + flag);
		CollectionTask task = new CollectionTask();
		task.execute("");
	}

	/**
	 * 初始化Collection列表
	 */
	private void initCollectionList() {
		Log.i("MenuActivity", "进入initCollectionList……");
		list = (ListView) findViewById(R.id.menu_list);

		Log.i("MenuActivity", "1……");
		MenuCollectionAdapter m = new MenuCollectionAdapter(MenuActivity.this,
				collectionList);
		Log.i("MenuActivity", "2……");

		list.setAdapter(m);
		Log.i("MenuActivity", "3……");

		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("MenuActivity", "点击了第" + position + "条信息");
				Log.i("MenuActivity", "position:" + position);
				Log.i("MenuActivity", "lastVisibleIndex:" + lastVisibleIndex);

				if (position != lastVisibleIndex + 1) {
					Intent intent = new Intent(MenuActivity.this,
							GoodsDetailActivity.class);
					intent.putExtra("goods_id", collectionList.get(position)
							.getId());
					startActivity(intent);
				}
			}

		});
		list.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No row view is stored here, because a successful un-collect reloads the whole
				// list instead of editing one row.
				new UnCollectionDialog().show(getSupportFragmentManager(), null);
				nowClickItemIndex = position;
				return true;
			}
		});

	}

	/**
	 * The up arrow enabled in initCustomActionBar arrives as android.R.id.home and just closes the
	 * activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: // 返回主页
			this.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * ListView滚动监听事件方法
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The three values are cached so that onScrollStateChanged and the tasks can use them
		// after scrolling stops.
		Log.i("MenuActivity", "进入onScroll……………………………………………………………………………………………………………………");
		this.visibleItemCount = visibleItemCount;
		this.firstVisibleItem = firstVisibleItem;
		// 计算最后可见条目的索引
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * 此方法在滚动发生改变时会被回调。
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.i("MenuActivity",
				"进入onScrollStateChanged……………………………………………………………………………………………………………………");
		Log.i("MenuActivity", "lastVisibleIndex:" + lastVisibleIndex);
		Log.i("MenuActivity", "publishList.size:" + publishList.size());
		Log.i("MenuActivity", "collectionList.size:" + collectionList.size());
		Log.i("MenuActivity", "infoList.size:" + infoList.size());

		// Paging runs only once scrolling stops. Example: with 10 rows, firstVisibleItem 4 and
		// visibleItemCount 7 give lastVisibleIndex 10, equal to the list size, meaning the footer
		// at position 10 is showing, so the next page is requested.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { // 已停滑
			Log.i("MenuActivity", "FLAG:" + flag);
			if (flag.equals(PUBLISH) && lastVisibleIndex == publishList.size()) {
				Log.i("MenuActivity", "即将搜索PUBLISH下一页……");
				footerText.setText("玩命加载中……");
				loadPublishData();
			} else if (flag.equals(COLLECTION)
					&& lastVisibleIndex == collectionList.size()) {
				Log.i("MenuActivity", "即将搜索COLLECTION下一页……");
				footerText.setText("玩命加载中……");
				loadCollectionData();
			}
		}
	}

	/**
	 * 发布加载下一页异步任务类
	 * 
	 */
	class PublishTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			Log.i("MenuActivity", "进入PublishTask……");
			String url = null;
			// With no pagination yet the URL has no page number; otherwise it asks for the next
			// one, so currPage 2 requests page 3.
			if (pagination_publish == null) {
				url = "http://www.market.example"
						+ "/goods//myPostAction?serviceEntity.user_id="
						+ user_id;
			} else {
				url = "http://www.market.example"
						+ "/goods//myPostAction?serviceEntity.user_id="
						+ user_id + "&pagination.currPage="
						+ (pagination_publish.getCurrPage() + 1L);
			}
			String jsonString = HttpUtils.getJsonContent(url);
			// HttpUtils signals failure with the string "error". Returning before the assignment
			// keeps the old pagination, which is what makes a retry request the same page.
			if (jsonString.equals("error")) {
				return null;// 保留原分页，下次仍加载这一页
			} else {
				// The parsed page replaces the pagination, and its currPage is what the next
				// request adds one to.
				pagination_publish = JsonTools
						.json2Pagination_ServiceEntity(jsonString);
			}

			Log.i("MenuActivity",
					"pagination_publish是:" + pagination_publish);
			return pagination_publish;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				// 得到分页对象中的List
				List<ServiceEntity> lists = pagination_publish.getData();
				// An empty page shows the "到底了哦~" toast, but the empty list is still appended and
				// the adapter rebuilt.
				if (lists.isEmpty()) {
					Toast.makeText(getApplicationContext(), "到底了哦~",
							Toast.LENGTH_SHORT).show();
				}
				if (publishList == null) {
					publishList = new ArrayList<ServiceEntity>();
				}
				// 将lists中的内容加入adapterList中
				publishList.addAll(lists);
				Log.i("MenuActivity", "已将lists放入publishList……");
				// Rebuilding the adapter returns the list to the top, so
				// setSelection(firstVisibleItem) below brings back the row that was in view before
				// the load.
				initPublishList();
				list.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
				// 加载完后定位到当前行
				list.setSelection(firstVisibleItem);
				footerText.setText("下滑加载更多");
			} else {
				Toast.makeText(getApplicationContext(), "网络异常,请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 加载问答信息异步任务类
	 * 
	 */
	class InfoTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			Log.i("MenuActivity", "进入InfoTask……");
			String url = null;

			// Questions come from one URL with no paging parameter.
			url = "http://www.market.example"
					+ "/goods/getAllQuestions?user_id="
					+ user_id;
			String jsonString = HttpUtils.getJsonContent(url);
			// The error flag is a "no"/"yes" string, reset on each run in the background thread
			// and read in onPostExecute to choose between the toast and the list.
			infoNetWorkError = "no";
			if (jsonString.equals("error")) {
				infoNetWorkError = "yes";
			}
			// The response is parsed and sorted even when it was "error"; the result is only used
			// when the flag stays "no".
			questionList = JsonTools.json2QuestionEntityList(jsonString);
			questionList = DateUtils.sortByTime2(questionList, user_id);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (infoNetWorkError.equals("yes")) {
				Toast.makeText(getApplicationContext(), "网络异常,请检查网络",
						Toast.LENGTH_SHORT).show();
			} else {
				if (questionList.isEmpty()) {
					Toast.makeText(getApplicationContext(), "到底了哦~",
							Toast.LENGTH_SHORT).show();
				}
				if (infoList == null) {
					infoList = new ArrayList<QuestionEntity>();
				}
				// 将lists中的内容加入adapterList中
				infoList.addAll(questionList);
				Log.i("MenuActivity", "已将lists放入infoList……");
				initInfoList();
				list.setVisibility(View.VISIBLE);
			}
			// The progress bar is hidden on both success and failure here; the paged tasks hide it
			// only on success.
			progress.setVisibility(View.GONE);
		}
	}

	/**
	 * 收藏加载下一页异步任务类
	 * 
	 */
	class CollectionTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			Log.i("MenuActivity", "进入CollectionTask……");
			String url = null;
			// Pages are requested the same way as in PublishTask: no page number first, then
			// currPage + 1.
			if (pagination_collection == null) {
				url = "http://www.market.example"
						+ "/goods/collectionAction?collectionEntity.user_id="
						+ user_id;
			} else {
				url = "http://www.market.example"
						+ "/goods/collectionAction?collectionEntity.user_id="
						+ user_id + "&pagination.currPage="
						+ (pagination_collection.getCurrPage() + 1L);
			}
			String jsonString = HttpUtils.getJsonContent(url);
			// On "error" the old pagination stays in place, so the next scroll retries the same
			// page.
			if (jsonString.equals("error")) {
				return null;// 保留原分页，下次仍加载这一页
			} else {
				pagination_collection = JsonTools
						.json2Pagination_ServiceEntity(jsonString);
			}

			return pagination_collection;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				// 得到分页对象中的List
				List<ServiceEntity> lists = pagination_collection.getData();
				for (ServiceEntity s : lists) {
					Log.i("MenuActivity", "s.getTitle:" + s.getTitle() + ",id:"
							+ s.getId());
				}
				if (lists.isEmpty()) {
					Toast.makeText(getApplicationContext(), "到底了哦~",
							Toast.LENGTH_SHORT).show();
				}
				if (collectionList == null) {
					collectionList = new ArrayList<ServiceEntity>();
				}
				// 将lists中的内容加入adapterList中
				collectionList.addAll(lists);
				Log.i("MenuActivity", "已将lists放入collectionList……");
				initCollectionList();
				list.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
				// 加载完后定位到当前行
				list.setSelection(firstVisibleItem);
				footerText.setText("下滑加载更多");
			} else {
				Toast.makeText(getApplicationContext(), "网络异常,请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 重写onResume
	 */
	@Override
	public void onResume() {
		// The Umeng session calls are paired: onResume here and onPause in onPause.
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
	}

	/**
	 * 重写onPause
	 */
	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
	}

	/**
	 * 弹出对话框
	 */
	// 静态类：界面重建时系统能重新创建它
	public static class DeleteInfoDialog extends DialogFragment {
		/**
		 * Being static lets the fragment manager recreate it. It reaches the host by casting
		 * getActivity() to MenuActivity, so it only works inside this activity. The row index and
		 * view are activity fields that are not saved, so a recreated dialog closes itself.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (savedInstanceState != null) {// 界面已重建，不再知道要删的是哪一条
				dismiss();
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final MenuActivity activity = (MenuActivity) getActivity();
			// 使用构造器创建
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setTitle("提示").setMessage("是否删除")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The progress dialog is kept on the activity so
							// DeleteTask.onPostExecute can dismiss it when the request ends.
							activity.progressDialog = new ProgressDialog(activity);
							activity.progressDialog = ProgressDialogTools
									.getProgressDialog(activity.progressDialog, "", "正在删除");
							activity.progressDialog.setCancelable(true);
							// DeleteTask is an inner class, so it has to be created through the
							// activity instance to reach publishList and nowClickItemIndex.
							DeleteTask task = activity.new DeleteTask();
							task.execute("");
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							DeleteInfoDialog.this.getDialog().cancel();
						}
					});
			// 创建AlertDialog对象并返回
			return builder.create();
		}
	}

	/**
	 * 删除信息
	 * 
	 */
	class DeleteTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			// 得到当前控件对应的信息
			ServiceEntity s = publishList.get(nowClickItemIndex);
			String json = HttpUtils
					.getJsonContent("http://www.market.example"
							+ "/goods/deleteInfo?serviceEntity.id="
							+ s.getId());
			return json;
		}

		@Override
		protected void onPostExecute(Object json) {
			super.onPostExecute(json);
			progressDialog.dismiss();
			// Concatenating with "" turns a null response into "null", so null and anything not
			// starting with "success" count as failure, and the row is left unchanged.
			if (!("" + json).startsWith("success")) {// 服务器没有删除
				Toast.makeText(getApplicationContext(), "删除失败,请检查网络",
						Toast.LENGTH_SHORT).show();
				return;
			}
			TextView stateView = (TextView) goods_info_state
					.findViewById(R.id.menu_publish_item_state);
			// The entity is marked with state 2 in place instead of being removed, so the
			// positions of the other rows, and any index still held, stay valid.
			publishList.get(nowClickItemIndex).setState(2);
			stateView.setText("已删除");
			stateView.setTextColor(Color.parseColor("#808080"));
		}
	}

	/**
	 * 弹出对话框
	 */
	// 静态类：界面重建时系统能重新创建它
	public static class UnCollectionDialog extends DialogFragment {
		/**
		 * Like DeleteInfoDialog, it dismisses itself after recreation because the chosen row index
		 * is not saved.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (savedInstanceState != null) {// 界面已重建，不再知道是哪一条
				dismiss();
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final MenuActivity activity = (MenuActivity) getActivity();
			// 使用构造器创建
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setTitle("提示").setMessage("取消收藏")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The progress dialog is stored on the activity so UnCollectionTask
							// can dismiss it after starting the reload.
							activity.progressDialog = new ProgressDialog(activity);
							activity.progressDialog = ProgressDialogTools
									.getProgressDialog(activity.progressDialog, "", "正在取消收藏");
							activity.progressDialog.setCancelable(true);
							UnCollectionTask task = activity.new UnCollectionTask();
							task.execute("");
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							UnCollectionDialog.this.getDialog().cancel();
						}
					});
			// 创建AlertDialog对象并返回
			return builder.create();
		}
	}

	/**
	 * 取消收藏
	 * 
	 */
	class UnCollectionTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			// 得到当前控件对应的信息
			ServiceEntity s = collectionList.get(nowClickItemIndex);
			String json = HttpUtils
					.getJsonContent("http://www.market.example"
							+ "/goods/unCollection?collectionEntity.goods_id="
							+ s.getId() + "&collectionEntity.user_id="
							+ user_id + "&collectionEntity.type=2");
			return json;
		}

		@Override
		protected void onPostExecute(Object json) {
			super.onPostExecute(json);
			// The response is not checked. The collection list is cleared and reloaded from page
			// one in every case, so the list shows whatever the server now holds.
			collectionList.clear();
			pagination_collection = null;
			loadCollectionData();
			progressDialog.dismiss();
		}
	}
}
