/*
 * Groups its fields by area: user, account, friends, consultants, consult orders, comments,
 * courses, tests, recommendations, heart and Q&A posts, home page items, and version and paging.
 * Several fields hold EntityPublic again, alone or in lists, so the same shape can nest at any
 * depth. Fields that are never set keep Java defaults (0, 0.0, false or null), so every list and
 * nested object must be null-checked before use. Serializing one instance also serializes every
 * nested object and list element, so each element type must be Serializable.
 */
package com.elvimex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器返回的 entity 部分 (各接口字段的并集)
 */
public class EntityPublic implements Serializable {

	/**
	 * A constant id, so adding fields to this large bean does not by itself change its
	 * serialization id.
	 */
	private static final long serialVersionUID = 1L;
	// 用户
	private int id;
	/**
	 * Kept apart from id: each getter reads only its own field, and both read 0 when unset.
	 */
	private int userId;
	/**
	 * TestRecommendFriendsAdapter shows this as the friend's name.
	 */
	private String userName;
	/**
	 * nickname and nickName are two distinct fields that differ only in letter case; setting one
	 * leaves the other null, so read the one your source filled.
	 */
	private String nickname;
	private String nickName;
	/**
	 * A further name field, independent of userName, nickname and nickName; nothing here chooses
	 * among them.
	 */
	private String showname;
	private String email;
	/**
	 * mobile and userMobile are separate fields with no link between them.
	 */
	private String mobile;
	private String userMobile;
	/**
	 * avatar and avatarUrl are likewise separate; TestRecommendFriendsAdapter reads avatar, not
	 * avatarUrl, and prefixes it with Address.IMAGE_NET.
	 */
	private String avatar;
	private String avatarUrl;
	/**
	 * A nested instance of this same class, so its fields follow the same defaults and may
	 * themselves nest further.
	 */
	private EntityPublic userExpandDto;
	/**
	 * Counts are ints and read 0 when unset, which cannot be told apart from a real zero.
	 */
	private int footNum;
	private int coursefavNum;
	private int teacherfavNum;
	private int consultTeacherId;
	/**
	 * Status codes are bare ints with no constants in this class; teacherStatus below is a
	 * separate field from this one.
	 */
	private int consultTeacherStatus;
	private int teacherStatus;
	/**
	 * A Consultant, not an EntityPublic, so only userId, realName and mobile are reachable through
	 * it.
	 */
	private Consultant user;
	// 账户
	private EntityPublic userAccount;
	/**
	 * balance and userAccountBalance are two independent doubles, and a nested userAccount has its
	 * own copies of both, so a balance may sit at either level.
	 */
	private double balance;
	private double userAccountBalance;
	/**
	 * Account history entries, null until set; each AccList keeps its amount as text.
	 */
	private List<AccList> accList;
	private Integral_Entity userIntegralMap;
	private List<UserIntegralEntity> userIntegralGiftList;
	// 好友
	private int userFriendId;
	private int userApplyId;
	private int status; // 1 已同意
	/**
	 * Friend and friend-request lists hold EntityPublic entries, so each entry is a full bean
	 * whose unused fields keep their defaults.
	 */
	private List<EntityPublic> userFriendList;
	private List<EntityPublic> userFriendApplyList;
	// 咨询师
	private String name;
	/**
	 * Consultant level as text, as in ConsultTeacher.
	 */
	private String level;
	private String cityName;
	private String introduction;
	private String majorAcademy;
	private String qualificationsUrl;
	/**
	 * An int here and in ConsultOrder, so both read 0 when unset.
	 */
	private int consultPerson;
	/**
	 * Scores are floats here, but showScore is a double in ConsultOrder; copying between them
	 * narrows or widens the value.
	 */
	private float showScore;
	private float accessScore;
	/**
	 * Each specialty is a ConsultSpecialsEntity holding just a name, so listing them means reading
	 * specialName from each entry.
	 */
	private List<ConsultSpecialsEntity> consultSpecials;
	private List<ConsultTypesList> consultTypes;
	private List<TeacherGoodsList> teacherGoods;
	/**
	 * Two consultant slots of different types: conTeacher is a nested EntityPublic, and
	 * consultTeacher below is a ConsultTeacher limited to its six fields.
	 */
	private EntityPublic conTeacher;
	private ConsultTeacher consultTeacher;
	/**
	 * Same element type as EntityCourse.teacherList and the list TeacherLikeAdpater takes.
	 */
	private List<TeacherListEntity> teacherList;
	/**
	 * consultTeacherList holds TeacherListEntity, while the similarly named cousultTeacherList
	 * below holds ConsultOrder; they are unrelated fields.
	 */
	private List<TeacherListEntity> consultTeacherList;
	private List<ConsultOrder> cousultTeacherList;
	/**
	 * Separate from consultTypes above, though both hold ConsultTypesList; each getter returns
	 * only its own list.
	 */
	private List<ConsultTypesList> consultTypeList;
	private List<QuestionEntity> questionList;
	// 咨询订单
	private String orderId;
	/**
	 * The single booking and the booking list use ConsultOrderEntity, whereas consultOrder uses
	 * ConsultOrder; they are distinct types and fields.
	 */
	private ConsultOrderEntity consultBespeak;
	private List<ConsultOrderEntity> consultBespeakList;
	private ConsultOrder consultOrder;
	// 评论
	private String content;
	/**
	 * Time as an unparsed string, as in the other entities.
	 */
	private String createTime;
	private float starLevel;
	/**
	 * Holds nested EntityPublic entries rather than a dedicated comment type.
	 */
	private List<EntityPublic> assessList;
	// 课程
	private int courseId;
	private int teacherId;
	private String title;
	private String mobileLogo;
	/**
	 * A String here, while EntityCourse stores currentprice as a double; the getters also differ
	 * in case (getCurrentPrice and getCurrentprice).
	 */
	private String currentPrice;
	/**
	 * Lesson count as an int, with the same name and spelling as in EntityCourse.
	 */
	private int lessionnum;
	private int subjectId;
	private String subjectName;
	/**
	 * One course and a course list, both EntityCourse, so they carry EntityCourse's own price and
	 * purchase fields.
	 */
	private EntityCourse course;
	private List<EntityCourse> courseList;
	/**
	 * Favourites and subjects are lists of EntityPublic, not EntityCourse, so their entries expose
	 * this class's course fields such as title, mobileLogo and currentPrice.
	 */
	private List<EntityPublic> favouriteCourses;
	private List<EntityPublic> subjectList;
	private List<OrderEntity> orderList;
	/**
	 * Three live-course lists kept apart; nothing here moves an entry between them, so their split
	 * is whatever the source set.
	 */
	private List<LiveCourseEntity> liveIn;
	private List<LiveCourseEntity> liveEnd;
	private List<LiveCourseEntity> liveNotBegin;
	// 测试
	private String info;
	private String picPath;
	private String classifyName;
	/**
	 * Questions use TestSublicEntity, while papers, records and assessments all reuse
	 * AnswerQuestion.
	 */
	private List<TestSublicEntity> examQuestions;
	private List<AnswerQuestion> examPaperList;
	private List<AnswerQuestion> examPaperRecords;
	private List<AnswerQuestion> examPaperAssessesList;
	// 成长保险 / 推荐
	private String price;
	/**
	 * A boolean read through isPay(); EntityCourse also has an isPay field, but that one is an int
	 * read through getIsPay(), so the two are not interchangeable.
	 */
	private boolean pay;
	/**
	 * Plain strings, one per picture, null until set.
	 */
	private List<String> pictures;
	// 心事 / 问答
	private List<HeartEntity> heartList;
	/**
	 * Posts and their replies share HeartEntity.
	 */
	private List<HeartEntity> heartReplyList;
	/**
	 * Questions and their replies use different types, QuestionListEntity and
	 * QuestiondetailsListEntity.
	 */
	private List<QuestionListEntity> sugSuggests;
	private List<QuestiondetailsListEntity> suggestReplies;
	// 首页, 资讯, 消息, 足迹
	private List<BannerEntity> indexCenterBanner;
	/**
	 * Home banners, articles, messages and footprints each keep their own list; none is derived
	 * from another here.
	 */
	private List<Article> articleList;
	private List<LetterList> letterList;
	/**
	 * footNum above is a separate count; nothing here keeps it equal to this list's size.
	 */
	private List<FootEntity> userFootprints;
	// 版本
	private String android_v;
	/**
	 * Both version fields are strings, so any version comparison must parse them first.
	 */
	private String android_url;
	/**
	 * Paging state as a Page object, null until set.
	 */
	private Page page;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Returns nickName only; it never falls back to nickname.
	 */
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getShowname() {
		return showname;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * Returns avatarUrl only; avatar is read through getAvatar.
	 */
	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public EntityPublic getUserExpandDto() {
		return userExpandDto;
	}

	public void setUserExpandDto(EntityPublic userExpandDto) {
		this.userExpandDto = userExpandDto;
	}

	public int getFootNum() {
		return footNum;
	}

	public void setFootNum(int footNum) {
		this.footNum = footNum;
	}

	public int getCoursefavNum() {
		return coursefavNum;
	}

	public void setCoursefavNum(int coursefavNum) {
		this.coursefavNum = coursefavNum;
	}

	public int getTeacherfavNum() {
		return teacherfavNum;
	}

	public void setTeacherfavNum(int teacherfavNum) {
		this.teacherfavNum = teacherfavNum;
	}

	public int getConsultTeacherId() {
		return consultTeacherId;
	}

	public void setConsultTeacherId(int consultTeacherId) {
		this.consultTeacherId = consultTeacherId;
	}

	public int getConsultTeacherStatus() {
		return consultTeacherStatus;
	}

	public void setConsultTeacherStatus(int consultTeacherStatus) {
		this.consultTeacherStatus = consultTeacherStatus;
	}

	public int getTeacherStatus() {
		return teacherStatus;
	}

	public void setTeacherStatus(int teacherStatus) {
		this.teacherStatus = teacherStatus;
	}

	public Consultant getUser() {
		return user;
	}

	public void setUser(Consultant user) {
		this.user = user;
	}

	public EntityPublic getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(EntityPublic userAccount) {
		this.userAccount = userAccount;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public double getUserAccountBalance() {
		return userAccountBalance;
	}

	public void setUserAccountBalance(double userAccountBalance) {
		this.userAccountBalance = userAccountBalance;
	}

	public List<AccList> getAccList() {
		return accList;
	}

	public void setAccList(List<AccList> accList) {
		this.accList = accList;
	}

	public Integral_Entity getUserIntegralMap() {
		return userIntegralMap;
	}

	public void setUserIntegralMap(Integral_Entity userIntegralMap) {
		this.userIntegralMap = userIntegralMap;
	}

	public List<UserIntegralEntity> getUserIntegralGiftList() {
		return userIntegralGiftList;
	}

	public void setUserIntegralGiftList(List<UserIntegralEntity> userIntegralGiftList) {
		this.userIntegralGiftList = userIntegralGiftList;
	}

	public int getUserFriendId() {
		return userFriendId;
	}

	public void setUserFriendId(int userFriendId) {
		this.userFriendId = userFriendId;
	}

	public int getUserApplyId() {
		return userApplyId;
	}

	public void setUserApplyId(int userApplyId) {
		this.userApplyId = userApplyId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<EntityPublic> getUserFriendList() {
		return userFriendList;
	}

	public void setUserFriendList(List<EntityPublic> userFriendList) {
		this.userFriendList = userFriendList;
	}

	public List<EntityPublic> getUserFriendApplyList() {
		return userFriendApplyList;
	}

	public void setUserFriendApplyList(List<EntityPublic> userFriendApplyList) {
		this.userFriendApplyList = userFriendApplyList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getMajorAcademy() {
		return majorAcademy;
	}

	public void setMajorAcademy(String majorAcademy) {
		this.majorAcademy = majorAcademy;
	}

	public String getQualificationsUrl() {
		return qualificationsUrl;
	}

	public void setQualificationsUrl(String qualificationsUrl) {
		this.qualificationsUrl = qualificationsUrl;
	}

	public int getConsultPerson() {
		return consultPerson;
	}

	public void setConsultPerson(int consultPerson) {
		this.consultPerson = consultPerson;
	}

	public float getShowScore() {
		return showScore;
	}

	public void setShowScore(float showScore) {
		this.showScore = showScore;
	}

	public float getAccessScore() {
		return accessScore;
	}

	public void setAccessScore(float accessScore) {
		this.accessScore = accessScore;
	}

	public List<ConsultSpecialsEntity> getConsultSpecials() {
		return consultSpecials;
	}

	public void setConsultSpecials(List<ConsultSpecialsEntity> consultSpecials) {
		this.consultSpecials = consultSpecials;
	}

	public List<ConsultTypesList> getConsultTypes() {
		return consultTypes;
	}

	public void setConsultTypes(List<ConsultTypesList> consultTypes) {
		this.consultTypes = consultTypes;
	}

	public List<TeacherGoodsList> getTeacherGoods() {
		return teacherGoods;
	}

	public void setTeacherGoods(List<TeacherGoodsList> teacherGoods) {
		this.teacherGoods = teacherGoods;
	}

	public EntityPublic getConTeacher() {
		return conTeacher;
	}

	public void setConTeacher(EntityPublic conTeacher) {
		this.conTeacher = conTeacher;
	}

	public ConsultTeacher getConsultTeacher() {
		return consultTeacher;
	}

	public void setConsultTeacher(ConsultTeacher consultTeacher) {
		this.consultTeacher = consultTeacher;
	}

	public List<TeacherListEntity> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(List<TeacherListEntity> teacherList) {
		this.teacherList = teacherList;
	}

	public List<TeacherListEntity> getConsultTeacherList() {
		return consultTeacherList;
	}

	public void setConsultTeacherList(List<TeacherListEntity> consultTeacherList) {
		this.consultTeacherList = consultTeacherList;
	}

	public List<ConsultOrder> getCousultTeacherList() {
		return cousultTeacherList;
	}

	public void setCousultTeacherList(List<ConsultOrder> cousultTeacherList) {
		this.cousultTeacherList = cousultTeacherList;
	}

	public List<ConsultTypesList> getConsultTypeList() {
		return consultTypeList;
	}

	public void setConsultTypeList(List<ConsultTypesList> consultTypeList) {
		this.consultTypeList = consultTypeList;
	}

	public List<QuestionEntity> getQuestionList() {
		return questionList;
	}

	public void setQuestionList(List<QuestionEntity> questionList) {
		this.questionList = questionList;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public ConsultOrderEntity getConsultBespeak() {
		return consultBespeak;
	}

	public void setConsultBespeak(ConsultOrderEntity consultBespeak) {
		this.consultBespeak = consultBespeak;
	}

	public List<ConsultOrderEntity> getConsultBespeakList() {
		return consultBespeakList;
	}

	public void setConsultBespeakList(List<ConsultOrderEntity> consultBespeakList) {
		this.consultBespeakList = consultBespeakList;
	}

	public ConsultOrder getConsultOrder() {
		return consultOrder;
	}

	public void setConsultOrder(ConsultOrder consultOrder) {
		this.consultOrder = consultOrder;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public float getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(float starLevel) {
		this.starLevel = starLevel;
	}

	public List<EntityPublic> getAssessList() {
		return assessList;
	}

	public void setAssessList(List<EntityPublic> assessList) {
		this.assessList = assessList;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(int teacherId) {
		this.teacherId = teacherId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMobileLogo() {
		return mobileLogo;
	}

	public void setMobileLogo(String mobileLogo) {
		this.mobileLogo = mobileLogo;
	}

	/**
	 * Returns the raw string with no parsing or formatting.
	 */
	public String getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public int getLessionnum() {
		return lessionnum;
	}

	public void setLessionnum(int lessionnum) {
		this.lessionnum = lessionnum;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public EntityCourse getCourse() {
		return course;
	}

	public void setCourse(EntityCourse course) {
		this.course = course;
	}

	public List<EntityCourse> getCourseList() {
		return courseList;
	}

	public void setCourseList(List<EntityCourse> courseList) {
		this.courseList = courseList;
	}

	public List<EntityPublic> getFavouriteCourses() {
		return favouriteCourses;
	}

	public void setFavouriteCourses(List<EntityPublic> favouriteCourses) {
		this.favouriteCourses = favouriteCourses;
	}

	public List<EntityPublic> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(List<EntityPublic> subjectList) {
		this.subjectList = subjectList;
	}

	public List<OrderEntity> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<OrderEntity> orderList) {
		this.orderList = orderList;
	}

	public List<LiveCourseEntity> getLiveIn() {
		return liveIn;
	}

	public void setLiveIn(List<LiveCourseEntity> liveIn) {
		this.liveIn = liveIn;
	}

	public List<LiveCourseEntity> getLiveEnd() {
		return liveEnd;
	}

	public void setLiveEnd(List<LiveCourseEntity> liveEnd) {
		this.liveEnd = liveEnd;
	}

	public List<LiveCourseEntity> getLiveNotBegin() {
		return liveNotBegin;
	}

	public void setLiveNotBegin(List<LiveCourseEntity> liveNotBegin) {
		this.liveNotBegin = liveNotBegin;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getClassifyName() {
		return classifyName;
	}

	public void setClassifyName(String classifyName) {
		this.classifyName = classifyName;
	}

	public List<TestSublicEntity> getExamQuestions() {
		return examQuestions;
	}

	public void setExamQuestions(List<TestSublicEntity> examQuestions) {
		this.examQuestions = examQuestions;
	}

	public List<AnswerQuestion> getExamPaperList() {
		return examPaperList;
	}

	public void setExamPaperList(List<AnswerQuestion> examPaperList) {
		this.examPaperList = examPaperList;
	}

	public List<AnswerQuestion> getExamPaperRecords() {
		return examPaperRecords;
	}

	public void setExamPaperRecords(List<AnswerQuestion> examPaperRecords) {
		this.examPaperRecords = examPaperRecords;
	}

	public List<AnswerQuestion> getExamPaperAssessesList() {
		return examPaperAssessesList;
	}

	public void setExamPaperAssessesList(List<AnswerQuestion> examPaperAssessesList) {
		this.examPaperAssessesList = examPaperAssessesList;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public boolean isPay() {
		return pay;
	}

	public void setPay(boolean pay) {
		this.pay = pay;
	}

	public List<String> getPictures() {
		return pictures;
	}

	public void setPictures(List<String> pictures) {
		this.pictures = pictures;
	}

	public List<HeartEntity> getHeartList() {
		return heartList;
	}

	public void setHeartList(List<HeartEntity> heartList) {
		this.heartList = heartList;
	}

	public List<HeartEntity> getHeartReplyList() {
		return heartReplyList;
	}

	public void setHeartReplyList(List<HeartEntity> heartReplyList) {
		this.heartReplyList = heartReplyList;
	}

	public List<QuestionListEntity> getSugSuggests() {
		return sugSuggests;
	}

	public void setSugSuggests(List<QuestionListEntity> sugSuggests) {
		this.sugSuggests = sugSuggests;
	}

	public List<QuestiondetailsListEntity> getSuggestReplies() {
		return suggestReplies;
	}

	public void setSuggestReplies(List<QuestiondetailsListEntity> suggestReplies) {
		this.suggestReplies = suggestReplies;
	}

	public List<BannerEntity> getIndexCenterBanner() {
		return indexCenterBanner;
	}

	public void setIndexCenterBanner(List<BannerEntity> indexCenterBanner) {
		this.indexCenterBanner = indexCenterBanner;
	}

	public List<Article> getArticleList() {
		return articleList;
	}

	public void setArticleList(List<Article> articleList) {
		this.articleList = articleList;
	}

	public List<LetterList> getLetterList() {
		return letterList;
	}

	public void setLetterList(List<LetterList> letterList) {
		this.letterList = letterList;
	}

	public List<FootEntity> getUserFootprints() {
		return userFootprints;
	}

	public void setUserFootprints(List<FootEntity> userFootprints) {
		this.userFootprints = userFootprints;
	}

	public String getAndroid_v() {
		return android_v;
	}

	public void setAndroid_v(String android_v) {
		this.android_v = android_v;
	}

	public String getAndroid_url() {
		return android_url;
	}

	public void setAndroid_url(String android_url) {
		this.android_url = android_url;
	}

	/**
	 * Returns the held reference, so changes made through it affect this bean's page.
	 */
	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

}
