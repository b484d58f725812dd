/*
 * Loads a child archive form definition from the server and fills three section views (child,
 * parents, birth) from its item lists. It lets the user move between the sections, switch the
 * fields between read-only and editable, and submit every field as one upload bean, with or
 * without a picture file. Views are found by building a resource id from a prefix and an item id,
 * so only rows whose ids the server sends become visible. The loaded item lists, extraType,
 * editEnable, editMode and currentStep are shared by navigation, validation, exit and submit.
 * onCreate must read the intent extras and bind views before loadArchive runs, because its
 * callback uses both.
 */
package com.ralvedex.doctor.Main.appfile;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.AppFileInfo;
import com.ralvedex.doctor.Bean.AppFileUploadInfo;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.callback.DialogClickListener;
import com.ralvedex.doctor.dialog.ReminderDialog;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.BitmapUtils;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.ImageLoadTask;
import com.ralvedex.doctor.util.ImagePicker;
import com.ralvedex.doctor.util.JsonUtil;
import com.ralvedex.doctor.util.NotificationHelper;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.widget.RadiusImage;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 完善建档界面
 */
public class AppFileCompleteActivity extends BaseActivity {
    private String archiveSource;
    private LinearLayout contentLayout;
    private EditText familyPhoneEdit;
    private EditText motherPhoneEdit;
    private AppFileChildInfoView childInfoView;
    private AppFileParentsInfoView parentsInfoView;
    private AppFileBornInfoView bornInfoView;
    /**
     * The three item lists are assigned in the load callback and read again by validation and
     * submit, so they stay null until the config request succeeds.
     */
    private List<AppFileInfo.Item> childItems;
    private List<AppFileInfo.Item> parentsItems;
    private List<AppFileInfo.Item> birthItems;
    /**
     * Comes from the server config and caps editing: with it false, the form stays read-only no
     * matter what extraType or editMode say.
     */
    private boolean editEnable;
    private String currentStep = "0";  //0儿童信息 1父母信息 2出生信息
    /**
     * Only ever compared with "0". With "0", no childId is sent on load or submit, editing starts
     * at once when allowed, and a successful submit opens a fresh instance of this screen.
     */
    private String extraType;
    private String childId;
    private RadiusImage pictureImage;
    /**
     * Each name is joined to a prefix by findFieldView. setAllVisibility hides every "lly" row
     * named here, and setEditable toggles the "et" views named here ("civ" for pictureName). An id
     * that is missing from this list is never hidden or toggled by those two methods.
     */
    private String[] fieldNames = {"pictureName", "name", "gender",
        "birthday", "nation", "familyPhone", "addressZone", "addressCommunity", "addressCouncil",
        "detailAddress", "idCardNo", "fatherName", "fatherIdCardNo", "fatherBirthday", "fatherPhone",
        "fatherProfession", "motherName", "motherIdCardNo", "motherBirthday", "motherPhone",
        "motherProfession", "babyWeek", "babyWeekDays", "pregnancyNum", "birthNum", "fetusCount",
        "weight", "length", "headCircumference", "bust", "birthStatus", "apgar1Minute", "apgar5Minutes",
        "apgar10Minutes", "asphyxia", "defect", "hearingScreening", "neonateScreening", "diseaseScreening",
        "motherDisease", "medicationsDuringPregnancy", "medicationsAfterPregnancy", "impregnateType",
        "amnioticFluid", "placentaStatus", "bornHospital", "familyHistoryOfGenetics", "earlySymptoms"};

