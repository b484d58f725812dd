/*
 * Binds a list of ChildManageInfo records to rows of a child-management list and reuses row views
 * through a ChildViewHolder stored in each view's tag. getView fills in the avatar, name, gender
 * and age, consultation counts, service line and tag labels. It shows a tinted high-risk badge
 * only for growingDevelopment children that are flagged high risk. Tapping a row opens
 * TuoyuDetailInfoActivity when questionSource is 2, and the child homepage otherwise, passing
 * fromDoctor through to the homepage.
 */
package com.ralvedex.doctor.Main.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.ralvedex.doctor.Bean.ChildInfo;
import com.ralvedex.doctor.Bean.ChildManageInfo;
import com.ralvedex.doctor.Main.Child.ChildHomepageActivity;
import com.ralvedex.doctor.Main.Child.TuoyuDetailInfoActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.LabelViewFactory;

import java.util.List;
import java.util.Locale;

/**
 * 儿童管理列表的adapter
 */

public class ChildManageAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * Backing list, held by reference; getCount and getItem read it on every call, so it must not
     * be null.
     */
    private List<ChildManageInfo> childList;

	/**
	 * 是否是医生端
	 */
	private boolean fromDoctor;

	/**
	 * fromDoctor is used only when a tapped row opens ChildHomepageActivity.
	 */
	public ChildManageAdapter2(Context context, List<ChildManageInfo> childList, boolean fromDoctor) {
        this.context = context;
        this.childList = childList;
		this.fromDoctor = fromDoctor;
	}

	@Override
	public int getCount() {
		return childList.size();
	}

	@Override
	public Object getItem(int position) {
		return childList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
		// A recycled row already carries its holder in its tag, so the findViewById lookups run
		// only once per inflated view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_child_management_content, null);
			holder = new ChildViewHolder();
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.llyt_content);
			holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.civ_child_avatar);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_child_name);
			holder.genderAgeText = (TextView) convertView.findViewById(R.id.tv_gender_and_age);
			holder.consultInfoText = (TextView) convertView.findViewById(R.id.tv_cons_info);
			holder.serviceTimeText = (TextView) convertView.findViewById(R.id.tv_service_time);
			holder.serviceStatusText = (TextView) convertView.findViewById(R.id.tv_service_status);
			holder.userStatusText = (TextView) convertView.findViewById(R.id.user_status);
		   	holder.tagsLayout = (FlexboxLayout) convertView.findViewById(R.id.flexbox_layout_tags);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		final ChildManageInfo info = childList.get(position);
		// The placeholder is shown until the avatar URI loads, and stays if the load fails.
		holder.avatar.getHierarchy().setPlaceholderImage(R.drawable.customer_head_img);
		holder.avatar.setImageURI(Uri.parse(info.getAvatarUrl()));
		holder.nameText.setText(info.getName());
		holder.genderAgeText.setText(info.getSex() + "," + info.getAge());
		// For example, phoneTimes 3 and questionTimes 5 render as 电话咨询3次|图文咨询5次.
		holder.consultInfoText.setText(String.format(Locale.CHINESE, "电话咨询%d次|图文咨询%d次", info.getPhoneTimes(), info.getQuestionTimes()));
		// Premature babies show their free-form content text in the service-time slot instead of
		// the 服务周期 (service period) label.
		if ("prematureBaby".equals(info.getChildType())) {
			holder.serviceTimeText.setText(info.getContent());
		} else {
			holder.serviceTimeText.setText(String.format("服务周期: %s", info.getServiceTime()));
		}
		holder.serviceStatusText.setText(info.getServiceStatus());
		// The consultation line appears only for childType normal; equals is called on
		// getChildType here, so the type must not be null.
		holder.consultInfoText.setVisibility(info.getChildType().equals("normal") ? View.VISIBLE : View.GONE);
		holder.contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//questionSource为2时跳转到拓育详情页面
				if (info.questionSource == 2) {
					TuoyuDetailInfoActivity.runInto(context, info.getOrderId(), info.getChildId());
				} else {
					context.startActivity(ChildHomepageActivity.getStartIntent(context, false, false, info.getChildId(),
                            info.getChildType(), info.getOrderId(), fromDoctor));
				}
			}
		});
		// Rows are recycled, so the previous child's tag labels are cleared first; otherwise
		// labels would pile up across binds.
		holder.tagsLayout.removeAllViews();
		if (info.getSign() != null && info.getSign().size() > 0) {
			for (ChildInfo.ChildTag tag : info.getSign()) {
				// Each tag colour must be a string that Color.parseColor accepts, such as #RRGGBB,
				// or getView throws.
				View view = LabelViewFactory.createLabel(context, tag.getName(), Color.parseColor(tag.getColor()));
				holder.tagsLayout.addView(view);
			}
		}
		if (info.getChildType().equals("growingDevelopment") && info.getHighRiskFlag()) {
			holder.userStatusText.setVisibility(View.VISIBLE);
			holder.userStatusText.setVisibility(View.VISIBLE);
			// mutate gives this badge its own drawable state, so tinting one row does not recolour
			// other rows that share the same background resource.
			Drawable drawable = holder.userStatusText.getBackground().mutate();
			// setTint exists only from Lollipop on; on older devices the badge keeps its default
			// background colour.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                drawable.setTint(Color.parseColor(info.getHighRiskColor()));
			}
		} else {
            holder.userStatusText.setVisibility(View.GONE);
		}
        return convertView;
	}

    /**
     * Caches the row's child views so rebinding a recycled row needs no further lookups.
     */
    static class ChildViewHolder {
	    LinearLayout contentLayout;
	    SimpleDraweeView avatar;
	    TextView nameText;
	    TextView genderAgeText;
	    TextView consultInfoText;
	    TextView serviceTimeText;
	    TextView serviceStatusText;
	    TextView userStatusText;
	    FlexboxLayout tagsLayout;
    }
}
