package kr.welrilia.playwithme.common;

public class Global {

	public static final String START = "start";
	
	public final static String SHARED_IDX = "shared_idx";
	public final static String SHARED_NICK = "shared_nick";
	
	public static final int REQUEST_FINISH = 99;
	
	public static final boolean DB_CHECK = false;
	public static final boolean VERSION_CHECK = false;
	
	
	/** push check - 푸시 알림을 위한 구분자 */
	public static final boolean PUSH_CHECK = true;
	/** 푸시 구분자 */
	public static final String PUSH = "push";
	
	/** 푸시 구분자 */
	public static final String SCRIPTIONPUSH = "scription_push";
	
	/**
	 * Not final, unlike the other keys, so code can reassign it at runtime.
	 */
	public static String PUSH_REGISTRATION_ID = "PushRegistrationId";
	/** 현재 디바이스에 등록 되어있는 푸시아이디 */
	public static String DB_PUSH_REGISTRATION_ID = "token_id";
	
	
	/** 친구의 아이디 */
	public static String FRIEND_IDX = null;
}
