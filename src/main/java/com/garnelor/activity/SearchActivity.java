/*
 * Searches listings by keyword, area, intent and a two-level category, and shows the results in a
 * paged list. search builds a ServiceEntity from the form and runs SearchTask, which calls back
 * into showSearchResult. That method fills the shared list and creates a MyHandler for further
 * pages, and scrolling to the footer sends the handler a message. The category spinner drives the
 * sub-category spinner through setClassesTwo, and an intent flag can preselect categories and
 * search at once.
 */
package com.garnelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.core.util.Pagination;
import com.garnelor.AsyncTask.SearchTask;
import com.garnelor.adapter.SearchResultAdapter;
import com.garnelor.entity.ServiceEntity;
import com.norsatra.service.MyHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索服务
 */
public class SearchActivity extends ActionBarActivity implements OnScrollListener {
	private static final String ALL = "全部";// 不限条件的选项
	/**
	 * Indexed by the intent spinner position, so the spinner must list its three options in this
	 * order.
	 */
	private static final String[] INTENTS = { "2", "0", "1" };// 全部/出售/求购
	/**
	 * Indexed by the major category position minus one, since position 0 of the classes spinner is
	 * ALL.
	 */
	private static final int[] CLASSES_TWO = { R.array.classes_service_post,
			R.array.classes_ershou, R.array.classes_house, R.array.classes_zulin };

	private EditText keyword;
	private Spinner area;
	private Spinner intent;
	private Spinner classes;
	private Spinner classes_two;
	private Button searchButton;
	private ListView listView;
	private TextView footerText;

	private List<ServiceEntity> list = new ArrayList<ServiceEntity>();// 搜索结果
	private SearchResultAdapter adapter;
	private MyHandler nextPageHandler;// 加载下一页
	/**
	 * The starting value of -1 forces the first setClassesTwo call to set an adapter.
	 */
	private int classesShown = -1;// 小类spinner当前对应的大类
	/**
	 * Position of the last row on screen, kept for onScrollStateChanged.
	 */
	private int lastVisibleIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		findView();
		setListener();
		hrefSearch();
	}

	private void findView() {
		keyword = (EditText) findViewById(R.id.search_keyword);
		area = (Spinner) findViewById(R.id.search_area);
		intent = (Spinner) findViewById(R.id.search_intent);
		classes = (Spinner) findViewById(R.id.search_classes);
		classes_two = (Spinner) findViewById(R.id.search_classes_two);
		searchButton = (Button) findViewById(R.id.search_button);
		listView = (ListView) findViewById(R.id.search_list);
		area.setAdapter(allAdapter(R.array.area));
		classes.setAdapter(allAdapter(R.array.classes));
		setClassesTwo(0);
		View footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
		footerText = (TextView) footerView.findViewById(R.id.listview_footer_text);
		// The footer is not selectable; its text shows the loading state of the next page.
		listView.addFooterView(footerView, null, false);
		adapter = new SearchResultAdapter(this, list);
		listView.setAdapter(adapter);
	}

	// 数组前加“全部”选项
	private ArrayAdapter<String> allAdapter(int arrayId) {
		List<String> items = new ArrayList<String>();
		items.add(ALL);
		items.addAll(Arrays.asList(getResources().getStringArray(arrayId)));
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, items);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return arrayAdapter;
	}

	// 大类变化时，小类随之变化
	private void setClassesTwo(int classesIndex) {
		// Skips resetting when the category is unchanged, so a chosen sub-category survives
		// repeated selection events.
		if (classesIndex != classesShown) {
			classesShown = classesIndex;
			// With no major category there is nothing to narrow, so the sub-category offers only
			// ALL.
			if (classesIndex == 0) {
				classes_two.setAdapter(new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, new String[] { ALL }));
			} else {
				classes_two.setAdapter(allAdapter(CLASSES_TWO[classesIndex - 1]));
			}
		}
	}

	private void setListener() {
		classes.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				setClassesTwo(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header, so positions map straight into list. The footer's
				// position equals list.size() and is ignored.
				if (position < list.size()) {
					Intent detail = new Intent(SearchActivity.this, GoodsDetailActivity.class);
					detail.putExtra("goods_id", list.get(position).getId());
					startActivity(detail);
				}
			}
		});
	}

	/**
	 * 从首页的类别进入时，选好类别后立即搜索
	 */
	private void hrefSearch() {
		Intent from = getIntent();
		// Only the home screen category link preselects categories. setClassesTwo is called
		// directly so the sub-category adapter exists before its selection is set.
		if ("index_href_classes".equals(from.getStringExtra("flag"))) {
			int classesIndex = from.getIntExtra("classes", 0);
			classes.setSelection(classesIndex);
			setClassesTwo(classesIndex);
			// Negative extras are clamped to 0, which selects ALL in either adapter.
			classes_two.setSelection(Math.max(from.getIntExtra("classes_two", 0), 0));
		}
		// Any flag at all triggers an immediate search with the passed keyword.
		if (from.getStringExtra("flag") != null) {
			keyword.setText(from.getStringExtra("keyword"));
			search();
		}
	}

	private String selected(Spinner spinner) {
		String item = spinner.getSelectedItem().toString();
		// ALL is sent as an empty string.
		return item.equals(ALL) ? "" : item;
	}

	// 按表单的条件搜索第一页
	private void search() {
		ServiceEntity serviceEntity = new ServiceEntity();
		serviceEntity.setKeyword(keyword.getText().toString());
		serviceEntity.setAddress(selected(area));
		serviceEntity.setIntent(INTENTS[intent.getSelectedItemPosition()]);
		serviceEntity.setClasses(selected(classes));
		serviceEntity.setClasses_two(selected(classes_two));
		// Clears paging so scrolling cannot fetch more pages of the previous query while this one
		// loads.
		nextPageHandler = null;
		new SearchTask(this, new Pagination(), serviceEntity).execute("");
	}

	/**
	 * SearchTask得到第一页后显示
	 */
	public void showSearchResult(Pagination pagination, ServiceEntity serviceEntity) {
		// Old rows are cleared even on failure, so a failed search leaves an empty list and no
		// next-page handler.
		list.clear();
		if (pagination == null) {
			Toast.makeText(getApplicationContext(), "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			list.addAll(pagination.getData());
			// Later pages use this query and pagination, which are handed over together with the
			// shared list and the footer text.
			nextPageHandler = new MyHandler(Looper.getMainLooper(), serviceEntity, pagination,
					list, footerText, this);
		}
		initSearchList();
	}

	/**
	 * 显示搜索结果
	 */
	public void initSearchList() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, rows 5 to 10 on screen give 10; with 10 results, index 10 is the footer.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到底部（footer）时加载下一页
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && nextPageHandler != null
				&& lastVisibleIndex == list.size()) {
			// Loads only when scrolling stops with the footer as the last visible row, and only
			// after a successful search has set the handler.
			footerText.setText("玩命加载中……");
			nextPageHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
