/*
 * Shows a doctor's teams as list rows, each with the team's avatar, name and a formatted member
 * count, all read from the DoctorTeamInfo list handed to the constructor. It is driven by
 * QrcodeListFragment, which fills it from a network response. Row views are recycled through a
 * ViewHolder stored in each row's tag.
 */
package com.ralvedex.doctor.Main.qrcode;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvedex.doctor.Bean.DoctorTeamInfo;
import com.ralvedex.doctor.Main.R;

import java.util.List;

public class DoctorTeamAdapter extends BaseAdapter {
    private List<DoctorTeamInfo> doctorTeams;
    private Context context;

    public DoctorTeamAdapter(Context context, List<DoctorTeamInfo> doctorTeams) {
        this.context = context;
        this.doctorTeams = doctorTeams;
    }

    @Override
    public int getCount() {
        return doctorTeams.size();
    }

    @Override
    public Object getItem(int position) {
        return doctorTeams.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list is not reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its three child views are looked up once; a recycled row gets
        // them back from its tag, which skips the repeated findViewById calls.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_doctor_team_qrcode, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.teamIcon = (SimpleDraweeView) convertView.findViewById(R.id.civ_team_icon);
            viewHolder.teamName = (TextView) convertView.findViewById(R.id.tv_team_name);
            viewHolder.memberCount = (TextView) convertView.findViewById(R.id.tv_team_member_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DoctorTeamInfo team = doctorTeams.get(position);
        ((GenericDraweeHierarchy) viewHolder.teamIcon.getHierarchy()).setPlaceholderImage(R.drawable.ic_doctor_team);
        viewHolder.teamIcon.setImageURI(Uri.parse(team.getGravatar()));
        viewHolder.teamName.setText(team.getName());
        // The team's count is passed as the format argument of the member-count string resource.
        viewHolder.memberCount.setText(context.getString(R.string.text_doctor_team_member_count,team.getCount()));
        return convertView;
    }

    /**
     * Holds the child views of one row so a recycled row can be rebound without looking them up
     * again.
     */
    static class ViewHolder {
        private SimpleDraweeView teamIcon;
        private TextView teamName;
        private TextView memberCount;
    }
}
