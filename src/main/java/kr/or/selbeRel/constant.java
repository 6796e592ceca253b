/*
 * Shared string constants: app title and invite text, database path names, notification action
 * names, and addresses for the live stream, the station's web pages and its mobile XML API.
 */
package kr.or.selbeRel;

public class constant {

    // 앱명
    public final static String APP_TITLE = "고려FM";

    // 웰컴
    public final static String WELCOME = "고려FM로 당신을 초대합니다.";

    // Firebase 경로
    public final static String CHAT_REFERENCE = "selbeRel";
    /**
     * Plain path segment with no slashes, so it can serve as a single child key in a database
     * reference.
     */
    public final static String MESSAGES_REFERENCE = "messages";

    // URL
    public final static String MARKET_URL = "market://details?id=kr.or.selbeRel";
    /**
     * Custom-scheme prefix for launching the app, while the market address above opens its store
     * listing.
     */
    public final static String EXECUTE_URL = "selbeRel://";
    /**
     * Share address with the invite text and store page already placed in its query string, so no
     * parameters need appending.
     */
    public final static String TWITTER_URL = "https://twitter.com/intent/tweet?text=고려FM로 당신을 초대합니다.&url=https://play.google.com/store/apps/details?id=kr.or.selbeRel";
    public final static String FACEBOOK_URL = "http://www.facebook.com/sharer/sharer.php?u=https://play.google.com/store/apps/details?id=kr.or.selbeRel&t=고려FM로 당신을 초대합니다.";

    // NOTIFICATION
    public final static String NOTI_PLAY = "kr.or.selbeRel.play";
    /**
     * Notification action names are prefixed with the package name, as Android action strings
     * usually are; NOTI_PLAY, NOTI_STOP and NOTI_CLOSE must each stay distinct for a receiver to
     * tell them apart.
     */
    public final static String NOTI_STOP = "kr.or.selbeRel.stop";
    public final static String NOTI_CLOSE = "kr.or.selbeRel.close";

    // READIO ADDRESS
    public final static String URL_RADIO = "http://stream.broadcast.example:8000/live";                     // 라디오 스트림

    /**
     * Web pages of the station site; the board pages differ only in their bo_table value.
     */
    public final static String URL_RADIO_MAIN = "http://www.broadcast.example";                                    // 라디오 메인
    public final static String URL_RADIO_NOTICE = "http://www.broadcast.example/bbs/board.php?bo_table=announce";  // 라디오 공지사항
    public final static String URL_RADIO_NEWS = "http://www.broadcast.example/bbs/board.php?bo_table=news";        // 라디오 뉴스정보
    public final static String URL_RADIO_PROGRAM = "http://www.broadcast.example/bbs/board.php?bo_table=programs"; // 라디오 프로그램

    public final static String URL_RADIO_TV = "http://www.broadcast.example/bbs/tv-list.php";                      // 라디오 방송 RTV 리스트

    // RADIO POD
    public final static String URL_RADIO_POD = "http://api.broadcast.example/mobile/xml_pod_list.php?IDX=";                // 팟캐스트(PodCast)리스트
    /**
     * Unlike URL_RADIO_POD, this list address ends without a query, so it takes no appended id.
     */
    public final static String URL_RADIO_SCHEDULE = "http://api.broadcast.example/mobile/xml_radio_time_list.php";         // 라디오 방송 스케쥴


    // PODCAST URL
    public final static String URL_RADIO_POD_DETAIL = "http://feed.broadcast.example/rss/feed.php"; // 팟캐스트(PodCast)

    // PODCAST SCRIPTION
    public final static String URL_RADIO_POD_SUBSCRIPT_LIST = "http://api.broadcast.example/mobile/xml_script_list.php?IDX=";           // 팟캐스트 구독 리스트
    /**
     * Addresses ending in a parameter name and '=' expect a raw id value appended directly, here a
     * PCIIDX.
     */
    public final static String URL_RADIO_POD_SUBSCRIPT_DETAIL = "http://api.broadcast.example/mobile/xml_pod_detils.php?PCIIDX=";        // 팟캐스트 구독 상세Info
    /**
     * Addresses ending in '?' expect a full query string, name=value pairs joined by '&', to be
     * appended.
     */
    public final static String URL_RADIO_POD_ADD_SUBSCRIPT = "http://api.broadcast.example/mobile/set_script_add.php?";                   // 팟캐스트 구독 추가
    public final static String URL_RADIO_POD_DEL_SUBSCRIPT = "http://api.broadcast.example/mobile/set_script_del.php?";                   // 팟캐스트 구독 삭제
    public final static String URL_RADIO_POD_RESET_SUBSCRIPT = "http://api.broadcast.example/mobile/xml_new_script_list.php?";             // 팟캐스트 신규

    // RECOMMAND
    public final static String URL_RECOMMAND_LIST = "http://api.broadcast.example/mobile/xml_recomment_list.php?";             // 추천 리스트
    /**
     * Ends without '?' or a parameter name, unlike its list and delete neighbours.
     */
    public final static String URL_RECOMMAND_ADD = "http://api.broadcast.example/mobile/set_recomment_add.php";                // 추천 추가
    /**
     * Expects the RCIDX of the entry to delete appended.
     */
    public final static String URL_RECOMMAND_DEL = "http://api.broadcast.example/mobile/set_recomment_del.php?RCIDX=";         // 추천 삭제

    public final static String URL_RECOMMAND_OLD_QNA = "http://api.broadcast.example/mobile/set_qna_add.php?";                 // 1:1질문
    public final static String URL_RECOMMAND_OLD_NOTICE = "http://api.broadcast.example/mobile/xml_notice_list.php";           // 공지사항

    //LOGIN CHECK
    public final static String URL_REGIST_DEVICE = "http://api.broadcast.example/mobile/set_member_add.php?DEVICE=";           // 단말기 등록
    public final static String URL_SET_MEMBER_NICK = "http://api.broadcast.example/mobile/set_member_nick.php?";               // 닉네임 재설정
    public final static String URL_SET_PUSH = "http://api.broadcast.example/mobile/set_push_update.php?";                      // PUSH 정보 재설정

    // MEMBER LIST
    public final static String URL_MEMBER_LIST = "http://api.broadcast.example/mobile/xml_member_list.php?IDX=";               // 회원 리스트

    // REPORT
    public final static String URL_REPORT_ADD = "http://api.broadcast.example/mobile/set_report_add.php";                      // 신고하기

    // ERROR MESSAGE
    public final static String GPS_GUIDE = "고려FM 에서 현재 위치정보를 사용하고자 합니다. \n핸드폰 설정에서 네트워크 사용을 활성화 하세요.";
}
