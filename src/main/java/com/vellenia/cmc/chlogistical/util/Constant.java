/*
 * Shared integer codes; FAIL and DOWN_ERROR are both -1, so a comparison against either one also
 * matches the other.
 */
package com.vellenia.cmc.chlogistical.util;

/**
 * 相关常量
 */
public class Constant {
	public final static int UPDATA_CLIENT = 1;
	
	public final static int GET_UNDATAINFO_ERROR = 2;
	
	public final static int SET_MAX = 3;
	
	public final static int SET_PROGRESS = 4;
	
	/**
	 * Request codes 100 to 103 are distinct, so a result or permission callback can tell which
	 * request it answers.
	 */
	public final static int selectLocalPhoto = 100;
	public final static int selectTakePhoto = 101;
	public final static int location = 102;
	public final static int read_phone_state = 103;

	public final static int NO_LOGIN = -2;
	public final static int FAIL = -1;
	public final static int DOWN_ERROR = -1;
}
