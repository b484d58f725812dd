/*
 * Shows one medication record: title, description and up to four thumbnails in fixed image views.
 * setData hides all four slots, then fills one slot per picture in order. It also collects the
 * original URLs and thumbnail drawables that each slot's click hands to PhotoDialog together with
 * that slot's index. The view fields are declared at the end of the class and assigned in the
 * constructor.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Bean.FeedMedicationRecord;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.dialog.PhotoDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 用药记录
 */

public class MedicationRecordView extends BaseItemView {

    public MedicationRecordView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_more_medication_record, this);
        picContainer = findViewById(R.id.llyt_images);
        titleView = findViewById(R.id.tv_medication_title);
        descView = findViewById(R.id.tv_medication_desc);
        firstImage = findViewById(R.id.iv_first);
        secondImage = findViewById(R.id.iv_second);
        thirdImage = findViewById(R.id.iv_third);
        fourthImage = findViewById(R.id.iv_fourth);
    }

    @Override
    public byte getType() {
        return 18;
    }

    @Override
    public void setData(Object data) {
        FeedMedicationRecord record = ((MedicationRecordItem) data).getRecord();

        titleView.setText(record.getTitle());
        descView.setText(record.getDesc());
        // getPicList must not be null. An empty list hides the whole picture container.
        picContainer.setVisibility(record.getPicList().isEmpty() ? GONE : VISIBLE);
        // All four slots are hidden first, so a reused row that had more pictures does not keep
        // its extra slots.
        firstImage.setVisibility(GONE);
        secondImage.setVisibility(GONE);
        thirdImage.setVisibility(GONE);
        fourthImage.setVisibility(GONE);

        final List<String> originals = new ArrayList<>();

        final List<Drawable> drawables = new ArrayList<Drawable>();
        // Pictures past the fourth match no case. Their originals are still added, but they get no
        // slot and no drawable. For example, 5 pictures give 5 originals but only 4 drawables.
        for(int i = 0; i< record.getPicList().size(); i++){
            String s = record.getPicList().get(i).small;
            originals.add(record.getPicList().get(i).orginal);
            switch(i){
                case 0:
                    firstImage.setImageURI(Uri.parse(s));
                    firstImage.setVisibility(VISIBLE);
                    // Stores the drawable the view holds right after its URI is set; this is what
                    // PhotoDialog receives for this slot.
                    drawables.add(firstImage.getDrawable());
                    break;
                case 1:
                    secondImage.setImageURI(Uri.parse(s));
                    secondImage.setVisibility(VISIBLE);
                    drawables.add(secondImage.getDrawable());
                    break;
                case 2:
                    thirdImage.setImageURI(Uri.parse(s));
                    thirdImage.setVisibility(VISIBLE);
                    drawables.add(thirdImage.getDrawable());
                    break;
                case 3:
                    fourthImage.setImageURI(Uri.parse(s));
                    fourthImage.setVisibility(VISIBLE);
                    drawables.add(fourthImage.getDrawable());
                    break;
            }
        }
        // The lists are rebuilt on every bind and shared by all four listeners. Each listener
        // passes its slot index, so the dialog opens on that picture. Slots left hidden still get
        // a listener, but a hidden view receives no clicks.
        firstImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoDialog dialog = new PhotoDialog(getContext(), drawables, originals, 0);
                dialog.show();
            }
        });


        secondImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                PhotoDialog dialog = new PhotoDialog(getContext(),drawables, originals,1);
                dialog.show();

            }
        });

        thirdImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                PhotoDialog dialog = new PhotoDialog(getContext(),drawables, originals,2);
                dialog.show();

            }
        });

        fourthImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoDialog dialog = new PhotoDialog(getContext(),drawables,originals, 3);
                dialog.show();
            }
        });
    }


    private LinearLayout picContainer;
    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;
    private ImageView fourthImage;
    private TextView titleView;
    private TextView descView;


}
