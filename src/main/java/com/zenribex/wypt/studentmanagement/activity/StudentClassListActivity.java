/*
 * Screen that lists the classes a teacher teaches; tapping one opens that class's student list.
 * init sets the headings and calls selectTask. selectTask posts the stored userid as JSON and, on
 * result code "1", appends the returned classes to csListItems, passes them to a filter for the
 * teacher role, and binds them through setAdapter. Tapping a class starts StudentListActivity_
 * with request code 100. When that screen returns RESULT_OK, onActivityResult clears csListItems
 * and queries again, so the list is rebuilt rather than duplicated.
 */
package com.zenribex.wypt.studentmanagement.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.classInfo.adapter.FilterClassInfo;
import com.zenribex.wypt.classInfo.vo.ClassInfoResultVO;
import com.zenribex.wypt.classInfo.vo.ClassInfoVO;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.Jurisdiction;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.UserInfo;
import com.zenribex.wypt.comm.activity.StudentListActivity_;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.studentmanagement.adapter.StudentClassListAdapter;
import com.zenribex.wypt.util.NewSharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

/**
 * @类名称 ： StudentClassListActivity
 * @描述 ： 学生管理，输入教师Id查询任课班级信息
 */
@EActivity(R.layout.student_class_list)
@NoTitle
public class StudentClassListActivity extends BaseActivity {
    @ViewById
    TextView head_name, msg_title;
    @ViewById
    ListView taskList;
    private StudentClassListAdapter adapter;
    /**
     * Shared by the query callback, the adapter and onActivityResult; results are appended to it,
     * so it must be cleared before a repeat query.
     */
    private List<ClassInfoVO> csListItems = new ArrayList<ClassInfoVO>();

    private String userType;

    @Override
    @AfterViews
    protected void init() {
        // The role is read before selectTask runs so the callback can decide whether to filter the
        // classes.
        userType = new UserInfo(this).getUseRole();
        head_name.setText("学生管理");
        selectTask();
        msg_title.setText(getName() + "老师任课班级，点击进入班级查看学生信息");
    }

    /**
     * @Description(功能描述)   根据教师id查询任课班级列表
     */
    public void selectTask() {

        NewSharedPreferencesUtil sp = new NewSharedPreferencesUtil(this);
        SendDataVO sendVO = new SendDataVO();
        ClassInfoVO civo = new ClassInfoVO();
        // The request body carries only the userid saved in shared preferences, wrapped in
        // SendDataVO's data field and serialized by Gson.
        civo.setUserid(sp.getAttribute("userid"));
        sendVO.setData(civo);
        Gson gson = new Gson();
        String sendJson = gson.toJson(sendVO);
        String url = "http://app.school.example:80/mobile/teacher/class";
        NewCommAsyncTask at = new NewCommAsyncTask(handler, this, "正在查询,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {
            @Override
            public String result(String resultCode, String resultJson) {

                // A "-100" code is left without any action.
                if (null != resultCode && "-100".equals(resultCode)) {

                } else {
                    if (resultCode.equals("1")) {
                        Gson gson = new Gson();
                        ClassInfoResultVO cirvo = gson.fromJson(
                                resultJson, ClassInfoResultVO.class);
                        if (cirvo != null) {
                            // An empty or missing list adds nothing, but setAdapter still runs
                            // below, so the ListView is rebound to whatever csListItems already
                            // holds.
                            if (cirvo.getList() != null && cirvo.getList().size() > 0) {
                                List<ClassInfoVO> csListItemsTemp = cirvo.getList();
                                csListItems.addAll(csListItemsTemp);
                            }
                        }

                        // Only for the teacher role is the accumulated list passed to
                        // FilterClassInfo.getFilterOldClass; other roles see the list as returned.
                        if (Jurisdiction.isTeacher(userType)) {
                            FilterClassInfo fcInfo = new FilterClassInfo();
                            fcInfo.getFilterOldClass(csListItems);
                        }

                        setAdapter();

                    } else if (resultCode.equals("-100")) {
                        showShortToast(resultCode);

                    } else {
                        showShortToast(resultCode);
                    }
                }
                return null;

            }
        }, true, sendJson, 30000, url, false);
        at.execute();
    }

    private void setAdapter() {
        // A new adapter is built on each successful query and given the same csListItems list
        // instance.
        adapter = new StudentClassListAdapter(this, csListItems);
        taskList.setAdapter(adapter);
        adapter.setOnClickResult(new StudentClassListAdapter.OnClickResult() {

            @Override
            public void click(ClassInfoVO ciVO, int type) {
                String headteacher = ciVO.getHeadteacher();
                Intent intent = new Intent();
                intent.setClass(StudentClassListActivity.this, StudentListActivity_.class);
                intent.putExtra("type", "2");
                intent.putExtra("title", ciVO.getClassName() + "学生列表");
                // String concatenation turns the values into strings; a null class id or head
                // teacher arrives as the text "null".
                intent.putExtra("classId", ciVO.getClassId() + "");
                intent.putExtra("headteacher", headteacher + "");
                // Request code 100 must match the check in onActivityResult for the list to reload
                // on return.
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void loginResut(String result) {

    }


    @Click
    void head_left() {
        finish();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from request 100 triggers a reload; clearing first keeps the
        // append in the query callback from duplicating rows.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            csListItems.clear();
            selectTask();

        }

    }
}
