/*
 * Shows one ArticleSelectData row. setData fills the radio button, image and title from the bound
 * article. The two listeners set in the constructor read the articleData field only when an event
 * fires. Tapping the row layout opens a shareable web page for the article, and checking the radio
 * button forwards the article's dicId to the data's listener. Both listeners dereference
 * articleData, so setData must run before either event can fire.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.ArticleBeam;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.GeneralWebActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.RequestSender;

import java.util.HashMap;
import java.util.Map;

public class ArticleSelectItem extends BaseItemView {

    private Context context;
    private RadioButton statusRadio;
    private TextView contentView;
    private SimpleDraweeView articleImage;
    /**
     * Replaced on every setData call, so a recycled view's listeners always act on the article
     * bound most recently.
     */
    private ArticleSelectData articleData;//记录当前对象数据
    private View layoutView;

    public ArticleSelectItem(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_article_select,this,true);
        statusRadio = (RadioButton) findViewById(R.id.item_stause);
        articleImage = (SimpleDraweeView) findViewById(R.id.article_imag);
        contentView = (TextView) findViewById(R.id.article_content);
        layoutView = findViewById(R.id.article_layout);
        layoutView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dicId and share=1 pairs go through RequestSender.buildQueryString and are
                // appended after the fixed path and from=android to form the page URL.
                Map map = new HashMap();
                map.put("dicId", String.valueOf(articleData.article.getDicId()));
                map.put("share","1");
                String url = DocApplication.BASE_URL + "/doctor/showPushInfoDicDetail.xhtml?from=android" + RequestSender.buildQueryString(map);
                context.startActivity(GeneralWebActivity.createShareIntent(
                        context, false, url, articleData.article.getTitle(), articleData.article.getTitle(),articleData.article.getImg(),false,false));
            }
        });

        statusRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               // Only a change to checked is forwarded; unchecking never calls the listener.
               if(isChecked){
                   articleData.listener.select(articleData.article.getDicId());
               }
            }
        });
        
    }

    @Override
    public byte getType() {
        return 38;
    }

    @Override
    public void setData(Object data) {
        if(data == null){
            return;
        }
        articleData = (ArticleSelectData)data;
        ArticleBeam beam = articleData.article;
        // The checked-change listener is already attached, so if this call changes the radio
        // button's state to checked, the listener fires during binding and calls select with this
        // article's dicId.
        statusRadio.setChecked(beam.isSelected());
        // A null image URL falls back to the bundled default icon, so a recycled row does not keep
        // the previous article's picture.
        if(beam.getImg() != null){
            articleImage.setImageURI(beam.getImg());
        }else{
            articleImage.setImageResource(R.drawable.icon_default);
        }
        contentView.setText(beam.getTitle());
    }
}
