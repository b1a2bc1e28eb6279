/*
 * Lets the user gather up to 8 photos in a grid, where a tap on any position at or past the number
 * of photos counts as adding. Each tap opens one bottom popup. Its buttons take or pick a photo
 * when adding, and view full size or delete when a photo was tapped. Each result goes through
 * PhotoUtil, is saved into a temp file and is appended to two index-aligned lists, one of bitmaps
 * and one of file paths. The host reads both lists through the getters.
 */
package com.vellenia.cmc.chlogistical.activity.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.order.GridImageActivity;
import com.vellenia.cmc.chlogistical.adapter.AddAlbumGridAdapter;
import com.vellenia.cmc.chlogistical.dialog.MenuPopWindow;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;
import com.vellenia.cmc.chlogistical.util.Constant;
import com.vellenia.cmc.chlogistical.util.PermissionUtils;
import com.vellenia.cmc.chlogistical.util.PhotoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommAlbumFragment extends Fragment {
    private View mView;
    private GridView photo_grid;
    private AddAlbumGridAdapter mAdapter;
    //持留的圖片 資料流
    private List<Bitmap> mBitmapList = new ArrayList<>();
    //持留的屬性資料
    private ArrayList<String> mFilePathList = new ArrayList<>();

    /**
     * Target of the pick in progress. It is created just before the camera or picker starts and
     * read in onActivityResult, so only one pick can be handled at a time.
     */
    private File tempfile;
    /**
     * Set on each grid tap. It chooses the popup's labels and whether the third button picks or
     * deletes, and it is read at click time rather than captured.
     */
    private boolean addPhoto;
    private MenuPopWindow mPopupWindow;
    /**
     * Index removed when the third button deletes.
     */
    private int currentPosition;
    private OnDeleteImageListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once per instance, so the lists and grid survive the view being
        // requested again.
        if (mView == null) {
            Bundle mBundle = getArguments();
            mView = inflater.inflate(R.layout.fragment_comm_album, container, false);
            initView(mView);
            initData();
        }
        return mView;
    }

    private void initView(final View mView) {
        photo_grid = (GridView) mView.findViewById(R.id.photo_grid);
        // The adapter is given this same path list, so changes to it show after
        // notifyDataSetChanged.
        mAdapter = new AddAlbumGridAdapter(getContext(), mFilePathList);
        photo_grid.setAdapter(mAdapter);
        photo_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentPosition = position;
                // Example: with 3 photos, positions 0 to 2 are photos and position 3 counts as
                // adding.
                if (position < mBitmapList.size()) {
                    addPhoto = false;
                } else {
                    addPhoto = true;
                }
                openSelectPopup(mView, position);
            }
        });
    }

    private void openSelectPopup(View mView, final int position) {
        // The popup and its third-button listener are created once and shared by every open. The
        // third button asks for storage read permission even when it will delete. It calls
        // onDeleteImage only when it deletes.
        if (mPopupWindow == null) {
            mPopupWindow = new MenuPopWindow(getContext(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mPopupWindow.setDataText("拍照", null, "选择相片");
            mPopupWindow.setOnThridClickListener(new MenuPopWindow.OnThridClickListener() {
                @Override
                public void onClick(View arg0) {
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
                    if (listener != null && !addPhoto) {
                        listener.onDeleteImage();
                    }
                }
            });
        }
        // The first button's listener is replaced on every open so that it uses this tap's
        // position.
        if (addPhoto) {
            mPopupWindow.setDataText("拍照", null, "选择相片");
            mPopupWindow.setOnFirstClickListener(new MenuPopWindow.OnFirstClickListener() {
                @Override
                public void onClick(View arg0) {
                    to_photograph();
                }
            });
        } else {
            mPopupWindow.setDataText("查看大图", null, "删除");
            mPopupWindow.setOnFirstClickListener(new MenuPopWindow.OnFirstClickListener() {
                @Override
                public void onClick(View arg0) {
                    Bundle mBundle = new Bundle();
                    // Passes the live path list and the tapped index to the viewer.
                    mBundle.putStringArrayList("listPath", mFilePathList);
                    mBundle.putInt("position", position);
                    ActivityUtil.startActivity(getContext(), GridImageActivity.class, mBundle);
                }
            });
        }
        mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
    }

    private void initData() {
    }

    private void to_photograph() {
        if (addPhoto) {
            Intent intent = new Intent();
            // At 8 photos it returns before the popup is dismissed, so the popup stays open behind
            // the toast.
            if (mFilePathList.size() >= 8) {
                ActivityUtil.showToast(getContext(), "不能大于8张图片");
                return;
            }
            // Each shot gets a new temp file, and the camera is asked through EXTRA_OUTPUT to
            // write the full image into it.
            tempfile = PhotoUtil.createOnlyTempImageFile(getContext());
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //参数authority需要与清单文件中配置的一致
                uri = FileProvider.getUriForFile(getContext(), "com.vellenia.cmc.chlogistical.fileprovider", tempfile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(tempfile);
            }
            Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent1.putExtra("return-data", true);
            intent1.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // The result comes back to onActivityResult under selectTakePhoto, which reads
            // tempfile.
            startActivityForResult(intent1, Constant.selectTakePhoto);
        } else {
            if (mBitmapList.size() > 0) {

            }
        }
        mPopupWindow.dismiss();

    }

    /**
     * Serves two cases: with addPhoto set it opens the image picker, otherwise it deletes the
     * photo at currentPosition from both lists.
     */
    private void to_select_album() {
        Intent intent = new Intent();
        if (addPhoto) { // 点击是添加按钮
            if (mFilePathList.size() >= 8) {
                ActivityUtil.showToast(getContext(), "不能大于8张图片");
                return;
            }
            tempfile = PhotoUtil.createOnlyTempImageFile(getContext());
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //参数authority需要与清单文件中配置的一致
                uri = FileProvider.getUriForFile(getContext(), "com.vellenia.cmc.chlogistical.fileprovider", tempfile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(tempfile);
            }
            // The picked image comes back in the result intent, and onActivityResult copies it
            // into the temp file made here.
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.putExtra("return-data", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, Constant.selectLocalPhoto);
        } else {
            // After the grid refreshes, the tapped cell holds the next photo or the add position.
            mFilePathList.remove(currentPosition);
            mBitmapList.remove(currentPosition);
            mAdapter.notifyDataSetChanged();
        }
        mPopupWindow.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity mContext = getActivity();
        // Only successful results are handled; a cancelled shot or pick leaves both lists
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) { // 请求码
                case Constant.selectTakePhoto: // 照相
                    if (tempfile != null && tempfile.exists()) { //判断文件是否存在
                        // The processed bitmap is written back over the same temp file, so the
                        // stored path points at that saved copy while the bitmap is also kept in
                        // memory.
                        Bitmap photo = PhotoUtil.CompresPhoto(tempfile.getAbsolutePath(), 1000, 1000);
                        PhotoUtil.SaveBitmapFile(photo, tempfile);
                        mBitmapList.add(photo);
                        mFilePathList.add(tempfile.getPath());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ActivityUtil.showToast(getContext(), "文件不存在");
                    }
                    break;
                case Constant.selectLocalPhoto: // 选择
                    // A null result intent means nothing was picked, and only a toast is shown.
                    if (data == null || "".equals(data)) {
                        ActivityUtil.showToast(getContext(), "选择图片失败");
                        break;
                    } else {
                        // The picked Uri is resolved to a file path; if none is found the pick is
                        // ignored without a message. The image is stored under tempfile's path,
                        // not the original's.
                        if (!BaseUtils.isEmpty(PhotoUtil.GetPhotoPath(getContext(), data))) {
                            Bitmap photo = PhotoUtil.CompresPhoto(PhotoUtil.GetPhotoPath(getContext(), data), 1000, 1000);
                            //把图片保存到OnlyFile
                            PhotoUtil.SaveBitmapFile(photo, tempfile);
                            mBitmapList.add(photo);
                            mFilePathList.add(tempfile.getPath());
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
            }
        }
    }

    /**
     * Both getters return the internal lists themselves, not copies; changes made through them
     * reach the grid only on its next refresh.
     */
    public List<String> getFilePathList() {
        return mFilePathList;
    }

    public List<Bitmap> getBitmapList() {
        return mBitmapList;
    }

    public void setOnDeleteImageListener(OnDeleteImageListener listener) {
        this.listener = listener;
    }

    /**
     * Called by the popup's third button only on the delete path, when the tapped cell held a
     * photo.
     */
    public interface OnDeleteImageListener {
        void onDeleteImage();
    }

}
