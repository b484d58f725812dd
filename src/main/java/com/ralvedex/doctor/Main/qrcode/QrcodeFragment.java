/*
 * Renders one QR code page, either for a doctor or for a doctor team. The page type, texts, image
 * URLs and gender are packed into the arguments Bundle by newInstance and read back once the view
 * exists. The view is inflated and its children found in onCreateView, then filled in
 * onViewCreated.
 */
package com.ralvedex.doctor.Main.qrcode;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvedex.doctor.Main.R;

public class QrcodeFragment extends Fragment {
    private static final String KEY_TYPE = "ARG_TYPE";
    private static final String KEY_NAME = "ARG_NAME";
    private static final String KEY_DESC = "ARG_DESC";
    private static final String KEY_GENDER = "ARG_GENDER";
    private static final String KEY_ICON_URL = "ARG_ICON_URL";
    private static final String KEY_QRCODE_URL = "ARG_QRCODE_URL";
    public static final int TYPE_DOCTOR = 1;
    public static final int TYPE_DOCTOR_TEAM = 2;
    public static final int GENDER_MALE = 0;
    public static final int GENDER_FEMALE = 1;
    private TextView nameView;
    private TextView descView;
    private TextView tipsView;
    private SimpleDraweeView iconView;
    private SimpleDraweeView qrcodeView;
    private ImageView genderView;

    /**
     * Storing the values in the arguments Bundle, not in fields, keeps them available when the
     * system recreates the fragment with the no-argument constructor.
     */
    public static QrcodeFragment newInstance(int type, String name, String desc, String iconUrl, String qrcodeUrl, int gender) {
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putInt(KEY_GENDER, gender);
        args.putString(KEY_NAME, name);
        args.putString(KEY_DESC, desc);
        args.putString(KEY_ICON_URL, iconUrl);
        args.putString(KEY_QRCODE_URL, qrcodeUrl);
        QrcodeFragment f = new QrcodeFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_qrcode, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are read here rather than in onCreateView because the child views have to
        // be bound first.
        int type = getArguments().getInt(KEY_TYPE);
        int gender = getArguments().getInt(KEY_GENDER);
        String name = getArguments().getString(KEY_NAME);
        String desc = getArguments().getString(KEY_DESC);
        String iconUrl = getArguments().getString(KEY_ICON_URL);
        String qrcodeUrl = getArguments().getString(KEY_QRCODE_URL);
        // Any type other than TYPE_DOCTOR gets the team tips text.
        String tips = type == TYPE_DOCTOR ? getString(R.string.tips_scan_doctor_qrcode) : getString(R.string.tips_scan_doctor_team_qrcode);
        nameView.setText(name);
        descView.setText(desc);
        tipsView.setText(tips);
        // Only a doctor page loads the icon from its URL; a team page shows the team placeholder
        // and ignores iconUrl, which QrcodeActivity passes as null for teams.
        if (type == TYPE_DOCTOR) {
            iconView.getHierarchy().setPlaceholderImage(R.drawable.mandoctor);
            iconView.setImageURI(Uri.parse(iconUrl));
        } else {
            iconView.getHierarchy().setPlaceholderImage(R.drawable.ic_doctor_team);
        }
        // The QR code image is loaded from its URL for both page types.
        qrcodeView.setImageURI(Uri.parse(qrcodeUrl));
        // The gender picks the icon only on doctor pages; GENDER_MALE gives the blue icon and any
        // other value the pink one.
        if (QrcodeFragment.TYPE_DOCTOR == type) {
            int resId = gender == QrcodeFragment.GENDER_MALE ? R.drawable.ic_male_blue : R.drawable.ic_female_pink;
            genderView.setImageDrawable(ContextCompat.getDrawable(getContext(), resId));
        }
        //TODO 根据性别设置性别图标显示
        genderView.setVisibility(View.GONE);
    }

    private void bindViews(View rootView) {
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        descView = (TextView) rootView.findViewById(R.id.tv_desc);
        tipsView = (TextView) rootView.findViewById(R.id.tv_tips);
        iconView = (SimpleDraweeView) rootView.findViewById(R.id.iv_icon);
        qrcodeView = (SimpleDraweeView) rootView.findViewById(R.id.iv_qrcode);
        genderView = (ImageView) rootView.findViewById(R.id.iv_gender);
    }
}
