/*
 * Holds the server endpoint strings the app uses, as public static fields. Three base values are
 * read from JVM system properties when the class is initialized, and each falls back to a built-in
 * default when its property is unset. Every other field is HOST with a relative path appended.
 * These joins run once, in declaration order, the first time the class is used, so a property must
 * be set before then to take effect. The fields are not final, so any code can reassign them, but
 * reassigning HOST later leaves the strings already built from it unchanged.
 */
package com.elvimex.utils;

/**
 * No constructor logic and no methods; all state is the static fields below, which are shared by
 * the whole process.
 */
public class Address {
    /**
     * HOST must stay above every field that reads it. Java initializes static fields in textual
     * order, so a field placed before it would see null and its value would start with the text
     * null.
     */
    public static String HOST = System.getProperty("yuning.host", "https://www.study-portal.example/app/");// 地址


    /**
     * Read the same way as HOST, but no field in this class is built from it. Its default has no
     * trailing slash, so a path joined to it needs its own leading slash.
     */
    public static String IMAGE_NET = System.getProperty("yuning.image", "https://static.study-portal.example");// 图片地址


    /**
     * Separate base value with its own property; like IMAGE_NET, no field here is built from it.
     */
    public static String UPLOADING = System.getProperty("yuning.upload", "https://image.study-portal.example");// 上传图片地址

    /**
     * The join adds no separator, so HOST must end with '/' for relative paths like this one. A
     * host of base/app/ gives base/app/update/info, while base/app gives base/appupdate/info.
     */
    public static String UPDATE = HOST + "update/info";// 版本更新

    public static String LOGIN = HOST + "login";

    public static String ARTICLE = HOST + "article/list";// 高考攻略列表

    public static String CONSULTANT_LIST = HOST + "consult/teacher/list";// 咨询师列表

    public static String CITY_LIST = HOST + "consult/allarea/list";// 所有地区列表

    public static String ARTICLE_CLASSIFY = HOST + "article/classify";

    // <================================== 登录注册 ===========================>
    public static String NOREGISTER_GETVERIFICATION = HOST
            + "/registerOrLogin/getVerification/";// 免注册登录获取手机验证码

    public static String NOREGITSTER_LOGIN = HOST + "dologin/noregister";// 免注册登录

    public static String REGISTER_GETVERIFICATION = HOST
            + "/register/getVerification/";// 注册获取手机验证码

    public static String REGISTER = HOST + "doregister";// 注册

    /**
     * Built once at class initialization like the others; setting the yuning.host property after
     * this class has loaded does not change it.
     */
    public static String SENDEMAILVERIFICATION = HOST
            + "register/getEmailVerification/email";// 邮箱注册向邮箱发送验证码

    // ================================== 高考攻略 ============================

    public static String FAVORITES = HOST + "add/article/favorites/";// 收藏文章

    public static String DISCUSS = HOST + "article/discuss/list";// 获取那个文章下的评论列表

    public static String DISCUSS_REPLY = HOST + "article/discuss/replyList";// 获取评论下的回复列表

    public static String ADDDISCUSSREPLY = HOST + "article/addDiscussReply";// 添加评论下的回复

    public static String HEART_CLASSIFYLIST = HOST + "heart/heartClassifyList";// 获取心情分类列表

    public static String ADD_HEART = HOST + "heart/heartAdd";// 添加心情

    public static String ADDARTICLEDISCUSS = HOST + "article/addArticleDiscuss";// 添加文章评论

    public static String RECOMMEND = HOST + "consult/teacher/recommend/list";// 推荐咨询

    public static String COURSE = HOST + "index/course";// 首页课程列表

    public static String CONSULTANTDETAILS = HOST + "consult/teacher/info";// 咨询师详情

    public static String COURSE_DETAILS = HOST + "course/info";// 课程详情

    public static String VERIFICATION_PLAY = HOST + "check/kpoint";// 验证是否能播放

    public static String HEARTLIST = HOST + "heart/heartList";// 我的心情列表

    public static String PWD_VERIFICATION = HOST + "pwd/verification/";// 找回密码获取短信验证码

    public static String FOFGETPWD = HOST + "user/forgetpwd";// 忘记密码验证验证码

    /**
     * Ends in '/', so a string appended to it becomes the final path segment; an appended 5 gives
     * HOST + consult/classHour/sevenDays/5.
     */
    public static String CONSULTANTTIME = HOST
            + "consult/classHour/sevenDays/";// 咨询详情咨询时间列表

    /**
     * Also ends in '/', so the caller's appended value forms the last segment.
     */
    public static String COURSE_CONTENT = HOST + "course/content/";// 课程详情中具体讲义的播放地址

