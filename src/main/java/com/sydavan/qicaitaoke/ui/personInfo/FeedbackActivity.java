/*
 * Collects feedback text and up to three picked images, then submits them. setPresenter asks for
 * an upload token when a login is stored. When the token bean reaches updateUI, a loading dialog
 * is shown and the images are uploaded to Qiniu one at a time, with each upload's completion
 * starting the next. The uploaded URLs are joined into one string in stringBuilder, using the
 * counter num, and sent with the text through feedbackPresenter.feedBack. With no images, the text
 * is sent at once. A successful result closes the screen, while a failure dismisses the dialog and
 * shows a message.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.adapter.FeedBackAdapter;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.FeedBackContract;
import com.sydavan.qicaitaoke.mvp.model.bean.FeedbackBean;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.model.bean.QiniuBean;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.mvp.presenter.FeedbackPresenter;
import com.sydavan.qicaitaoke.ui.dialog.LoadDialog;
import com.sydavan.qicaitaoke.utils.Constants;
import com.orhanobut.hawk.Hawk;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import core.app.crash.log.AKLog;
import core.app.utils.T;

import java.util.ArrayList;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements FeedBackContract.View {

    private TextView title,contentLength;
    private RecyclerView recyclerView;
    private FeedBackAdapter feedBackAdapter;
    /**
     * The picked images, capped at three by selectImage. The adapter shows this same list, and the
     * upload chain walks it by index.
     */
    private ArrayList<AlbumFile> mAlbumFiles = new ArrayList<>();
    private ImageView back;
    private RelativeLayout topLayout;
    private Button btnCommit;
    private LoadDialog loadDialog;
    private FeedbackPresenter feedbackPresenter;
    /**
     * The token response. The upload callback also reads its img_host to build each image URL.
     */
    private QiniuBean qiniuBean;
    /**
     * Created lazily on the first upload thread and reused for later images.
     */
    private UploadManager uploadManager;
    /**
     * Accumulates the uploaded URLs. It is reset to null before each submission so a retry starts
     * with an empty string.
     */
    private StringBuilder stringBuilder;
    //图片上传个数
    private int num = 0;
    private LoginBean loginBean;

    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        init();
    }

    private void init() {
        recyclerView = (RecyclerView) findViewById(R.id.feed_back_recycler);
        feedBackAdapter = new FeedBackAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(feedBackAdapter);

        title = (TextView) findViewById(R.id.common_center_title);
        back = (ImageView) findViewById(R.id.common_left_title);
        topLayout = (RelativeLayout) findViewById(R.id.common_title_layout);
        btnCommit = (Button) findViewById(R.id.btn_feed_back);
        editText = (EditText) findViewById(R.id.edt_feed_back);
        contentLength = (TextView) findViewById(R.id.content_length_txt);

        immersionBar.statusBarColor(R.color.statusBarWhite)
                .statusBarDarkFont(true)
                .titleBarMarginTop(topLayout)
                .init();

        title.setText("意见反馈");

        // The presenter is not started here. Only the commit button starts it, after the text
        // check.
        feedbackPresenter = new FeedbackPresenter(this, this);

        addListener();
        loginBean = Hawk.get(Constants.ISLOGIN, null);
    }

    private void addListener() {
        feedBackAdapter.setOnItemClickListener(new FeedBackAdapter.OnImgDelItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The adapter position indexes mAlbumFiles directly, so the adapter must always
                // show this same list in the same order.
                mAlbumFiles.remove(position);
                feedBackAdapter.setChange(mAlbumFiles);
            }
        });

        feedBackAdapter.setOnAddItemClickListener(new FeedBackAdapter.OnAddItemClickListener() {
            @Override
            public void onClick() {
                selectImage();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty rejects only zero-length text, so whitespace-only feedback
                // passes.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    Toast.makeText(FeedbackActivity.this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    feedbackPresenter.start();
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter updates only below 300 characters. For example, 299 shows "299/300",
                // and reaching 300 shows the toast while the counter keeps its last value.
                if (s.length() < 300) {
                    contentLength.setText(String.format("%s/%s", s.length(), 300));
                }else {
                    Toast.makeText(FeedbackActivity.this, "不能超过300字数", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void selectImage() {
        // Blocks opening the picker once three images are held.
        if (mAlbumFiles.size() >= 3){
            Toast.makeText(this,"最多只能提交三张图片",Toast.LENGTH_SHORT).show();
        }else {
            Album.image(this)
                    .multipleChoice()
                    .selectCount(3 - mAlbumFiles.size())
                    .camera(true)
                    .columnCount(2)
                    .widget(Widget.newDarkBuilder(this)
                            .title("选择图片")
                            .build())
                    .onResult(new Action<ArrayList<AlbumFile>>() {
                        @Override
                        public void onAction(@NonNull ArrayList<AlbumFile> result) {
                            // New picks are appended after the ones already held, keeping the
                            // total at three or fewer.
                            mAlbumFiles.addAll(result);
                            feedBackAdapter.setChange(mAlbumFiles);
                        }
                    })
                    .start();
        }

    }

    public static void jump(Context context){
        context.startActivity(new Intent(context,FeedbackActivity.class));
    }

    /**
     * Without a stored login only a toast appears. No token is requested, so no dialog or upload
     * follows.
     */
    @Override
    public void setPresenter(FeedBackContract.Presenter presenter) {
        if (loginBean != null) {
            presenter.getQiniuToken();
        } else {
            Toast.makeText(this, "未登陆", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void updateUI(Object obj) {
        if (obj instanceof QiniuBean) {
            qiniuBean = (QiniuBean) obj;
            // A code other than "1" leaves the screen as it is, with no message.
            if (TextUtils.equals("1", qiniuBean.getCode())) {
                // The dialog is created once and reused across submissions.
                if (loadDialog == null){
                    loadDialog = new LoadDialog(this);
                }
                loadDialog.show();
                // Only the first image is uploaded here, and each finished upload starts the next
                // one. With no images picked, the text alone is sent.
                if (mAlbumFiles.size() > 0) {
                    // Resets the upload cursor and the URL string so a repeated submission starts
                    // again from the first image.
                    num = 0;
                    stringBuilder = null;
                    // The key is the image's bucket name followed by the current milliseconds. For
                    // example, bucket "Camera" at 123 ms gives "Camera123".
                    upload(mAlbumFiles.get(num).getPath(),
                            String.format("%s%s", mAlbumFiles.get(num).getBucketName(), System.currentTimeMillis()),
                            qiniuBean.getData().getToken());
                } else {
                    // The empty last argument means no images are attached.
                    feedbackPresenter.feedBack(loginBean.getData().getUser_info().getToken(),
                            String.valueOf(loginBean.getData().getUser_info().getUser_id()),
                            String.valueOf(loginBean.getData().getUser_info().getUser_id()),
                            editText.getText().toString(), "");
                }
            }
        }else if (obj instanceof FeedbackBean){
            FeedbackBean feedbackBean = (FeedbackBean) obj;
            if (loadDialog != null){
                loadDialog.dismiss();
            }
            // Only code "1" closes the screen. Otherwise the dialog is gone and the server message
            // is shown, so the user can submit again.
            if (TextUtils.equals("1", feedbackBean.getCode())) {
                Toast.makeText(this,"提交成功",Toast.LENGTH_SHORT).show();
                finish();
            }else {
                Toast.makeText(this,feedbackBean.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void loadFail(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // The dialog may not exist yet if the failure came before any token arrived.
        if (loadDialog != null){
            loadDialog.dismiss();
        }
    }

    /**
     * Uploads one file on a new thread. The completion handler either starts the next file or,
     * after the last one, sends the feedback.
     */
    private void upload(final String fis, final String key, final String uploadToken) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (uploadManager == null) {
                    uploadManager = new UploadManager(NetWork.qiniuConfig);
                }

                // Only the progress handler is supplied, and it only logs the percentage.
                UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        AKLog.d("upload=a " + "七牛上传" + "progress:" + percent + "\n" + key);
                    }
                }, null);
                uploadManager.put(fis, key, uploadToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
                        AKLog.d("upload=a " + "七牛上传" + "complete:"
                                + key + ",\r\n "
                                + responseInfo + ",\r\n "
                                + response);
                        // A failed upload takes the else branch and ends the chain, so the
                        // feedback is not sent.
                        if (responseInfo.isOK()) {
                            // For example, img_host "h" and key "k" give "h/k".
                            String url = String.format("%s/%s", qiniuBean.getData().getImg_host(), key);

                            if (stringBuilder == null) {
                                stringBuilder = new StringBuilder();
                            }

                            // Builds the URL string by position. One image gives {"a"}, and three
                            // images a, b, c give {"a","b","c"} across the first, middle and last
                            // branches.
                            if (num == 0 && mAlbumFiles.size() == 1) {
                                stringBuilder.append("{").append("\"").append(url).append("\"").append("}");
                            }else if (num == 0) {
                                stringBuilder.append("{").append("\"").append(url).append("\",");
                            }else if (num == mAlbumFiles.size() - 1) {
                                stringBuilder.append("\"").append(url).append("\"").append("}");
                            }else {
                                stringBuilder.append("\"").append(url).append("\",");
                            }
                            // num now counts the completed uploads and also points at the next
                            // file to send.
                            num++;

                            // Chains to the next image using the same token, and each step runs on
                            // its own thread.
                            if (num < mAlbumFiles.size()) {
                                upload(mAlbumFiles.get(num).getPath(),
                                        String.format("%s%s",mAlbumFiles.get(num).getBucketName(), System.currentTimeMillis()),
                                        uploadToken);
                            } else {
                                //回调接口
                                if (loginBean != null){
                                    // Reached only after the last image uploads. The joined URL
                                    // string is sent along with the text.
                                    feedbackPresenter.feedBack(loginBean.getData().getUser_info().getToken(),
                                            String.valueOf(loginBean.getData().getUser_info().getUser_id()),
                                            String.valueOf(loginBean.getData().getUser_info().getUser_id()),
                                            editText.getText().toString(),stringBuilder.toString());
                                }else {
                                    // Without a login nothing is sent, and only the dialog is
                                    // closed.
                                    if (loadDialog != null) {
                                        loadDialog.dismiss();
                                    }
                                }
                            }
                        } else {
                            // Stops the chain on the first failed image and hides the dialog. num
                            // and stringBuilder are reset when the next token arrives.
                            T.s("图片上传失败");
                            if (loadDialog != null) {
                                loadDialog.dismiss();
                            }
                        }
                    }
                }, uploadOptions);
            }
        };
        thread.start();
    }
}
