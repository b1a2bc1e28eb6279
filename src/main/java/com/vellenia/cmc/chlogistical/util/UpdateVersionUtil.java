/*
 * Runs the in-app update flow. It shows an update dialog, asks for storage permission, and
 * downloads the APK on a background thread. When the download returns, it launches the system
 * installer. Download progress and errors reach the dialog through a Handler, and the static
 * isDowonLoading flag decides what each dialog button does. showUpdataDialog must run first,
 * because it creates the dialog that downLoadApk and the handler use.
 */
package com.vellenia.cmc.chlogistical.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.vellenia.cmc.chlogistical.activity.location.SystemDriveSettingsActivity;
import com.vellenia.cmc.chlogistical.dialog.ConfirmDialog;
import com.vellenia.cmc.chlogistical.dialog.UpdateVersionDialog;
import com.vellenia.cmc.chlogistical.service.VersionService;

import java.io.File;

public class UpdateVersionUtil {
	private Context mContext;

	/**
	 * This is static, so every instance shares the last URL passed to showUpdataDialog.
	 */
	private static String url = "";
	private boolean isNeedUpdate = false;//是否强制更新
	/**
	 * This is static and shared across instances. It is true from the start of a download until it
	 * is cancelled or fails.
	 */
	public static boolean isDowonLoading = false;//是否正在下载更新
	private File file;
	private static UpdateVersionUtil mInstance;
	/**
	 * This holds the download progress as a percentage. It is recomputed from each SET_PROGRESS
	 * message against the dialog's max.
	 */
	public static int current_process = 0;
	private UpdateVersionDialog builer;
	private Thread downLoadThread;
	/**
	 * Each call builds a new instance and replaces mInstance, so the context held is always the
	 * latest caller's.
	 */
	public static UpdateVersionUtil getInstance(Context mContext){
		mInstance = new UpdateVersionUtil(mContext);
		return mInstance;
	}
	
	private UpdateVersionUtil(Context mContext){
		this.mContext = mContext;
	}

	public void showUpdataDialog(final Context mContext,String title,
								 String content, boolean needUpdate, String url, boolean isLoginOut){
		isDowonLoading = false;
		this.isNeedUpdate = needUpdate;
		this.url =url;
			builer = new UpdateVersionDialog(mContext);

		builer.setCanceledOnTouchOutside(false);
		builer.setNeedUpdate(needUpdate);
		builer.setTitle(title);
		builer.setMsg(content);
		if(isNeedUpdate){//必须更新，不能取消对话框
			builer.hideCancel();
		}
		// This is the commit button. When idle it starts the permission check and the download.
		// During a non-forced download it hands the work to VersionService and closes the dialog.
		builer.setClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(!isDowonLoading){
					PermissionUtils.requestPermissionsResult(mContext, 1,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							new PermissionUtils.OnPermissionListener() {
								@Override
								public void onPermissionGranted() {
									downLoadApk();
								}

								@Override
								public void onPermissionDenied() {
									PermissionUtils.showTipsDialog(mContext, "存储权限，将无法直接升级");
								}
							});
				}else{
					// For a forced update, pressing commit during a download does nothing.
					if(!isNeedUpdate){
						Intent intent = new Intent(mContext,VersionService.class);
						mContext.startService(intent);
						builer.dismiss();
					}
				}
			}
		}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This is the cancel button. For a forced update the context must be an Activity,
				// because the app is closed through a cast.
				if(!isDowonLoading){
					builer.dismiss();
					if(isNeedUpdate){
						ActivityUtil.showToast(mContext, "非常抱歉，您需要更新应用才能继续使用");
						((Activity)mContext).finish();
					}
				}else{
					// Interrupting the thread and clearing the flag means a DOWN_ERROR sent after
					// cancelling shows no failure toast.
					if(downLoadThread!=null){
						downLoadThread.interrupt();
					}
					isDowonLoading = false;
					builer.dismiss();
				}
				// Both branches have cleared isDowonLoading by this point, so the
				// background-protection prompt check runs.
				OpenSysSet();
			}

		});
		builer.show();
	}
	
	/**
	 * 下载apk
	 */
	protected synchronized void downLoadApk() {
		// The download state is set before the thread starts, so the buttons switch behaviour at
		// once.
		setStartDownLoadView();
		builer.showProgress();
		downLoadThread = new Thread() {

			@Override
			public void run() {
				try {
					// 从服务器获取apk，并且显示进度条对话框
					file = DownLoadManager.getFileFromServer(url, builer, handler);
					// This runs on the download thread right after the file returns. Forced
					// updates keep the dialog open.
					installApk(file);
					if(!isNeedUpdate){
						builer.dismiss();
					}
				} catch (Exception e) {
					// The failure is posted to the handler so the toast is shown on the thread
					// that created this object.
					Message msg = new Message();
					msg.what = Constant.DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		};
		downLoadThread.start();
	}

	protected void installApk(File file) {
			Intent intent = new Intent();
			// 执行动作
			intent.setAction(Intent.ACTION_VIEW);
			// 执行的数据类型
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);

	}
	/*
	 * 设置view
	 */
	private void setStartDownLoadView(){
		isDowonLoading = true;
		builer.setcancelText("取消下载");
		// A forced update keeps its original commit text, because that button is inert during the
		// download.
		if(!isNeedUpdate)
		builer.setCommitText("后台下载");
	}

	/**
	 * 打开系统设置
	 */
	private void OpenSysSet() {
		if (isDowonLoading){
			return;
		}
		/* 首次弹出开启系统设置后台保护提示框*/
		if (BaseUtils.isEmpty(BaseUtils.getPreference(mContext, "isFirstOpen"))){
			final ConfirmDialog mSysSetDialog = new ConfirmDialog(mContext);
			mSysSetDialog.setTitle("设置后台保护");
			mSysSetDialog.setCommit_text("去设置");
			mSysSetDialog.hideEditText();
			mSysSetDialog.setMsg("设置后台保护,行车赚钱两不误\n(也可在个人中心进行权限设置)");
			mSysSetDialog.setClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActivityUtil.startActivity(mContext, SystemDriveSettingsActivity.class);
					mSysSetDialog.dismiss();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mSysSetDialog.dismiss();
				}
			});
			mSysSetDialog.show();
		}
		// This is written whether or not the prompt was shown, so any later call skips the prompt.
		BaseUtils.setPreference(mContext, "isFirstOpen", "1");

	}

	/*
	 * 处理msg
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle mBundle = msg.getData();
			switch (msg.what) {
			case Constant.GET_UNDATAINFO_ERROR:
				isDowonLoading = false;
				Toast.makeText(mContext, "获取服务器更新信息失败", Toast.LENGTH_LONG).show();
				break;
			case Constant.DOWN_ERROR:
				if(isDowonLoading){
					Toast.makeText(mContext, "下载新版本失败", Toast.LENGTH_LONG).show();
				}
				isDowonLoading = false;
				break;
			
			case Constant.SET_MAX:
				int max = mBundle.getInt("value", 0);
				// A missing or non-positive value defaults to 0 and is ignored, which keeps the
				// dialog's previous max.
				if(max>0){
					builer.setMax(max);
				}
				break;
			case Constant.SET_PROGRESS:
				int process = mBundle.getInt("value", 0);
				// The percentage is computed before the dialog's bar is updated. The bar itself is
				// updated only for positive progress.
				current_process = (int) (process/builer.getMax()*100);
				if(process>0){
					builer.setProgress(process);
				}
				break;
			default:
				break;
			}
		}
	};

}
