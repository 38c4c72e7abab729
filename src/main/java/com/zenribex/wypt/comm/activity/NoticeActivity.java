/*
 * Presents government, school and class notices as three tabs backed by a swipeable pager.
 * FragmentTabHost supplies only the tab strip, while FragmentViewPagerAdapter holds the real
 * fragments. onTabChanged moves the pager when a tab is chosen, and onExtraPageSelected moves the
 * tab when the pager is swiped. The insert button opens the notice-release screen with request
 * 101, and a successful return switches to the class tab. On that tab, a teacher sees the button
 * only after the server returns a non-empty class list.
 */
package com.zenribex.wypt.comm.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.classInfo.vo.ClassInfoResultVO;
import com.zenribex.wypt.classInfo.vo.ClassInfoVO;
import com.zenribex.wypt.comm.BaseFragmentActivity;
import com.zenribex.wypt.comm.Jurisdiction;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.NewCommAsyncTask.CommAsyncTaskIF;
import com.zenribex.wypt.comm.UserInfo;
import com.zenribex.wypt.comm.adapter.FragmentViewPagerAdapter;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.notice.activity.ReleaseNoticeActivity_;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeActivity extends BaseFragmentActivity implements OnTabChangeListener{

	private FragmentTabHost tabHost;

	/**
	 * IDS and TITLES are parallel arrays indexed together, and the fragments are added to the
	 * pager in the same order.
	 */
	private static final String[] IDS = new String[] {"frag_1", "frag_2", "frag_3"};
	private static final String[] TITLES = new String[] {"政府公告", "学校公告", "班级通知"};
	private FragmentViewPagerAdapter adapter;
	private ViewPager viewPager;
	private ImageButton insert;
	private List<ClassInfoVO> myClassList;
	//包含了三个fragment的数组
	private Class[] fragmentArray = { GovNoticeFragment.class, SchoolNoticeFragment.class, ClassNoticeFragment.class};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		((TextView)findViewById(R.id.head_name)).setText("通知公告");
		ImageButton btnBack = (ImageButton) findViewById(R.id.head_left);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NoticeActivity.this.finish();
			}
		});
		insert = (ImageButton) findViewById(R.id.insert);
		insert.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NoticeActivity.this,ReleaseNoticeActivity_.class);
				startActivityForResult(intent, 101);
			}
		});
		
		List<Fragment> fragments = new ArrayList<Fragment>(IDS.length);
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // setShowDividers exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT > 10) {
            tabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
        }
        for (int i = 0; i < IDS.length; i++) {
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(IDS[i]).setIndicator(createTabView(TITLES[i]));
            // Each tab gets a bare Fragment.class placeholder; the visible content comes from the
            // ViewPager.
            tabHost.addTab(tabSpec, Fragment.class, null);
        }
        // The listener is attached after this call, so the initial selection does not reach
        // onTabChanged.
        tabHost.setCurrentTab(0);
        tabHost.setOnTabChangedListener(this);
        
		fragments.add(new GovNoticeFragment());
		fragments.add(new SchoolNoticeFragment());
		fragments.add(new ClassNoticeFragment());
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        // ViewPager raises a limit below 1 to 1, so neighbouring pages are still kept alive.
        viewPager.setOffscreenPageLimit(0);
        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), viewPager, fragments);
        adapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {
        	
            @Override
            public void onExtraPageSelected(int position) {
                
            	TabWidget widget = tabHost.getTabWidget();
                // Descendant focus is blocked while the tab is switched and then restored, which
                // keeps the tab widget from taking focus during a swipe.
                final int oldFocusability = widget.getDescendantFocusability();
                widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                tabHost.setCurrentTab(position);
                widget.setDescendantFocusability(oldFocusability);
              
            }
		});
        
	}

	@Override
	public void onTabChanged(String tabId) {
		int position = tabHost.getCurrentTab();
		// Index 2 is the class-notice tab. For teachers, the button is hidden until the class
		// request finds at least one class; other tabs and roles leave its visibility unchanged.
		if(position ==2 && Jurisdiction.isTeacher(this.getUseRole())){
			insert.setVisibility(View.GONE);
			initMyClass();
		}
		viewPager.setCurrentItem(position);
	}
	private void initMyClass(){
		String url = "http://app.example:80/mobile/class/listClassByUserId";
		SendDataVO sendVO = new SendDataVO();
		Map<String, Object> csData = new HashMap<String, Object>();
		csData.put("userid", new UserInfo(this).getUserid());
		sendVO.setData(csData);
		Gson gson = new Gson();
		String sendJson = gson.toJson(sendVO);
		NewCommAsyncTask getInfo = new NewCommAsyncTask(
				handler, NoticeActivity.this,
				"正在查询,请稍候...", new CommAsyncTaskIF() {

					@Override
					public String result(String resultCode, String resultJson) {
						// A failed request or a "-100" code leaves the insert button hidden.
						if (resultCode == null
								|| "-100".equals(resultCode)) {
						} else if (resultCode
								.equals("1")) {
							ClassInfoResultVO tsrVO = new Gson().fromJson(resultJson, ClassInfoResultVO.class);
							myClassList = tsrVO.getList();
							if(myClassList != null && !myClassList.isEmpty())
								insert.setVisibility(View.VISIBLE);
						}
						return null;
					}
				}, false, sendJson,
				30000, url, false);
		getInfo.execute();
	
	}
	private View createTabView(final String text) {
        View view = getLayoutInflater().inflate(R.layout.tab_content, null);
        TextView tv = (TextView) view.findViewById(R.id.tab_textview);
        tv.setText(text);
        return view;
    }
	@Override
	protected void loginResut(String result) {

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 101 && resultCode == RESULT_OK){
			// Switching the tab triggers onTabChanged, which moves the pager to the class notices.
			tabHost.setCurrentTab(2);
		}
	}
	 
}
