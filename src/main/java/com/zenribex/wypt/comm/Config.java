/*
 * Holds the server endpoints as string constants. Every constant except GETVERSION is an absolute
 * http URL built from the private host and port, so changing IP or PORT moves them all at once.
 * Because IP and PORT are constant literals, each concatenation is a constant expression under
 * Java rules and its value is copied into the classes that use it, so those classes must be
 * rebuilt after a change.
 */
package com.zenribex.wypt.comm;

public class Config {

	private static final String IP = "app.example";
	private static final String PORT = "80";
	/**
	 * Has no trailing slash, so every path appended to it starts with "/".
	 */
	public static final String SYSTEMURL = "http://" + IP + ":" + PORT;
	/**
	 * Base for images shown in the app: SYSTEMURL plus "/app", again with no trailing slash.
	 */
	public static final String SHOW_IMAGE = SYSTEMURL + "/app";
	/**
	 * Same host and port as SYSTEMURL but ending in "/", so anything appended here must not start
	 * with a slash, or the URL gets a double slash.
	 */
	public static final String SYSTEMURL_IMG = "http://" + IP + ":" + PORT + "/";
	//检查版本更新
	public static final String GETVERSION = "/web/sysVersion/select";
	/**
	 * Ends in "/" so that a name can be appended directly.
	 */
	public static final String GETVERSIONAPK = "http://" + IP + ":" + PORT + "/version/";
	// 上传图片至图片服务器
	public static final String UPDATE_IMAGE = SYSTEMURL + "/web/fileUpload/do";
	//登陆
	public static final String LOGIN =  SYSTEMURL + "/mobile/user/login";
	//首页信息
	public static final String Index = SYSTEMURL + "/mobile/user/index";
	//修改用户信息
	public static final String Userinfo = SYSTEMURL + "/mobile/user/userinfo";
	//家长孩子
	public static final String Childrens = SYSTEMURL + "/mobile/user/childrens";
	//家长切换班级
	public static final String Class = SYSTEMURL + "/mobile/parent/class";
	//修改密码
	public static final String Password = SYSTEMURL + "/mobile/user/password";
	//个人信息
	public static final String Myinfo = SYSTEMURL + "/mobile/user/myinfo";
	//学校信息
	public static final String Schoolinfo = SYSTEMURL + "/mobile/user/schoolinfo";
	//通知列表
	public static final String Notice = SYSTEMURL + "/mobile/notice/notice";
	/**
	 * Detail endpoints that pair with the list endpoints, all under /mobile/notice.
	 */
	public static final String Noticeinfo = SYSTEMURL + "/mobile/notice/noticeinfo";
	public static final String Govnotice = SYSTEMURL + "/mobile/notice/govnotice";
	public static final String Govnoticeinfo = SYSTEMURL + "/mobile/notice/govnoticeinfo";
	public static final String Schoolnoticeinfo = SYSTEMURL + "/mobile/notice/schoolnoticeinfo";
	public static final String Schoolnotice = SYSTEMURL + "/mobile/notice/schoolnotice";
	//家园互联列表
	public static final String Parentclass = SYSTEMURL + "/mobile/parent/parentclass";
	//家园互联家长读
	public static final String Parentclassread = SYSTEMURL + "/mobile/parent/parentclassread";
	//家园互联老师科目列表   ParentClass
	public static final String ParentClassForTeacher = SYSTEMURL + "/mobile/teacher/parentclass";
	//老师列表
	public static final String Noticeteacher = SYSTEMURL + "/mobile/teacher/noticeteacher";
	/**
	 * Under /mobile/teacher, like Noticeteacher above.
	 */
	public static final String Studentslist = SYSTEMURL + "/mobile/teacher/studentslist";
	//修改班级名称
	public static final String Updateclassaliasname = SYSTEMURL + "/mobile/teacher/updateclassaliasname";
	//添加学校通知
	public static final String Addnotice = SYSTEMURL + "/mobile/teacher/addnotice";
	//班级列表
	public static final String TeacherClass = SYSTEMURL + "/mobile/teacher/class";
	/**
	 * Sits under /mobile/student, unlike the teacher class endpoints around it.
	 */
	public static final String ChangeClass = SYSTEMURL + "/mobile/student/changeClass";
	//家园互联科目列表
	public static final String ParentClass_Content = SYSTEMURL + "/mobile/add-on/parentclasscontent";
	//添加通知中科目信息和班级信息
	public static final String TeacherClassForNotice = SYSTEMURL + "/mobile/add-on/classfornotice";
	/**
	 * A teacher-side endpoint under /mobile/teacher.
	 */
	public static final String Readhomework = SYSTEMURL + "/mobile/teacher/readhomework";
	//从家园互联中移除学生
	public static final String Delstudents = SYSTEMURL + "/mobile/teacher/delstudents";

	// ---------------------课表---------------------//
	// 查询课表
	public static final String selectClassCourse = SYSTEMURL + "/mobile/class/selectClassCourses";
	// 添加或修改课表
	public static final String insertClassCourse = SYSTEMURL + "/mobile/class/insertClassCourse";
	// 删除课表
	public static final String deleteClassCourse = SYSTEMURL + "/mobile/class/deleteClassCourse";
	// 获取课
	public static final String getCourses = SYSTEMURL + "/mobile/class/getCourses";
	//老师获取年级
	public static final String Getgrade = SYSTEMURL + "/mobile/teacher/getgrade";
	/**
	 * Paired with Getgrade under /mobile/teacher.
	 */
	public static final String Updategrade = SYSTEMURL + "/mobile/teacher/updategrade";
	//年级信息
	public static final String Grade_NAME = SYSTEMURL + "/mobile/add-on/gradeName";
	/**
	 * A teacher-side endpoint under /mobile/teacher.
	 */
	public static final String Getteacherclass = SYSTEMURL + "/mobile/teacher/getteacherclass";
	
	/**
	 * The first of the /mobile/message endpoints.
	 */
	public static final String newMessage = SYSTEMURL + "/mobile/message/newMessage";
	// 查询消息用户列表
	public static final String getMessageList = SYSTEMURL + "/mobile/message/list";
	// 查询消息
	public static final String getMessageDetailById = SYSTEMURL + "/mobile/message/getMessageDetailById";
}