    public static String ADD_COURSE_COMMENT = HOST + "course/assess/add";// 添加课程评论

    public static String COURSE_COMMENT_LIST = HOST + "course/assess/list";// 课程评论列表

    public static String UPDATEPWD = HOST + "user/forget/updatePwd";// 修改密码

    public static String PWD = HOST + "user/update/pwd";// 我的修改密码

    public static String PHONECODE = HOST
            + "consult/bespeak/getVerification/";// 预约咨询短信验证码

    public static String REPLY_HEART = HOST + "heart/heartReplyAdd";// 回复心情

    public static String PROGRESS = HOST + "progress/info";// 发起组团

    public static String PROGRESS_USER = HOST + "progress/user";// 更多组团

    public static String TESTLIST = HOST + "exam/paper/list";

    public static String TESTRECOMMEND = HOST + "exam/paper/recommend/list";

    public static String TESTCLASS = HOST + "exam/classify/list";// 测试列表
    //region 测试
    public static String TEACHER_TYPE = HOST + "consult/teacher/special/list";// 老师的专长

    public static String ADDRESERVATION = HOST + "consult/bespeak/add";// 提交预约

    public static String EXAMASSEMBLE = HOST + "exam/paper/assemble";// 题目

    /**
     * Holds the same string as CONSULTANT_TYPE. The two fields are independent, so reassigning one
     * does not change the other.
     */
    public static String CONSULT_TYPE = HOST + "consultType/list";// 咨询类型
    public static String ASSESS_LIST = HOST + "exam/paper/assess/list";// 测试评论列表
    public static String ASSESS_ADD = HOST + "exam/paper/assess/add";// 添加测试评论

    public static String CONSULTQUESTION = HOST + "consultQuestion/list";// 视频咨询列表

    public static String MSTACHING = HOST + "question/record/add";// 匹配记录

    public static String COMPLETE = HOST + "exam/paper/complete";// 测试完成

    public static String ADDQUESTION = HOST + "sugSuggest/add";// 添加问题类型

    public static String GROUPPAY = HOST + "progress/create/order";// 组团支付

    public static String ALIPAY_INFO = HOST + "alipay/info";// 支付宝信息

    public static String PAYSUCCESS_CALL = HOST + "order/paysuccess";// 支付回调

    public static String QUESTIONLIST = HOST + "sugSuggest/list";// 问答列表

    public static String CONSULTANT_COMMENT = HOST
            + "consult/teacher/assessList";// 预约咨询评论

    public static String CREATE_ORDER = HOST + "create/pay/order";// 面授课创建订单

    public static String BANNER = HOST + "index/banner";// 广告图

    public static String VALIDATIONBEFOREPAYMENT= HOST + "order/payment";// 支付验证

    public static String FASTRESERVATION=HOST + "consult/teacher/quickBespeak/list";// 快速预约

    /**
     * Same text as CONSULT_TYPE, built separately; equals between them is true.
     */
    public static String CONSULTANT_TYPE=HOST + "consultType/list";// 咨询分类

    public static String RECOMMEND_INFO=HOST + "recommend/info";// 招生信息

    public static String QUESTIONCLASSIFY=HOST + "sugSuggestClassify/list";

    public static String RECOMMEND_ORDER = HOST
            + "recommend/create/order";// 用户招生下单

    public static String RECOMMED_SUCCESS = HOST
            + "recommend/order/success";// 招生成功回调

    public static String USER_RECORD = HOST + "exam/paper/user/record";// 测试查询推荐

    public static String SUGSUGGEST_INFO = HOST + "sugSuggest/info";// 问答详情

    public static String GROUP_PAY_SUCCESS = HOST + "progress/order/success";// 签方发起组团支付成功后回调接口

    public static String FOLLOW_CONSULTANT = HOST + "consult/teacher/add/favorites";// 咨询师添加收藏

    public static String CANCEL_FOLLOW_CONSULTANT = HOST + "consult/teacher/delFav";// 咨询师取消收藏

    public static String SUGSUGGEST_REPLY_LIST = HOST + "sugSuggest/Reply/List";// 获取评论下的回复列表

    /**
     * Differs from SUGSUGGEST_REPLY_LIST only in the case of the last segment. String.equals is
     * case-sensitive, so the two are distinct values.
     */
    public static String MYREPLYLIST = HOST + "sugSuggest/Reply/list";// 获取问答下的回复列表

    public static String SUGSUGGEST_REPLY_ADD = HOST+ "sugSuggest/Reply/add";// 添加回复

