/*
 * Shows one child's consultation counts from the JSON in ChildListData. The constructor inflates
 * the layout and binds the avatar, the name and six count views. setData fills the avatar and
 * name, then three ask-and-answer pairs, each read from its own sub-object of the nested
 * statistics object. A missing section leaves only its own pair untouched.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.R;

import org.json.JSONObject;

// 儿童咨询统计列表条目
public class ChildListItem extends BaseItemView {

    private SimpleDraweeView avatar;

    private TextView childNameView;
    private TextView picAskView;
    private TextView picAnswerView;
    private TextView phoneAskView;
    private TextView phoneAnswerView;
    private TextView freeAskView;
    private TextView freeAnswerView;

    public ChildListData data;
    public Context context;

    public ChildListItem(Context context) {
        super(context);
        this.context = context;
        RelativeLayout.inflate(context, R.layout.cons_way_childlist, this);
        this.bindViews(this);
    }

    /**
     * The avatar and name are looked up on this view and the counts on root; the constructor
     * passes this, so both searches cover the same view tree.
     */
    private void bindViews(View root) {
        avatar = (SimpleDraweeView) findViewById(R.id.list_item_img); //查找并绑定头像
        childNameView = (TextView) findViewById(R.id.list_item_childname); //查找并绑定宝宝名称

        picAskView = (TextView) root.findViewById(R.id.pic_ask);
        picAnswerView = (TextView) root.findViewById(R.id.pic_answer);
        phoneAskView = (TextView) root.findViewById(R.id.phone_ask);
        phoneAnswerView = (TextView) root.findViewById(R.id.phone_answer);
        freeAskView = (TextView) root.findViewById(R.id.free_ask);
        freeAnswerView = (TextView) root.findViewById(R.id.free_answer);
    }

    @Override
    public void setData(Object data) {
        if (data == null) {
            return;
        }

        this.data = (ChildListData) data; //将对象强转为当前条目对象数据
        // A missing gravatar or childName key gives a default value rather than an exception.
        avatar.setImageURI(this.data.json.optString("gravatar"));
        childNameView.setText(this.data.json.optString("childName"));

        JSONObject statistics = this.data.json.optJSONObject("statistics"); //获取子JSON
        // Nothing resets the count views here, so when statistics or one of its sections is
        // missing, those views keep whatever an earlier bind wrote.
        if (statistics != null) { //如果子JSON不为空

            JSONObject feemap = statistics.optJSONObject("feemap");
            if (feemap != null) {
                // Counts use optInt, so a missing key shows 0. For example, a feemap of
                // {"allFeeCount":3} shows 提问：3 and 答复：0.
                picAskView.setText("提问：" + feemap.optInt("allFeeCount"));
                picAnswerView.setText("答复：" + feemap.optInt("answeredFeeCount"));
            }

            JSONObject phonemap = statistics.optJSONObject("phonemap");
            if (phonemap != null) {
                // The phone section's ask count comes from phoneCount, while the free section
                // below uses askedFreeCount; each section has its own key names.
                phoneAskView.setText("提问：" + phonemap.optInt("phoneCount"));
                phoneAnswerView.setText("答复：" + phonemap.optInt("answeredPhoneCount"));
            }

            JSONObject freemap = statistics.optJSONObject("freemap");
            if (freemap != null) {
                freeAskView.setText("提问：" + freemap.optInt("askedFreeCount"));
                freeAnswerView.setText("答复：" + freemap.optInt("answeredFreeCount"));
            }
        }
    }

    @Override
    public byte getType() {
        return 5;
    }

}