    /**
     * Matched against the neonateScreening value, both when filling the birth section and when
     * building the upload.
     */
    private final String screenPositiveText = "筛查阳性";
    /**
     * finishText and editText are final and set from literals, so they are constant variables;
     * that is what lets the button listener use them as switch case labels.
     */
    private final String finishText = "完成";
    private final String editText = "编辑";
    /**
     * Set to true only by the Edit branch of the right button. It matters only when extraType is
     * not "0".
     */
    private boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent extras are read before loadArchive, which uses extraType and childId while
        // building its request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_file_complete);
        setTitle("完善资料");
        bindViews();
        archiveSource = DocApplication.archiveSource;
        extraType = getIntent().getStringExtra("EXTRA_TYPE");
        childId = getIntent().getStringExtra("EXTRA_CHILDID");
        loadArchive(archiveSource);
    }

    private void bindViews() {
        // Runs before the section fields are assigned; it only needs findFieldView, and it hides
        // every known row so that fillFields and fillBornInfo can show just the rows the server
        // lists.
        setAllVisibility(View.GONE);
        childInfoView = findViewById(R.id.v_child_info);
        parentsInfoView = findViewById(R.id.v_parents_info);
        bornInfoView = findViewById(R.id.v_born_info);
        contentLayout = findViewById(R.id.lly_all);
        // Resolves the view whose id is "et_familyPhone"; the same prefix rule gives
        // "civ_pictureName" for the picture.
        familyPhoneEdit = (EditText) findFieldView("et", "familyPhone");
        motherPhoneEdit = (EditText) findFieldView("et", "motherPhone");
        pictureImage = (RadiusImage) findFieldView("civ", "pictureName");
        // The whole form stays hidden until the config load succeeds and the fields are filled.
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Maps step ids "1" to "4" onto cases 0 to 3; any other id gives -1 and changes nothing. For
     * example, "2" selects case 1, which shows the birth section and sets currentStep to "2". In
     * read-only mode every move is made at once. In editable mode a move happens only when the
     * section's hasItems check on the matching list returns true.
     */
    public void showStep(String stepId) {
        int n = -1;
        switch (stepId) {
            case "1":
                n = 0;
                break;
            case "2":
                n = 1;
                break;
            case "3":
                n = 2;
                break;
            case "4":
                n = 3;
                break;
            default:
                n = -1;
                break;
        }
        // Uses the same rule as showExitDialog. With extraType "0" the server flag alone decides;
        // otherwise the Edit button must also have been pressed.
        boolean isEditable = false;
        if ("0".equals(extraType)) {
            isEditable = editEnable;
        } else {
            isEditable = editEnable && editMode;
        }
        switch (n) {
            case 0:
                //跳转到父母信息页面
                String familyPhone = familyPhoneEdit.getText().toString();
                String motherPhone = motherPhoneEdit.getText().toString();
                if (!isEditable) {
                    showSection(parentsInfoView);
                    currentStep = "1";
                    // When the family phone is filled and the mother's phone is empty, the family
                    // phone is copied into the parents section. A filled mother's phone is left
                    // untouched.
                    if (!CommonUtils.isEmpty(familyPhone) && CommonUtils.isEmpty(motherPhone)) {
                        parentsInfoView.setMontherPhone(familyPhone);
                    }
                    break;
                }
                // Editable mode only lets the user leave the child section once hasItems accepts
                // the child items.
                if (childInfoView.hasItems(childItems)) {
                    showSection(parentsInfoView);
                    currentStep = "1";
                    if (!CommonUtils.isEmpty(familyPhone) && CommonUtils.isEmpty(motherPhone)) {
                        parentsInfoView.setMontherPhone(familyPhone);
                    }
                }
                break;
            case 1:
                //跳转到出生信息页面
                if (!isEditable) {
                    showSection(bornInfoView);
                    currentStep = "2";
                    break;
                }
                if (parentsInfoView.hasItems(parentsItems)) {
                    showSection(bornInfoView);
                    // Reaching the birth section in editable mode turns the right button into the
                    // finish button and makes it visible, so submitting becomes possible from
                    // here.
                    getBtnRight().setText(finishText);
                    getBtnRight().setVisibility(View.VISIBLE);
                    currentStep = "2";
                }
                break;
            case 2:
                //跳转到儿童信息页面
                if (!isEditable) {
                    // Step "3" goes back to the child section, and step "4" goes back to the
                    // parents section.
                    showSection(childInfoView);
                    currentStep = "0";
                    break;
                }
                if (parentsInfoView.hasItems(parentsItems)) {
                    showSection(childInfoView);
                    currentStep = "0";
                }
                break;
            case 3:
                //跳转到父母信息页面
                if (!isEditable) {
                    showSection(parentsInfoView);
                    currentStep = "1";
                    break;
                }
                if (bornInfoView.hasItems(birthItems)) {
                    showSection(parentsInfoView);
                    currentStep = "1";
                }
                break;
        }
    }

    public void showSection(LinearLayout section) {
        // Hides all three sections first, so among them only the passed one is visible afterwards.
        hideAllSections();
        section.setVisibility(View.VISIBLE);
    }

    private void loadArchive(final String archiveSource) {
        final Map<String, String> params = new HashMap<>();
        // With extraType "0", no childId is sent, so the config request has only the path and no
        // id.
        if (!"0".equals(extraType)) {
            params.put("childId", childId);
        }
        showProgress("数据加载中，请稍等...");
        RequestSender.getInstance().get(ApiPaths.HOSPITAL_BUILD_ARCHIVES_CONFIG, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject jsonObject) {
                hiddenProgress();
                Gson gson = new Gson();
                // The whole response is parsed by Gson into AppFileInfo, which holds the edit flag
                // and the three item lists.
                AppFileInfo appFileInfo = gson.fromJson(jsonObject.toString(), AppFileInfo.class);
                editEnable = appFileInfo.isEditEnable();
                // With "0", the right button is hidden. Otherwise it becomes the Edit button when
                // editing is allowed, and is hidden when it is not.
                if ("0".equals(extraType)) {
                    getBtnRight().setVisibility(View.INVISIBLE);
                } else {
                    if (editEnable) {
                        getBtnRight().setText(editText);
                    } else {
                        getBtnRight().setVisibility(View.INVISIBLE);
                    }
                }

                childItems = appFileInfo.getBuildArchivesItems().getChildInfoItems().getDataList();
                parentsItems = appFileInfo.getBuildArchivesItems().getParentsItems().getDataList();
                birthItems = appFileInfo.getBuildArchivesItems().getBirthItems().getDataList();

                // Child and parents items share fillFields. Birth items go through fillBornInfo,
                // which also reorders the rows of that section.
                fillFields(childItems);
                fillFields(parentsItems);
                fillBornInfo(birthItems);

                // setOnClickListener makes the picture view clickable again, so this must come
                // before the setEditable(false) calls below, which disable it in read-only mode.
                pictureImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePicker.showPickerDialog(AppFileCompleteActivity.this, "建档图片");
                    }
                });

                // With "0" the form starts editable whenever the server allows it. Any other type
                // always starts read-only until Edit is pressed.
                if ("0".equals(extraType)) {
                    if (!editEnable) {
                        setEditable(false);
                    }
                } else {
                    setEditable(false);
                }

                // Each section view gets a reference to this activity once its data is set.
                childInfoView.setActivity(AppFileCompleteActivity.this);
                parentsInfoView.setActivity(AppFileCompleteActivity.this);
                bornInfoView.setActivity(AppFileCompleteActivity.this);

                // The form is revealed only after every field has been filled and the editable
                // state applied.
                contentLayout.setVisibility(View.VISIBLE);
                // getBtnRight() would show the button again where it was hidden above
                findViewById(R.id.base_title_btn_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The branch is chosen by the button's current text, so the same button
                        // means Edit before it is pressed and Finish after.
                        CommonUtils.hideKeyboard(AppFileCompleteActivity.this);
                            switch (getBtnRight().getText().toString()) {
                                case finishText:
                                    // Only the section that is on screen, named by currentStep, is
                                    // checked with hasItems before the whole archive is submitted.
                                    if ("0".equals(currentStep)) {
                                        if (childInfoView.hasItems(childItems)) {
                                            submitArchive();
                                        }
                                    } else if ("1".equals(currentStep)) {
                                        if (parentsInfoView.hasItems(parentsItems)) {
                                            submitArchive();
                                        }
                                    } else if ("2".equals(currentStep)) {
                                        if (bornInfoView.hasItems(birthItems)) {
                                            submitArchive();
                                        }
                                    }
                                    break;
                                // Enables the fields and sets editMode, so showStep and
                                // showExitDialog treat the form as editable from now on.
                                case editText:
                                    setEditable(true);
                                    editMode = true;
                                    getBtnRight().setText(finishText);
                                    break;
                            }
                    }
                });

            }

            @Override
            public void networkFail(String error, String message) {
                super.networkFail(error, message);
                hiddenProgress();
                // A failed load hides the right button and closes the screen after 2 * 1000 ms,
                // that is two seconds.
                getBtnRight().setVisibility(View.INVISIBLE);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2 * 1000);
            }
        });

    }

    private void submitArchive() {
        // Gathers all three sections into one AppFileUploadInfo and sends it as JSON under the
        // "jsonString" key.
        final Map<String, String> params = new HashMap<>();
        showProgress("正在提交数据，请稍等...");
        AppFileUploadInfo appFileUploadInfo = new AppFileUploadInfo();
        fillUploadInfo(appFileUploadInfo, childItems);
        fillUploadInfo(appFileUploadInfo, parentsItems);
        fillUploadInfo(appFileUploadInfo, birthItems);
        // childId is sent only for types other than "0", matching the load request.
        if (!"0".equals(extraType)) {
            appFileUploadInfo.setChildId(childId);
        }
        params.put("jsonString", JsonUtil.toJsonObject(appFileUploadInfo).toString());

        // pictureChanged is set only by showPicture. A picture loaded from the server leaves it
        // false, so its URL in picturePath is never sent as a file and the plain post is used.
        if (pictureChanged) {
            // Only the multipart variant adds doctorId and secretKey to the params here; the post
            // variant sends just jsonString.
            params.put("doctorId", DocApplication.doctorId);
            params.put("secretKey", DocApplication.secretKey);
            Map<String, File> fileMap = new HashMap<>();
            // The chosen image is sent as the file part named "file".
            fileMap.put("file", new File(picturePath));
            RequestSender.getInstance().upload(ApiPaths.SUBMIT_CHILD_BUILD_ARCHIVES, params, fileMap, new ResultHandler() {
                @Override
                public void networkEnd(JSONObject jsonObject) {
                    hiddenProgress();
                    onSubmitted(jsonObject);
                }
                @Override
                public void networkFail(String error, String message) {
                    super.networkFail(error, message);
                    hiddenProgress();
                }
            });
        } else {
            RequestSender.getInstance().post(ApiPaths.SUBMIT_CHILD_BUILD_ARCHIVES, params, new ResultHandler() {
                @Override
                public void networkEnd(JSONObject jsonObject) {
                    hiddenProgress();
                    onSubmitted(jsonObject);
                }

                @Override
                public void networkFail(String error, String message) {
                    super.networkFail(error, message);
                    hiddenProgress();
                }

            });
        }
    }

    private void onSubmitted(JSONObject jsonObject) {
        // The response body is not read. With "0", a fresh instance with EXTRA_TYPE "0" and no
        // EXTRA_CHILDID is started before the update broadcast; other types only broadcast. Both
        // paths then finish this screen.
        if ("0".equals(extraType)) {
            Intent intent = new Intent(AppFileCompleteActivity.this, AppFileCompleteActivity.class);
            intent.putExtra("EXTRA_TYPE", "0");
            startActivity(intent);
            Intent intent1 = new Intent(DocApplication.ACTION_ARCHIVE_UPDATED);
            sendBroadcast(intent1);
        } else {
            Intent intent = new Intent(DocApplication.ACTION_ARCHIVE_UPDATED);
            sendBroadcast(intent);
        }
        finish();
    }

    /**
     * Walks the items in order and copies each "et" value, trimmed, into the bean through
     * setUploadField. It returns the same bean it was given, so all three lists add up in one
     * object.
     */
    private AppFileUploadInfo fillUploadInfo(AppFileUploadInfo appFileUploadInfo, List<AppFileInfo.Item> items) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            String id = items.get(i).getId();
            View tempFieldView = findFieldView("et", id);
            if (tempFieldView != null) {
                EditText  editText = (EditText) tempFieldView;
                String value = editText.getText().toString().trim();
                setUploadField(appFileUploadInfo, value, id);
                // When neonateScreening holds screenPositiveText, the disease list chosen in the
                // birth section is also written to diseaseScreening. Any other screening value
                // leaves that field unset.
                if ("neonateScreening".equals(id)) { //如果是新生儿筛查疾病
                    if (screenPositiveText.equals(value)) {
                        setUploadField(appFileUploadInfo, bornInfoView.getDiseaseScreening(), "diseaseScreening");
                    }
                }
            }

            // These dropdown ids take the selection id from their section view rather than from
            // text. They run after the text step, so for the same id they overwrite any text value
            // already set.
            if ("cardTypeCode".equals(id)) {
                setUploadField(appFileUploadInfo, childInfoView.getCardTypeCodeId(), id);
            }

            if ("highRiskFlag".equals(id)) {
                setUploadField(appFileUploadInfo, bornInfoView.getHighRiskFlagId(), id);
            }

            if ("inheritDiseases".equals(id)) {
                    setUploadField(appFileUploadInfo, bornInfoView.getInheritDiseasesId(), id);
            }

            if ("motherDiseases".equals(id)) {
                setUploadField(appFileUploadInfo, bornInfoView.getMotherDiseasesId(), id);
            }

            if ("highRiskFactor".equals(id)) {
                setUploadField(appFileUploadInfo, bornInfoView.getHighRiskFactorId(), id);
            }

            if ("seriousInfectDiseases".equals(id)) {
                setUploadField(appFileUploadInfo, bornInfoView.getSeriousInfectDiseasesId(), id);
            }


        }
        return appFileUploadInfo;
    }

    /**
     * Empty values return early, so the bean field keeps whatever it held before, null or an
     * earlier value. The item id must match a field name exactly; for an id with no such field,
     * NoSuchFieldException is printed and the value is dropped.
     */
    private void setUploadField(AppFileUploadInfo appFileUploadInfo, String value, String id) {
        try {
            if (CommonUtils.isEmpty(value)) {
                return;
            }
            // getDeclaredField sees only fields declared in AppFileUploadInfo itself, not
            // inherited ones.
            Field tempField = AppFileUploadInfo.class.getDeclaredField(id);
            tempField.setAccessible(true);
            // The simple name is compared ignoring case, so primitive float and boolean fields
            // also take the matching branch.
            String typeName = tempField.getType().getSimpleName();
            // The string is converted to the field's declared type before set(). Passing a String
            // into a Float or Integer field would throw IllegalArgumentException. A non-numeric
            // entry such as "3.5" for an Integer field throws NumberFormatException, which is
            // caught below, so that value is dropped from the upload.
            if ("Float".equalsIgnoreCase(typeName)) {
                tempField.set(appFileUploadInfo, Float.parseFloat(value));
            } else if ("Integer".equalsIgnoreCase(typeName)){
                tempField.set(appFileUploadInfo, Integer.parseInt(value));
            }else if ("Boolean".equalsIgnoreCase(typeName)) {
                // Boolean.valueOf yields true only for "true" in any letter case; every other text
                // sets false.
                tempField.set(appFileUploadInfo, Boolean.valueOf(value));
            } else {
                tempField.set(appFileUploadInfo, value);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void hideAllSections() {
        // Hides only the three section views; the rows inside them keep their own visibility.
        childInfoView.setVisibility(View.GONE);
        parentsInfoView.setVisibility(View.GONE);
        bornInfoView.setVisibility(View.GONE);
    }

    private void setAllVisibility(int visibility) {
        // Names with no "lly" view are skipped, so the list may hold ids for which no row exists.
        for (int i = 0; i < fieldNames.length; i++) {
            View tempFieldView = findFieldView("lly", fieldNames[i]);
            if (tempFieldView != null) {
                tempFieldView.setVisibility(visibility);
            }
        }
    }

    /**
     * For each item this method may show its row, set up the card type dropdown, fill the text,
     * load the picture and show or hide the required star. Each step runs only when a view with
     * that prefix and id exists.
     */
    private void fillFields(List<AppFileInfo.Item> items) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            View tempFieldView = findFieldView("lly", items.get(i).getId());
            if (tempFieldView != null) {
                tempFieldView.setVisibility(View.VISIBLE);
                // The first option whose id equals the item value becomes the single selection.
                // With no match, or no option list, no selection is set.
                if ("cardTypeCode".equals(items.get(i).getId())) {
                    childInfoView.setAppFileDropDownColumn(items.get(i));
                    if (items.get(i).getValue() != null) {
                        AppFileInfo.Item llycardType = items.get(i);
                        List<AppFileInfo.OptionItem> optionItems = llycardType.getOptionList();
                        List<AppFileInfo.OptionItem> selectedOptions = new ArrayList<>();
                        if (optionItems != null) {
                            for (AppFileInfo.OptionItem item : optionItems) {
                                if (item.getId().equals(llycardType.getValue())) {
                                    selectedOptions.add(item);
                                    childInfoView.setSelectedOptionList(selectedOptions);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            tempFieldView = findFieldView("et", items.get(i).getId());
            if (tempFieldView != null) {
                EditText  editText = (EditText) tempFieldView;
                String value = items.get(i).getValue();
                // Only non-empty values are written, so an empty value leaves the layout's own
                // text in place.
                if (!CommonUtils.isEmpty(value)) {
                    editText.setText(value);
                }
            }

            tempFieldView = findFieldView("civ", items.get(i).getId());
            if (tempFieldView != null) {
                calledFromCamera = true;
                RadiusImage radiusImage = (RadiusImage) tempFieldView;
                String pictureUrl = items.get(i).getValue();
                // A non-empty value is loaded as a URL with the default head image as fallback,
                // and picturePath then holds that URL. An empty value shows the upload prompt
                // image instead.
                if (!CommonUtils.isEmpty(pictureUrl)) {
                    ImageLoadTask imageLoadTask = new ImageLoadTask(this, radiusImage, R.drawable.child_defaulthead);
                    imageLoadTask.execute(pictureUrl);
                    picturePath = pictureUrl;
                } else {
                    radiusImage.setImageResource(R.drawable.click_upload);
                }
            }

            tempFieldView = findFieldView("tv_star", items.get(i).getId());
            if (tempFieldView != null) {
                // The star is shown for required items and hidden for all others.
                if (items.get(i).isRequired()) {
                    tempFieldView.setVisibility(View.VISIBLE);
                } else {
                    tempFieldView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Fills the birth section and rebuilds its layout: the title first, then rows in the server's
     * item order, then the line view. For items [weight, neonateScreening, length] the order would
     * be title, lly_weight, lly_neonateScreening, lly_diseaseScreening, lly_length, line. Rows not
     * listed end up outside the rebuilt layout.
     */
    private void fillBornInfo(List<AppFileInfo.Item> items) {
        int size = items.size();
        LinearLayout bornInfoLayout = findViewById(R.id.lly_born_info);
        RelativeLayout titleLayout = findViewById(R.id.rly_title);
        View lineView = findViewById(R.id.v_line);
        List<View> tempViews = new ArrayList<>();
        tempViews.add(titleLayout);
        for (int i = 0; i < size; i++) {
            View tempFieldView = findFieldView("lly", items.get(i).getId());
            if ("highRiskFlag".equals(items.get(i).getId())) {
                bornInfoView.setLlyHighRiskFlag(items.get(i));
                List<AppFileInfo.OptionItem> optionItems = items.get(i).getOptionList();
                String selectedId = items.get(i).getValue();
                // A value of "true" selects a "true" option; any other non-null value selects the
                // "false" option. A null value leaves no selection.
                if (selectedId != null) {
                    List<AppFileInfo.OptionItem> selectedOptions = new ArrayList<>();
                    AppFileInfo.OptionItem selectOption = new AppFileInfo.OptionItem();
                    if ("true".equals(selectedId)) {
                        selectOption.setId("true");
                        selectOption.setName("高危儿");
                    } else {
                        selectOption.setId("false");
                        selectOption.setName("非高危儿");
                    }
                    selectedOptions.add(selectOption);
                    bornInfoView.setAppfileHighRiskFlag(selectedOptions);
                }
            }
            // The multi-select items split their comma-separated value into selected options with
            // parseOptionItems.
            if ("inheritDiseases".equals(items.get(i).getId())) {
                bornInfoView.setLlyInheritDiseases(items.get(i));
                bornInfoView.setAppfileInheritDiseases(parseOptionItems(items.get(i)));
            }

            if ("motherDiseases".equals(items.get(i).getId())) {
                bornInfoView.setLlyMotherDiseases(items.get(i));
                bornInfoView.setAppfileMotherDiseases(parseOptionItems(items.get(i)));
            }

            if ("seriousInfectDiseases".equals(items.get(i).getId())) {
                bornInfoView.setLlySeriousInfectDiseases(items.get(i));
                bornInfoView.setAppfileSeriousInfectDiseases(parseOptionItems(items.get(i)));
            }

            if ("highRiskFactor".equals(items.get(i).getId())) {
                bornInfoView.setLlyHighRiskFactor(items.get(i));
                bornInfoView.setAppfileHighRiskFactor(parseOptionItems(items.get(i)));
            }

            if (tempFieldView != null) {
                tempFieldView.setVisibility(View.VISIBLE);
                tempViews.add(tempFieldView);
                if ("neonateScreening".equals(items.get(i).getId())) { //如果是新生儿筛查疾病
                    // The disease list row is added right after the screening row, and shown
                    // when the saved result is positive.
                    View diseaseView = findViewById(R.id.lly_diseaseScreening);
                    // Any other value leaves the disease row as setAllVisibility left it, since
                    // diseaseScreening is in fieldNames and starts hidden.
                    if (screenPositiveText.equals(items.get(i).getValue())) {
                        diseaseView.setVisibility(View.VISIBLE);
                    }
                    tempViews.add(diseaseView);
                }
            }
            tempFieldView = findFieldView("et", items.get(i).getId());
            if (tempFieldView != null) {
                EditText  editText = (EditText) tempFieldView;
                String value = items.get(i).getValue();
                if (!CommonUtils.isEmpty(value)) {
                    editText.setText(value);
                }
            }

            tempFieldView = findFieldView("tv_star", items.get(i).getId());
            if (tempFieldView != null) {
                if (items.get(i).isRequired()) {
                    tempFieldView.setVisibility(View.VISIBLE);
                } else {
                    tempFieldView.setVisibility(View.GONE);
                }
            }

        }
        // The line view is added after every item row, so it always ends the rebuilt section.
        tempViews.add(lineView);

        // The old children are removed before the collected views are added back in the new order;
        // addView rejects a view that still has a parent.
        bornInfoLayout.removeAllViews();
        for (View tempView : tempViews) {
            bornInfoLayout.addView(tempView);
        }
    }

    private void setEditable(boolean editable) {
        // Both enabled and clickable are toggled. This undoes the clickable state that
        // setOnClickListener set on the picture view.
        for (int i = 0; i < fieldNames.length; i++) {
            String type = "et";
            if ("pictureName".equals(fieldNames[i])) {
                type = "civ";
            }
            View tempFieldView = findFieldView(type, fieldNames[i]);
            if (tempFieldView != null) {
                tempFieldView.setEnabled(editable);
                tempFieldView.setClickable(editable);
            }
        }
        // The dropdowns inside the section views are toggled separately, since they are not found
        // by id here.
        childInfoView.setCardTypeCodeEditable(editable);
        bornInfoView.setAppFileHighInfoEditable(editable);
    }

    /**
     * Builds ids such as "lly_name" from a prefix and a field id. getIdentifier returns 0 when no
     * such id exists, and callers null-check the result.
     */
    private View findFieldView(String pre, String fieldId) {
         return findViewById(getResources().getIdentifier(pre + "_" + fieldId, "id", getPackageName()));
    }

    @Override
    public void onBackPressed() {
        handleExit();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to handleExit, and true is returned for every key code, so each key is
        // reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExit();
        }
        return true;
    }

    private void handleExit() {
        CommonUtils.hideKeyboard(AppFileCompleteActivity.this);
        showExitDialog();
    }

    private void showExitDialog() {
        // Uses the same editable rule as showStep. Only an editable form asks for confirmation
        // before leaving; a read-only form finishes at once.
        boolean isEditable = false;
        if ("0".equals(extraType)) {
            isEditable = editEnable;
        } else {
            isEditable = editEnable && editMode;
        }
        if (isEditable) {
            ReminderDialog reminderDialog = new ReminderDialog(AppFileCompleteActivity.this, new DialogClickListener() {
                @Override
                public void onOkClick(Dialog dialog) {
                    // Confirming dismisses the dialog and finishes the screen, dropping unsaved
                    // input. Cancel only dismisses it.
                    dialog.dismiss();
                    finish();
                }

                @Override
                public void onCancelClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            reminderDialog.setPositiveText("确定").setTitleText("建档退出提醒").setMessage("您即将退出建档界面，您确定放弃本次建档吗？").show();
        } else {
            finish();
        }
    }

    //////////////////////////////////上传图片相关////////////////////////////////////////////////////
    private String picturePath = "";
    private boolean calledFromCamera = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes match the inline notes: 11 for camera and 12 for gallery. Any other
        // code, or a result that is not OK, only reaches super.
        if (resultCode == RESULT_OK) { // 判断是否成功
            switch (requestCode) {
                case 11: // 从摄像头来
                    // The camera result carries no data; the path comes from the static field
                    // ImagePicker filled before launching the camera.
                    String img_path = ImagePicker.cameraImagePath;
                    showPicture(img_path);
                    break;
                case 12: // 从图库来
                    if (data != null) {
                        // 获得图片的uri
                        if (Build.VERSION.SDK_INT >= 19) {

                            // Reads the file path from the media DATA column of the returned uri.
                            // loadInBackground is called directly here, so the query runs on the
                            // calling thread.
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Uri u = data.getData();
                            CursorLoader cursorLoader = new CursorLoader(this,
                                    u, proj, null, null, null);
                            Cursor cursor = cursorLoader
                                    .loadInBackground();
                            if (cursor != null) {
                                int columnIndex = cursor.getColumnIndex(proj[0]);
                                String img_path2 = null;
                                // An empty cursor or a missing column leaves the path null, which
                                // leads to the path failure toast instead of a crash.
                                if (cursor.moveToFirst() && columnIndex >= 0) {
                                    img_path2 = cursor.getString(columnIndex);
                                }
                                cursor.close();
                                if (img_path2 != null && img_path2.length() > 0) {
                                    showPicture(img_path2);
                                } else {
                                    NotificationHelper
                                            .showToast(
                                                    getString(R.string.path_fail),
                                                    getApplicationContext());
                                }
                            }
                        } else {
                            Uri uri = data.getData();
                            String[] proj = {MediaStore.Images.Media.DATA};
                            // Below SDK 19 the deprecated managedQuery is used, and
                            // getColumnIndexOrThrow throws if the DATA column is absent.
                            Cursor cursor = managedQuery(uri, proj, null,
                                    null, null);
                            if (cursor != null) {
                                int column_index = cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                cursor.moveToFirst();
                                String path = cursor.getString(column_index);
                                // 先取得路径，API 14 以下再手动关闭游标
                                try {
                                    int sdkVersion = Integer
                                            .parseInt(Build.VERSION.SDK);
                                    if (sdkVersion < 14) {
                                        cursor.close();
                                    }
                                } catch (Exception e) {
                                }
                                // The null check comes before TextUtils.isEmpty, though isEmpty
                                // also accepts null.
                                if (path != null && !TextUtils.isEmpty(path)) {
                                    showPicture(path);
                                } else {
                                    NotificationHelper
                                            .showToast(
                                                    getString(R.string.path_fail),
                                                    getApplicationContext());
                                }
                            }
                        }
                    }
                    break;
            }

        }
        // super runs for every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set only by showPicture and read by submitArchive to choose between the multipart upload and
     * the plain post.
     */
    private boolean pictureChanged = false;
    // 消息 0 关闭页面，消息 1 提示获取系统配置失败
    private Handler handler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    AppFileCompleteActivity.this.finish();
                    break;
                case 1:
                    // Case 1 has no break and falls into default, which does nothing.
                    SingleToast.showLong("获取系统配置失败");
                default:
                    break;
            }
        }
    };
    private void showPicture(String img_path) {

        Bitmap bmp = null;
        // The flag and path are set before decoding, so if decoding throws, the new path is still
        // uploaded on submit while the view keeps its old image.
        pictureChanged = true;
        this.picturePath = img_path;
        try {
            bmp = BitmapUtils
                    .decodeSampledBitmap(img_path, 200, 200);
            pictureImage.setImageBitmap(bmp);
        } catch (Exception e1) {
            NotificationHelper.showToast("加载图片失败！",
                    getApplicationContext());
        }
    }

    /**
     * Splits the item value on commas and keeps, in value order, the first option whose id matches
     * each part. For value "2,5" and options with ids 1 to 5, this returns the options with ids 2
     * and 5. Parts are not trimmed, so " 5" matches nothing. Unknown ids are dropped, and a null
     * value gives an empty list.
     */
    private  List<AppFileInfo.OptionItem> parseOptionItems( AppFileInfo.Item  item) {
        List<String> strings = new ArrayList<>();
        List<AppFileInfo.OptionItem> selectOptionItems = new ArrayList<>();
        List<AppFileInfo.OptionItem> totalOptionList = item.getOptionList();
        String tempValue = item.getValue();
        if (tempValue != null) {
            strings = Arrays.asList(tempValue.split(","));
        }

        for (String s : strings) {
            for (AppFileInfo.OptionItem option : totalOptionList) {
                if (s.equals(option.getId())) {
                    selectOptionItems.add(option);
                    break;
                }
            }
        }
        return selectOptionItems;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Only request code 101 starts the camera through ImagePicker; grants for other codes are
        // ignored here.
        if (requestCode == 101) {
            ImagePicker.takePhoto(this);
        }
    }
}