    /**
     * Same path as QUESTIONLIST, so both fields hold equal strings.
     */
    public static String SUGSUGGEST_LIST = HOST+ "sugSuggest/list";// 获取问答列表

    public static String USERINFO = HOST+ "user/info";// 获取用户信息

    public static String MY_ORDER_LIST = HOST + "order/list";// 我的订单

    public static String CONSULT_PAY = HOST + "consult/order/payment";// 预约咨询支付验证

    public static String CONSULT_PAY_SUCCESS = HOST + "consult/order/paysuccess";// 预约咨询支付回调接口

    /**
     * Ends in '/' like the other segment-taking endpoints; an appended id becomes the last path
     * segment.
     */
    public static String DELODER = HOST + "deloder/";// 删除订单

    public static String CONSULT_TEACHER_BESPEAK_LIST = HOST+ "consult/teacher/bespeak/list";// 老师订单列表

    public static String CONSULT_BESPEAK_UPDATESTATUA = HOST + "consult/bespeak/updateStatus";// 老师处理订单

    public static String CONSULT_BESPEAK_UPDATEUSERDEL = HOST + "consult/bespeak/updateUserDel";// 订单删除标记接口

    public static String MY_GEART_LIST=HOST+ "my/heart/list";// 我的心情

    public static String HEART_REPLY_LIST=HOST+ "my/heart/reply/List";// 回复列表

    /**
     * Same path as HEART_CLASSIFYLIST; both hold equal strings.
     */
    public static String HEART_HEARTCLASSIFYLIST=HOST+ "heart/heartClassifyList";// 我要回复的分类列表

    public static String TEACHER_TOAPPLY=HOST+ "consult/teacher/toapply";// 咨询师申请

    public static String MY_HEART_INFO=HOST+ "my/heart/info";// 我的心情详情

    public static String RELEASECLASS=HOST+ "consult/teacher/classhour/publish";// 发布咨询课时

    /**
     * Trailing '/' means the caller supplies the final segment.
     */
    public static String FINAREALIST = HOST+ "consult/teacher/finAreaList/";//查询地区列表

    public static String RELEASECLASSCONSULTANT =
            HOST+ "consult/teacher/myInfo/toupdate";

    /**
     * Same path as RELEASECLASS, so both fields hold equal strings.
     */
    public static String RELEASECLASSTIME =
            HOST+ "consult/teacher/classhour/publish";//查发布课时

    public static String HEART_HEARTREPLYPAGE =
            HOST+ "heart/heartReplyPage";//分页回复

    public static String FIX_COUPONS =
            HOST+ "coupon/check";//修改优惠券

    public static String USER_MOBILE =
            HOST+ "user/mobile";//模拟登录检查

    /**
     * Ends in '/'; an appended value becomes the last segment, so integral/level/3 for an appended
     * 3.
     */
    public static String INTEFRAL_LEVEL =
            HOST+ "integral/level/";//等级

    public static String INTEGRAL_GIFT =
            HOST+ "integral/gift";// 兑换商品

    public static String CONFIRM_REQUESTID =
            HOST+ "consult/order/repay";

    /**
     * Trailing '/' marks a segment-taking endpoint, like INTEFRAL_LEVEL.
     */
    public static String INTEGRAL_CHECK =
            HOST+ "integral/check/";// 兑换商品

    public static String INTEGRAL_MYGIFT =
            HOST+ "integral/mygift/";
    public static String USERFRIEND_LIST = HOST+ "userFriend/list";
    /**
     * This endpoint and CONSIGNEE_ADDRESS on the next line both end in '/', so each expects a
     * segment appended to it.
     */
    public static String INTEGRAL_EXCHANGE = HOST+ "integral/exchange/";
    public static String CONSIGNEE_ADDRESS = HOST+ "address/list/";
    public static String ACCOUNYDETAILS = HOST+ "user/acc";
    public static String USERFRIEND_CHECK = HOST+ "userFriend/check";


    public static String USERFRIENDAPPLY_ADD = HOST+ "userFriendApply/add";//申请添加为好友

    public static String COURSE_LIST =
            HOST+ "course/list";//直播课程

    public static String MAJOR_LIST =
            HOST+ "subject/list";//专业列表

    public static String COURSE_TEACHER_LIST =
            HOST+ "teacher/query";//授课老师

    public static String USERFRIENDAPPLY =
            HOST+ "userFriendApply/list";//申请添加列表

    public static String SET_ADDRESS =
            HOST+ "address/addorupdate";//添加收货地址

    public static String USERFRIENDAPPLY_UPDATE =
            HOST+ "userFriendApply/update";//同意申请添加咨询师作为好友

