/*
 * Shows the current avatar and lets the user replace it with a square crop of a gallery or camera
 * image, then uploads it. The title bar's right button does both jobs: while it reads edit_text it
 * opens the pick dialog, and once a crop succeeds its text becomes "sure", so the next tap uploads
 * cropImagePath. Album picks need storage permission (request 101) and camera shots need camera
 * and storage permission (request 1). A granted request continues in onRequestPermissionsResult.
 * Cropped images come back through onActivityResult under Crop.REQUEST_CROP. A successful upload
 * returns the server's minUrl to the caller with RESULT_OK.
 */
package com.ixdelor.health.xfjh.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ixdelor.health.xfjh.BaseActivity;
import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.bean.Meta;
import com.ixdelor.health.xfjh.http.ApiClient;
import com.ixdelor.health.xfjh.http.ApiService;
import com.ixdelor.health.xfjh.http.ResponseCallback;
import com.ixdelor.health.xfjh.util.ImageUtils;
import com.ixdelor.health.xfjh.util.LogReporter;
import com.ixdelor.health.xfjh.util.ToastUtils;
import com.ixdelor.health.xfjh.view.BottomMenuDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 个人资料--修改头像
 */
public class EditPhotoActivity extends BaseActivity {

    String imageUrl;

    /**
     * Cache file the camera writes into; it is set each time takePhoto runs and read again by the
     * camera callback.
     */
    String outputImagePath;

    /**
     * Crop target; after a crop it is replaced by the compressed file's path, which is what
     * uploadAvatar then sends.
     */
    String cropImagePath;

    private ImageView headImage;

