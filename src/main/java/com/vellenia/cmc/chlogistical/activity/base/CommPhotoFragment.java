/*
 * Shows a tappable photo slot that lets the user take a picture with the camera or pick one from
 * the gallery, then keeps the processed image for the host screen. The arguments from newInstance
 * set a placeholder drawable, a caption and a temp image name. A tap opens a bottom popup menu;
 * each entry first asks for the needed permission, then starts the camera or picker intent. Both
 * paths go through tempfile, which onActivityResult reads back, passes through PhotoUtil, saves
 * and shows; getFilePath and getBitmap then expose the result.
 */
package com.vellenia.cmc.chlogistical.activity.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.dialog.MenuPopWindow;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;
import com.vellenia.cmc.chlogistical.util.Constant;
import com.vellenia.cmc.chlogistical.util.PermissionUtils;
import com.vellenia.cmc.chlogistical.util.PhotoUtil;

import java.io.File;

public class CommPhotoFragment extends Fragment {
    /**
     * Inflated once and kept, so later onCreateView calls return the same view with its bound
     * state.
     */
    private View mView;
    /**
     * Built lazily on the first tap and reused for every later tap.
     */
    private MenuPopWindow mPopupWindow;
    private RelativeLayout layout_photo;
    private ImageView img_photo;
    private TextView txt_img;

    /**
     * Drawable shown before any photo is chosen; 0 keeps the layout's own image.
     */
    private int resourceId;
    private String txt;

    /**
     * Name handed to PhotoUtil.createTempImageFile on each capture or pick.
     */
    private String tempImageName="";
    /**
     * Set just before each intent launch and read back in onActivityResult, which is how the
     * result finds its file.
     */
    private File tempfile;

    /**
     * Both stay null until a capture or pick succeeds in onActivityResult.
     */
    private String filePath;
    private Bitmap mBitmap;

    /**
     * Values go through the arguments Bundle, so the framework restores them if the fragment is
     * recreated.
     */
    public static CommPhotoFragment newInstance(int resourceId, String txt, String tempImageName) {
        CommPhotoFragment newFragment = new CommPhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("resourceId", resourceId);
        bundle.putString("txt", txt);
        bundle.putString("tempImageName", tempImageName);

        newFragment.setArguments(bundle);

        return newFragment;
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Only the first call reads arguments, inflates and binds; missing arguments fall back to
        // 0 and empty strings.
        if(mView==null){
            Bundle mBundle = getArguments();
            resourceId = mBundle !=null?mBundle.getInt("resourceId"):0;
            txt = mBundle !=null?mBundle.getString("txt"):"";
            tempImageName = mBundle !=null?mBundle.getString("tempImageName"):"";
            mView = inflater.inflate(R.layout.fragment_comm_photo, container, false);

            initView(mView);
            initData();
        }
        return mView;
    }