    public static String USERFRIENDAPPLY_DEL =
            HOST+ "userFriendApply/del";//删除用户添加好友申请
    public static String USERFRIEND_UPDATE = HOST+ "userFriend/update";//更新好友信息
    /**
     * Ends with a query key and '=', so an appended id becomes that parameter's value: appending
     * 12 gives HOST + address/citylist?parentId=12. Nothing here URL-encodes the appended text.
     */
    public static String ADDRESS_CITY = HOST+ "address/citylist?parentId=";//城市列表
    /**
     * Trailing '/' means the caller appends the final segment.
     */
    public static String DELETE_ADDRESS = HOST+ "address/del/";//删除收货信息
    public static String SET_ADDRESS_MO = HOST+ "address/common";//修改收货信息
    public static String USER_COURSEFOOT = HOST+ "userfootprint/course";//课程足迹
    public static String USER_CONSULTFOOT = HOST+ "userfootprint/teacher";//咨询师足迹
    public static String USERFRIEND_DEL = HOST+ "userFriend/del";//删除好友
    public static String TEACHER_ASSESSLIST = HOST+ "consult/teacher/myAssess/assessList";//按分数获得的评论
    public static String CONSULTANTACCOUNTINFO = HOST+ "consult/teacher/cashout/toadd";//咨询师支付信息
    /**
     * Ends in '/', so the caller appends the final segment.
     */
    public static String MONEYCODE = HOST+ "cashout/getVerification/";//提现获取短信
    public static String COLLECTION_LIST = HOST+ "collection/list";// 我的收货校验
    public static String APPLYFORCASH = HOST+ "cashout/add";//提现添加
    public static String CONSULT_TEACHER_FAVLIST = HOST+ "consult/teacher/favList";//我的关注咨询师
    public static String SEARCH = HOST+ "index/search/courseorteacher/list";//搜索
    public static String CONSULT_TEACHER = HOST+ "consult/teacher/add";// 成为咨询师
    public static String CONSULT_TEACHER_ORDER_LIST = HOST+ "consult/teacher/order/list";// 来私信机会
    public static String FIXUSERINFO = HOST+ "user/update/info";// 更改用户信息
    public static String FIXUSERICON = HOST+ "user/avatar";// 上传头像
    public static String WECHAT_INFO = HOST+ "weixin/info";// 获取微信支付信息
    public static String MYMESSAGE = HOST+ "user/letter";// 我的私信
    public static String LIVE_LIST = HOST+ "course/live/list";// 课程列表
    public static String USER_RECOMMEND = HOST+ "user/recommend";
    public static String PAPER_INFO = HOST+ "exam/paper/info";// 试卷详情


    public static String ISMESSAGE = HOST+ "letter/unread";//有无消息

    /**
     * Ends with orderTradeNo=, so the appended trade number becomes the query value, unencoded by
     * this class.
     */
    public static String QUERY_ORDER_Wechat = HOST+ "wx/order/info?orderTradeNo=";//查询微信支付订单

    /**
     * Ends in '/'; the appended value becomes the last path segment.
     */
    public static String CONSULT_CONFIRM_FINISHBESPAK = HOST+ "consult/confirm/finishbespak/";//学员确认咨询完成

    public static String CONSULT_TEACHER_FINSHBESPEAK = HOST+ "consult/teacher/finishbespeak";//咨询师结束面授

    /**
     * Trailing '/' means an appended identifier forms the last segment.
     */
    public static String CONSULT_ORDER_INFO = HOST+ "consult/order/info/";//获取订单信息

    public static String SUBSCRIPTION_COURSE = HOST+ "course/freelive/check";// 公开课检查

    public static String ISLIVEPLAY = HOST+ "course/live/play";// 上课判断

    /**
     * Same path as HEART_HEARTREPLYPAGE, so both hold equal strings.
     */
    public static String REPLYLIST_MORE = HOST+ "heart/heartReplyPage";// 获取下级回复

    public static String HEART_LIKE = HOST+ "heart/heartPraiseProfileupNum";// 我的心情点赞数

    public static String QUESTION_LIKE = HOST+ "suggest/praise/add";// 问答点赞

    public static String MODIFY_TEACHER = HOST+ "consult/teacher/myInfo/update";

    public static String HEART_RECOMMENDLIST = HOST+ "article/recommendlist";// 我要提问首页

    /**
     * To add an endpoint, append a relative path to HOST as the other fields do, and place the
     * field after HOST so that initialization order still holds.
     */
    public static String MY_BUY_COURSE = HOST+ "buy/courses";// 我购买的课程
}