    private Uri outputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.activity_edit_photo);
        setTitleText(getString(R.string.icon_text))
                .setRightText(getString(R.string.edit_text))
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label text decides the action, so the "sure" text set after a crop
                        // is what switches this button from picking to uploading.
                        if (TextUtils.equals(getRightText(), getString(R.string.sure))) {
                            uploadAvatar(new File(cropImagePath));
                        } else {
                            showPickDialog();
                        }
                    }
                });

        headImage = findViewById(R.id.image_head);

        // Each crop writes to this one fixed cache file, overwriting the one before.
        cropImagePath = ImageUtils.getCacheDirPath(activity) + "/crop_image.png";
        imageUrl = getIntent().getStringExtra("url");
        Log.i("--", String.valueOf(imageUrl));
        // Loading is skipped for an empty URL, one containing "null", or one whose path query
        // parameter is empty ("path=&"); in those cases headImage keeps what the layout gives it.
        if (!TextUtils.isEmpty(imageUrl)
                && !imageUrl.contains("null")
                && !imageUrl.contains("path=&")) {

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.shape_circle_pic)
                    .showImageForEmptyUri(R.drawable.shape_circle_pic)
                    .showImageOnFail(R.drawable.shape_circle_pic)
                    .cacheInMemory(true)
                    .build();
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The shared ImageLoader is initialised here with default settings before its first
            // use in this screen.
            imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
            imageLoader.displayImage(imageUrl, headImage, options);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only successful crop results are handled. The cropped file is compressed,
                // decoded and shown, and any failure is printed, leaving the old image and
                // right-button text unchanged.
                case Crop.REQUEST_CROP:
                    try {
                        cropImagePath = ImageUtils.compressImageFile(cropImagePath, activity);
                        InputStream cropped = activity.getContentResolver().openInputStream(Uri.fromFile(new File(cropImagePath)));
                        Bitmap bitmap = BitmapFactory.decodeStream(cropped);
                        // The stream is closed only after decodeStream has read it fully.
                        cropped.close();
                        headImage.setImageBitmap(bitmap);

                        setRightText(getString(R.string.sure));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the camera request (camera plus storage) and 101 is the album request (storage
        // only). Only the first result is checked, so for code 1 the camera grant alone decides.
        // A refusal or an empty result, such as from a cancelled request, falls through to the toast.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickFromAlbum();
        } else {
            ToastUtils.showToast(getString(R.string.permission_denied));
        }
    }

    /**
     * Opens any app that can return an image, and then crops the chosen image.
     */
    private void pickFromAlbum(){
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        startActivityWithCallback(gallery, new ActivityResultCallback() {
            @Override
            public void onResult(Intent data) {
                cropPickedImage(data);
            }
        });
    }

    /**
     * Starts the camera with an output file in the app cache, then crops that file into
     * cropImagePath when the result arrives.
     */
    private void takePhoto() {
        outputImagePath = ImageUtils.getCacheDirPath(activity) + "/output_image.png";
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT < 24) {
            outputUri = Uri.fromFile(new File(outputImagePath));
        } else {
            camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            outputUri = FileProvider.getUriForFile(activity, "com.ixdelor.health.xfjh.fileprovider", new File(outputImagePath));
        }
        camera.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityWithCallback(camera, new ActivityResultCallback() {
            @Override
            public void onResult(Intent data) {
                try {
                    // Crop reads the photo by its file path directly rather than through
                    // outputUri, and the result comes back to onActivityResult.
                    Crop.of(Uri.fromFile(new File(outputImagePath)), Uri.fromFile(new File(cropImagePath))).asSquare().start(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Converts the returned content Uri to a file path through ImageUtils, then crops that file to
     * a square into cropImagePath.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void cropPickedImage(Intent data) {
        String imagePath = ImageUtils.getPathFromUri(data.getData(), activity);
        Crop.of(Uri.fromFile(new File(imagePath)), Uri.fromFile(new File(cropImagePath))).asSquare().start(activity);
    }

    private void showPickDialog() {
        BottomMenuDialog dialog = new BottomMenuDialog(activity,R.layout.dialog_bottom_layout,new int[]{R.id.pick_photo_album,R.id.pick_photo_camera,R.id.pick_photo_cancel});
        dialog.show();
        dialog.setListener(new BottomMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onItemClick(BottomMenuDialog dialog, View view) {
                switch (view.getId()){
                    case R.id.pick_photo_album:
                        // Runtime permissions exist only from Android M, so older versions go
                        // straight to the gallery; otherwise a missing grant requests code 101 and
                        // returns, and the pick resumes in onRequestPermissionsResult.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED){
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                                return;
                            }
                        }
                        pickFromAlbum();
                        break;
                    case R.id.pick_photo_camera:
                        // The camera path asks for both permissions together when either one is
                        // missing.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED){
                            ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE},1);
                        }else {
                            takePhoto();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Sends two multipart parts: "fileMax" holds the given file and "fileMin" holds a smaller
     * copy. The loading indicator is hidden in onFinish, or in the catch block if building the
     * request throws.
     */
    private void uploadAvatar(File file) {
        showLoading();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        try {
            File minFile = file;
            // Only files over 30 KB are compressed, and if the compressed file was not created the
            // original is used. For example, a 120 KB crop sends the 120 KB file as fileMax and
            // the compressed copy as fileMin, while a 20 KB crop sends the same file in both
            // parts.
            if (ImageUtils.getFileSizeKb(file) > 30) {
                minFile = new File(ImageUtils.compressUriToFile(activity, Uri.fromFile(file)));
                if (!minFile.exists()) {
                    minFile = file;
                }
            }
            // Reports both sizes in KB, under the keys "---1" and "---2", so the effect of
            // compression can be compared.
            LogReporter.report("---1", ImageUtils.getFileSizeKb(file) + "");
            LogReporter.report("---2", ImageUtils.getFileSizeKb(minFile) + "");
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            RequestBody minFileBody = RequestBody.create(MediaType.parse("multipart/form-data"), minFile);
            builder.addFormDataPart("fileMax", file.getName(), fileBody);
            builder.addFormDataPart("fileMin", minFile.getName(), minFileBody);
            List<MultipartBody.Part> parts = builder.build().parts();
            ApiClient.createService(ApiService.class).uploadHeadShot(parts).enqueue(new ResponseCallback() {
                @Override
                public void onSuccess(Meta meta, Object data) {
                    handleResult(meta, (HashMap<String, Object>) data);
                }

                // Only on a success meta does it read "minUrl" from the response map, hand it back
                // to the caller and close the screen; otherwise the screen stays open.
                public void handleResult(Meta meta, HashMap<String, Object> data) {
                    if (meta.isSuccess()) {
                        String minUrl = data.get("minUrl").toString();
                        Intent intent = new Intent();
                        intent.putExtra("minUrl", minUrl);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hideLoading();
        }
    }
}
