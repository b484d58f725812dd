/*
 * Lists the next-visit content templates handed in by the caller and returns the one the user
 * taps. The templates travel in the launch intent under "mTemplateList", and getNetDatas reads
 * them back from that intent rather than from the network. It numbers them from 1 into list rows
 * and refreshes the list. A tap finishes the activity with RESULT_OK and the chosen template, and
 * back finishes it with RESULT_CANCELED.
 */
package com.ralvedex.doctor.Main.Child.Followup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;

import com.ralvedex.doctor.Bean.NextVisitContentTemplate;
import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.NextVisitItem;

import java.util.ArrayList;
import java.util.List;

public class NextVisitContentTemplatesActivity
        extends ListBaseActivity {
    /**
     * Reloaded from the intent on every load; tapped positions index into it, so its order must
     * match the rows in listDatas.
     */
    private List<NextVisitContentTemplate> mTemplateList;

    public static Intent getStartIntent(@NonNull Context context,
                                        boolean isNewTask,
                                        ArrayList<NextVisitContentTemplate> templates) {
        Intent intent = new Intent(
                context,
                NextVisitContentTemplatesActivity.class);
        if (isNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // Stored under the key getNetDatas reads; the elements must be Parcelable, because they
        // are read back with getParcelableArrayListExtra and the chosen one is cast to Parcelable.
        intent.putExtra("mTemplateList", templates);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(
                R.string.title_activity_next_visit_content_template));
    }

    @Override
    protected void getDatas() {

        mListView.setDivider(
                ContextCompat.getDrawable(
                        this,
                        R.drawable.shape_horizontal_divider));

        mListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> parent,
                            View view,
                            int position,
                            long id) {
                        Intent intent =
                                new Intent();
                        // The tapped position is used directly as an index into mTemplateList,
                        // which works because getNetDatas added the rows in that same order.
                        intent.putExtra(
                                "com.ralvedex.doctor.RESULT",
                                (Parcelable) mTemplateList
                                        .get(position));
                        setResult(
                                Activity.RESULT_OK,
                                intent);
                        finish();

                    }
                });
        getNetDatas(
                1,
                true);
    }

    @Override
    public void loadNextPage() {

    }

    @Override
    public void onBackPressed() {
        // Sets an explicit cancel result with an empty intent before the default back handling
        // finishes the activity.
        setResult(Activity.RESULT_CANCELED,
                new Intent());
        super.onBackPressed();
    }

    @Override
    public void refresh() {
        // Reloads page 1 without the progress dialog.
        getNetDatas(1,
                false);
    }

    private void getNetDatas(int index,
                             boolean isNeedShowLoadingDialog) {

        if (isNeedShowLoadingDialog) {
            showProgress("数据加载中，请稍等...");
        }
        mTemplateList = getIntent().getParcelableArrayListExtra("mTemplateList");

        // Index 1 clears the current rows first, so a refresh replaces the list instead of
        // appending duplicates; any other index would append.
        if (index == 1) {
            listDatas.clear();
        }

            for (int i = 0; i <
                    mTemplateList.size(); i++) {
                // Display numbers start at 1, so the first template is shown as item 1.
                listDatas.add(
                        new NextVisitItem(i + 1,
                                mTemplateList.get(i)));
            }

            doRefresh();
            hiddenProgress();
        }
}
