/*
 * Shows a paged, pull-to-refresh list of class notices fetched from the server. selectTask builds
 * a JSON request from the stored user id, the role and the current page, and NewCommAsyncTask
 * sends it and calls back with a result code and a body. Each page that succeeds is added to
 * csListItems, which the NoticeListAdapter displays. Pulling down starts again from page one, and
 * pulling up loads the next page while ismoreDate is true. Tapping a notice opens its detail
 * screen for a result, and an OK result marks that notice as read in the list.
 */
package com.zenribex.wypt.comm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.comm.BaseFragment;
import com.zenribex.wypt.comm.Jurisdiction;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.UserInfo;
import com.zenribex.wypt.comm.vo.CommSendDataVO;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.notice.activity.NoticeDetailedActivity_;
import com.zenribex.wypt.notice.adapter.NoticeListAdapter;
import com.zenribex.wypt.notice.vo.NoticeInfoVO;
import com.zenribex.wypt.notice.vo.NoticeResultVO;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ClassNoticeFragment extends BaseFragment {




    /**
     * Kept across view recreation: onCreateView inflates it only once and reuses it after that.
     */
    private View rootView =null;
    private PullToRefreshListView taskList;
    private NoticeListAdapter adapter;
    /**
     * Set to false once curpage reaches the last page worked out from totalrows; it gates pull-up
     * loading, and a refreshing selectTask sets it back to true.
     */
    private boolean ismoreDate = true;
    /**
     * The 1-based page requested next; it is raised before a pull-up request and lowered again
     * when the request does not succeed.
     */
    int curpage = 1;
    int pagesize = 10;
    /**
     * The same list object is given to the adapter, so adding to it and notifying the adapter
     * updates the screen.
     */
    private List<NoticeInfoVO> csListItems = new ArrayList<>();
    Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.notice_list, null);
        }
        // A view can have only one parent, so the reused rootView is removed from its old
        // container before it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is only available after onCreateView returns, which is why the list is looked
        // up here before the first fresh query.
        taskList = (PullToRefreshListView) getView().findViewById(R.id.taskList);
        setListener();//设置上拉下拉监听
        selectTask(true);
    }

    /**
     * @declare 设置上拉下拉监听
     */
    private void setListener() {
        taskList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down sets the last-updated label to the current date and time, then reloads
                // from page one.
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                selectTask(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                if (ismoreDate) {
                    curpage++;
                    selectTask(false);
                }
            }
        });

        ListView actualListView = taskList.getRefreshableView();
        registerForContextMenu(actualListView);
        //刷新模式//设置包含上拉、下拉刷新方式
        taskList.setMode(taskList.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
    }

    /**
     * @param fushData 是否初始化刷新
     * @declare 查询班级通知
     */
    public void selectTask(boolean fushData) {
        // A fresh query empties the list, starts again at page 1 and turns pull-up back on before
        // the request is sent.
        if (fushData) {
            csListItems.clear();
            curpage = 1;
            ismoreDate = true;
            taskList.setMode(PullToRefreshBase.Mode.BOTH);
        }
        String URL = "http://app.school.example:80/mobile/notice/notice";
        SendDataVO sendVO = new SendDataVO();
        CommSendDataVO csData = new CommSendDataVO();
        // The request carries the stored user id, the stored role as type, homework set to "1",
        // and curpage with pagesize as paging, turned into JSON by Gson.
        csData.setUserid(new UserInfo(getActivity()).getUserid());
        csData.setType(new UserInfo(getActivity()).getUseRole());
        csData.setHomework("1");
        sendVO.setData(csData);
        sendVO.getPage().setCurrentpage(curpage + "");
        sendVO.getPage().setRows(pagesize + "");
        String sendJson = new Gson().toJson(sendVO);
        // Sends sendJson with a timeout of 30 000 ms while showing the progress message; result()
        // is then called with the response code and body.
        new NewCommAsyncTask(mUIHandler, getActivity(), "正在查询,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {
            @Override
            public String result(String resultCode, String resultJson) {
                // For code -100 the refresh indicator is stopped and the page number lowered
                // again, and the method returns without showing a toast.
                if (resultCode != null) {
                    if ("-100".equals(resultCode)) {
                        taskList.onRefreshComplete();
                        curpage--;
                        return null;
                    }
                }
                // For code 1 the parsed page entries are added to the list; a fresh query or a
                // first load builds a new adapter, and otherwise the existing adapter is notified.
                if ("1".equals(resultCode)) {
                    NoticeResultVO tsrVO = new Gson().fromJson(resultJson,
                            NoticeResultVO.class);
                    if (tsrVO != null) {
                        if (tsrVO.getList() != null && tsrVO.getList().size() > 0) {
                            csListItems.addAll(tsrVO.getList());
                        }
                    }
                    if (fushData || adapter == null) {
                        setAdapter();
                    }else{
                        adapter.notifyDataSetChanged(csListItems);
                    }
                    taskList.onRefreshComplete();
                    // moreNum is the page count rounded up: a count of 25 with pagesize 10 gives
                    // 25/10 = 2 by integer division, plus 1 for the remainder, so 3. Once curpage
                    // reaches 3, pull-up is switched off. A totalrows value that is not a number
                    // makes parseInt throw.
                    if (tsrVO != null && tsrVO.getPage().getTotalrows() != null) {
                        int count = Integer.parseInt(tsrVO.getPage().getTotalrows());
                        double moreNum = count / pagesize;

                        if (count % pagesize != 0) {
                            moreNum++;
                        }
                        if (curpage >= moreNum) {
                            ismoreDate = false;
                            taskList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                } else if ("-100".equals(resultCode)) {
                    taskList.onRefreshComplete();
                    showShortToast(resultCode);
                    curpage--;
                } else {
                    // Any other code stops the refresh, shows the code in a toast and lowers the
                    // page number again, so the next pull-up asks for the same page.
                    taskList.onRefreshComplete();
                    showShortToast(resultCode);
                    curpage--;
                }

                return null;
            }
        }, false, sendJson, 1000 * 30, URL, false).execute();
    }



    /**
     * Builds a new adapter over csListItems, with the teacher flag worked out from the role;
     * clicking a notice starts the detail activity with request code 100, which onActivityResult
     * checks.
     */
    private void setAdapter() {
        adapter = new NoticeListAdapter(getActivity(), csListItems,"",Jurisdiction.isTeacher(getUseRole()));
        adapter.setOnClickResult(new NoticeListAdapter.OnClickResult() {
            @Override
            public void click(NoticeInfoVO tVO) {
                //详情
                Intent intent = new Intent(getActivity(),NoticeDetailedActivity_.class);
                intent.putExtra("contentTitle", tVO.getHeading()+"");
                intent.putExtra("readed", tVO.getReaded()+"");
                intent.putExtra("title", "班级通知详细");
                intent.putExtra("id", tVO.getNoticeId()+"");
                intent.putExtra("classId",tVO.getClassId()+"");
                intent.putExtra("isTeacher",Jurisdiction.isTeacher(getUseRole()));
                // This contentTitle replaces the heading put earlier under the same key, so the
                // detail screen gets the grade name passed through replaceStrNULL, followed by the
                // class name.
                intent.putExtra("contentTitle",replaceStrNULL(tVO.getGradeName())+tVO.getClassName());
                intent.putExtra("content",tVO.getGovContent()+"");
                intent.putExtra("type","");
                startActivityForResult(intent, 100);
            }
        });
        taskList.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On an OK result from the detail screen, every loaded notice whose id equals the returned
        // id extra is marked as read and the list is redrawn; for teachers the list is also
        // reloaded from page one. The result intent must carry an id extra.
        if(requestCode==100){
            if(resultCode== Activity.RESULT_OK){
                for (NoticeInfoVO vo : csListItems) {
                    if (data.getStringExtra("id").equals(vo.getNoticeId())) vo.setReaded("1");
                }
                adapter.notifyDataSetChanged(csListItems);
                if(Jurisdiction.isTeacher(getUseRole())){
                    selectTask(true);
                }
            }
        }
    }
}