    private void initView(final View mView){
        layout_photo = (RelativeLayout) mView.findViewById(R.id.layout_photo);
        img_photo = (ImageView) mView.findViewById(R.id.img_photo);
        // 0 is not a valid resource id, so it skips the lookup.
        if (resourceId!= 0){
            img_photo.setImageDrawable(getContext().getResources().getDrawable(resourceId));
        }
        txt_img = (TextView) mView.findViewById(R.id.txt_img);
        txt_img.setText(txt);

        // The fragment's root view is passed on as the anchor the popup attaches to.
        layout_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelectPopup(mView);
            }
        });
    }

    private void openSelectPopup(View mView) {
        // Listeners are wired only when the popup is first built; later taps reuse them.
        if (mPopupWindow == null) {
            mPopupWindow = new MenuPopWindow(getContext(), LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The middle entry gets null text, and only the first and third entries get click
            // listeners.
            mPopupWindow.setDataText("拍照", null, "选择相片");
            mPopupWindow.setOnFirstClickListener(new MenuPopWindow.OnFirstClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Constant.selectTakePhoto serves as the permission request code here and as
                    // the request code for the camera result later.
                    PermissionUtils.requestPermissionsResult(getContext(), Constant.selectTakePhoto, new String[]{Manifest.permission.CAMERA}, new PermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            to_photograph();
                        }

                        @Override
                        public void onPermissionDenied() {
                            PermissionUtils.showTipsDialog(getContext(), "相机");
                        }
                    });
                }
            });

            mPopupWindow.setOnThridClickListener(new MenuPopWindow.OnThridClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View arg0) {
                    // Same pattern as the camera entry, with Constant.selectLocalPhoto for both
                    // the permission and the picker result.
                    PermissionUtils.requestPermissionsResult(getContext(), Constant.selectLocalPhoto, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            to_select_album();
                        }

                        @Override
                        public void onPermissionDenied() {
                            PermissionUtils.showTipsDialog(getContext(), "读取SD卡");
                        }
                    });
                }
            });
        }

        // Anchored to the bottom of mView's window; with MATCH_PARENT in both directions it covers
        // the whole screen.
        mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);

    }

    private void initData() {

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so PermissionUtils can run the granted or denied callback registered
        // in openSelectPopup.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * 调用拍照
     */
    private void to_photograph() {

        Intent intent = new Intent();

        // A fresh temp file per capture; the camera app writes the full photo into it through
        // EXTRA_OUTPUT.
        tempfile = PhotoUtil.createTempImageFile(getContext(), tempImageName);
        Uri uri;

        //判断版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getContext(), "com.vellenia.cmc.chlogistical.fileprovider", tempfile);

            //添加权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } else {
            uri = Uri.fromFile(tempfile);
        }

        intent = new Intent("android.media.action.IMAGE_CAPTURE");

        // 指定图片输出地址
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        intent.putExtra("return-data", true);

        // 指定输出图片的类型
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        // The result returns to onActivityResult under the same request code.
        startActivityForResult(intent, Constant.selectTakePhoto);

        mPopupWindow.dismiss();

    }

    /**
     * 调用相册
     */
    private void to_select_album() {


        Intent intent = new Intent();

        // The picked image is later written into this file, so it must exist before the picker
        // starts.
        tempfile = PhotoUtil.createTempImageFile(getContext(), tempImageName);

        Uri uri;

        //判断版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getContext(), "com.vellenia.cmc.chlogistical.fileprovider", tempfile);

            //添加权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


        } else {
            uri = Uri.fromFile(tempfile);
        }

        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra("return-data", true);   //表明返回一个图片
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);// 指定图片输出地址
        // 指定输出图片的类型
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, Constant.selectLocalPhoto);
        mPopupWindow.dismiss();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result changes nothing, so a previously shown photo stays in
        // place.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == Constant.selectTakePhoto) {
                // The camera writes into tempfile instead of returning data, so the file's
                // existence shows whether a capture happened.
                if (tempfile != null && tempfile.exists()) {
                    // 600 by 600 goes to PhotoUtil.CompresPhoto and the returned bitmap is saved
                    // back over the same file, so filePath names the processed image, not the raw
                    // capture.
                    Bitmap bitmap = PhotoUtil.CompresPhoto(tempfile.getAbsolutePath(), 600, 600);
                    PhotoUtil.SaveBitmapFile(bitmap, tempfile);
                    mBitmap = bitmap;
                    filePath = tempfile.getPath();

                    // 显示
                    img_photo.setImageBitmap(mBitmap);
                } else {
                    ActivityUtil.showToast(getContext(), "文件不存在");
                }

                // 调用相册返回
            } else if (requestCode == Constant.selectLocalPhoto) {
                if (data == null || "".equals(data)) {
                    ActivityUtil.showToast(getContext(), "选择图片失败");
                } else {
                    // GetPhotoPath turns the returned intent into a path; an empty path leaves the
                    // view and fields unchanged with no message.
                    if (!BaseUtils.isEmpty(PhotoUtil.GetPhotoPath(getContext(), data))) {
                        // 加载图片
                        Bitmap bitmap = PhotoUtil.CompresPhoto(PhotoUtil.GetPhotoPath(getContext(), data), 600,
                                600);

                        // The picked original is left alone; the processed copy goes into
                        // tempfile, so both branches report a path under the temp name.
                        PhotoUtil.SaveBitmapFile(bitmap, tempfile);
                        mBitmap = bitmap;

                        img_photo.setImageBitmap(mBitmap);
                        filePath = tempfile.getPath();
                    }

                }
            }
        }
    }

    /**
     * Null until a photo has been set.
     */
    public String getFilePath() {
        return filePath;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
