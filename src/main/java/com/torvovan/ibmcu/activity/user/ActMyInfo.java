/*
 * Profile screen built on the dataLoad/disposeMessage pair. create asks for getUserInfo, and the
 * reply fills the fields. Save checks the four fields and then sends modifyUserInfo with all of
 * them. Choosing an avatar runs in this order: picker, path lookup, upload, then a second
 * modifyUserInfo that carries only headImg. savingHeadImg is set when each request is sent. It
 * decides whether the reply reloads the profile or closes the screen.
 */
package com.torvovan.ibmcu.activity.user;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvovan.ibmcu.APIManager;
import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.model.MUserInfo;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.JValidator;
import com.torvovan.ibmcu.utils.JsonUtils;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.torvovan.ibmcu.utils.http.XHttpUtils;
import com.torvovan.ibmcu.widget.HeadTitleView;
import com.torvovan.ibmcu.widget.circleview.RoundImageView;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;

import java.io.File;

/**
 * 个人信息: shows the profile and lets the user change name, e-mail, department, duty and the
 * avatar. A new avatar is picked from the gallery, uploaded, and its file id is then saved with
 * modifyUserInfo.
 */
public class ActMyInfo extends ActBase implements View.OnClickListener {

    /**
     * Request code of the system image picker.
     */
    private static final int REQUEST_PICK_IMAGE = 101;

    /**
     * dataLoad code of the modifyUserInfo call that saves only the avatar.
     */
    private static final int I_modifyHeadImg = 61;

    /**
     * Bound by ViewUtils.inject in create; every view field is null until then.
     */
    @ViewInject(R.id.headview)
    HeadTitleView headview;
    @ViewInject(R.id.headImg)
    RoundImageView headImg;
    @ViewInject(R.id.tv_account)
    TextView tvAccount;
    @ViewInject(R.id.et_name)
    EditText etName;
    @ViewInject(R.id.et_email)
    EditText etEmail;
    @ViewInject(R.id.et_department)
    EditText etDepartment;
    @ViewInject(R.id.et_duty)
    EditText etDuty;
    @ViewInject(R.id.btn_save)
    Button btnSave;

    /**
     * Trimmed values checked by doSubmit; dataLoad reads them when it builds the full
     * modifyUserInfo request.
     */
    private String name;
    private String email;
    private String department;
    private String duty;

    /**
     * File id of the uploaded avatar, sent as headImg.
     */
    private String headImgId;

    /**
     * True while the sent modifyUserInfo is the avatar one, so the reply can tell the two apart.
     */
    private boolean savingHeadImg;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_act_my_info);
        ViewUtils.inject(this);
        headview.setBack(this);
        headview.setHeadviewTitle("个人信息");

        headImg.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        // The profile is fetched once, on creation, not on every resume.
        dataLoad(new int[]{APIManager.I_getUserInfo});
    }

    @Override
    public void onClick(View v) {
        // The two views are told apart by id; any other id does nothing.
        switch (v.getId()) {
            case R.id.headImg:
                pickImage();
                break;
            case R.id.btn_save:
                doSubmit();
                break;
        }
    }

    /**
     * Opens the system gallery; the chosen image comes back in onActivityResult.
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // If no app can handle the pick, ActivityNotFoundException is thrown and the user sees an
        // alert instead.
        try {
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            XMessage.alert(this, "没有可用的相册");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips results for other request codes, a cancelled picker and a missing reply intent.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        String path = getImagePath(data.getData());
        // The path must name an existing regular file; a picked image the media store cannot map
        // to a file ends here.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            XMessage.alert(this, "无法读取所选图片");
            return;
        }
        // The listener is called only when the server returned a file id.
        XHttpUtils.request(this, path, new XCallbackListener() {
            @Override
            protected void callback(Object... obj) {
                // obj[0] is the file id; String.valueOf turns it into the text sent as headImg,
                // whatever its type.
                if (obj != null && obj.length > 0 && obj[0] != null) {
                    headImgId = String.valueOf(obj[0]);
                    // Starts the avatar-only save; the text fields on screen are not sent with it.
                    dataLoad(new int[]{I_modifyHeadImg});
                }
            }
        });
    }

    /**
     * The file path of a picked image: a file:// uri gives its path, a content:// uri is looked
     * up in the media store. Null if it cannot be found.
     */
    private String getImagePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // The query asks only for the DATA column; an empty cursor fails moveToFirst and the
            // method returns null.
            cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex gives -1 when the provider has no such column.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            JLogUtils.E(e);
        } finally {
            // Runs on every path, including the return from inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    //输入检查
    private void doSubmit() {
        // Checks follow screen order and stop at the first failure, so one alert shows at a time.
        // Input is trimmed, so a field of only spaces counts as empty. E-mail is checked for blank
        // before format, so each case gets its own message.
        name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            XMessage.alert(this, "姓名不能为空");
            return;
        }
        email = etEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            XMessage.alert(this, "邮箱不能为空");
            return;
        }
        if (!JValidator.isEmail(email)) {
            XMessage.alert(this, "邮箱格式不正确");
            return;
        }
        department = etDepartment.getText().toString().trim();
        if (TextUtils.isEmpty(department)) {
            XMessage.alert(this, "部门不能为空");
            return;
        }
        duty = etDuty.getText().toString().trim();
        if (TextUtils.isEmpty(duty)) {
            XMessage.alert(this, "职务不能为空");
            return;
        }
        // Reached only after all four checks have passed.
        dataLoad(new int[]{APIManager.I_modifyUserInfo});
    }

    @Override
    public void dataLoad(int[] types) {
        super.dataLoad(types);
        // Only types[0] picks the request; any later entries are ignored.
        switch (types[0]) {
            case APIManager.I_getUserInfo:
                // Uses the logged-in user's id from DataSaveManager.
                loadData(new Updateone[]{new Updateone2json("getUserInfo", new String[][]{{"id", DataSaveManager.USERID}})});
                break;
            case APIManager.I_modifyUserInfo:
                // The flag is set when the request is sent, so disposeMessage handles the reply to
                // the request sent most recently.
                savingHeadImg = false;
                loadData(new Updateone[]{new Updateone2json("modifyUserInfo", new String[][]{
                        {"id", DataSaveManager.USERID}, {"name", name}, {"email", email},
                        {"department", department}, {"duty", duty}})});
                break;
            case I_modifyHeadImg:
                // Only the avatar changes; the server keeps the fields that are not sent.
                savingHeadImg = true;
                loadData(new Updateone[]{new Updateone2json("modifyUserInfo", new String[][]{
                        {"id", DataSaveManager.USERID}, {"headImg", headImgId}})});
                break;
        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        super.disposeMessage(son);
        // A reply with no body is ignored.
        if (son.build == null) {
            return;
        }
        // mgetmethod is compared with the method names given to Updateone2json in dataLoad, which
        // routes each reply.
        if (son.mgetmethod.equals("getUserInfo")) {
            MUserInfo userInfo = JsonUtils.parseResponse(son.build.toString(), MUserInfo.class);
            if (userInfo != null) {
                showUserInfo(userInfo);
            }
        } else if (son.mgetmethod.equals("modifyUserInfo")) {
            // The parse result is not used here.
            JsonUtils.parseResponse(son.build.toString());
            if (savingHeadImg) {
                // Reload so the new avatar is shown.
                XMessage.alert(this, "头像修改成功");
                dataLoad(new int[]{APIManager.I_getUserInfo});
            } else {
                XMessage.alert(this, "修改成功");
                // A full save shows the alert, then closes the screen.
                finish();
            }
        }
    }

    private void showUserInfo(MUserInfo userInfo) {
        // Each null field is shown as empty text.
        tvAccount.setText(userInfo.getAccount() == null ? "" : userInfo.getAccount());
        etName.setText(userInfo.getName() == null ? "" : userInfo.getName());
        etEmail.setText(userInfo.getEmail() == null ? "" : userInfo.getEmail());
        etDepartment.setText(userInfo.getDepartment() == null ? "" : userInfo.getDepartment());
        etDuty.setText(userInfo.getDuty() == null ? "" : userInfo.getDuty());
        // With no avatar url, the image already shown stays as it is.
        if (!TextUtils.isEmpty(userInfo.getHeadImgUrl())) {
            headImg.setUseCDN(true);
            headImg.setUrlObj(DataSaveManager.getCompleteUrlLink(userInfo.getHeadImgUrl()));
        }
    }

    @Override
    protected String getPageName() {
        return getId();
    }
}
