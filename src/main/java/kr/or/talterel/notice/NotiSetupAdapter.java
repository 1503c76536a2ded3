/*
 * Renders the notification settings screen as setting rows with an on/off icon, separated by
 * subtitle rows; each item's viewType picks its layout. Position 0 is the master push switch,
 * mirrored to the PushYn shared preference. Rows from position 2 on are per-type switches:
 * changeNotiType sums their checked notiType values and hands the sum to the hosting NoticeMain.
 * The context must be that NoticeMain, because binding and saving both cast it. Toggling the
 * master switch sets every item to the same state and rebinds the whole list.
 */
package kr.or.talterel.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kr.or.talterel.R;
import kr.or.talterel.Util.AlertDialogHelper;
import kr.or.talterel.Util.AppUtil;

public class NotiSetupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NotiSetupItem> items = new ArrayList<>();

    private NotiSetupItemClickListener itemClickListener;

    private Context context;

    public NotiSetupAdapter(Context context, List<NotiSetupItem> items) {
        this.items = items;
        this.context = context;
        new AlertDialogHelper(context);
    }

    public void setOnItemClickListener(final NotiSetupAdapter.NotiSetupItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

    public interface NotiSetupItemClickListener {
        void onItemClick(View view, NotiSetupItem item, int position);
    }

    public class SetupHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView desc;
        public View lyt_parent;
        public ImageView push;
        public LinearLayout layer_push;

        public SetupHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            desc = (TextView) v.findViewById(R.id.desc);
            push = v.findViewById(R.id.push);
            layer_push = v.findViewById(R.id.layer_push);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }

    public class SubtitleHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public SubtitleHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item supplies its own code; onCreateViewHolder treats 1 as a setting row and every
        // other value as a subtitle.
        return items.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SetupHolder) {
            SetupHolder vItem = (SetupHolder) holder;
            final NotiSetupItem item = items.get(position);

            vItem.title.setText(item.getTitle());
            vItem.desc.setText(item.getDesc());

            // The master switch shows as checked unless PushYn is exactly "N", so a missing
            // preference counts as on. Every bind also overwrites the item's flag to match.
            if(position == 0) {
                vItem.layer_push.setVisibility(View.VISIBLE);

                if(!"N".equals(AppUtil.GetSharedPreferences(context, "PushYn"))) {
                    vItem.push.setImageDrawable(context.getResources().getDrawable(R.drawable.checked));

                    items.get(position).setChecked(true);
                }else{
                    vItem.push.setImageDrawable(context.getResources().getDrawable(R.drawable.unchecked));

                    items.get(position).setChecked(false);
                }
            }else {
                if(position > 0 && position < items.size()){
                    // Type switches are shown only while NoticeMain reports a positive count;
                    // otherwise the icon row is hidden and the item's stored flag is left as it
                    // is.
                    if(((NoticeMain)context).countNotiTypeInfo() > 0) {
                        vItem.layer_push.setVisibility(View.VISIBLE);

                        if(items.get(position).getChecked()) {
                            vItem.push.setImageDrawable(context.getResources().getDrawable(R.drawable.checked));
                        }else{
                            vItem.push.setImageDrawable(context.getResources().getDrawable(R.drawable.unchecked));
                        }
                    }else {
                        vItem.layer_push.setVisibility(View.GONE);
                    }
                }else {
                    vItem.layer_push.setVisibility(View.GONE);
                }
            }

            vItem.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, items.get(position), position);
                    }
                }
            });

            vItem.push.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the stored flag rather than the icon, so the icon and the flag stay in
                    // step even after the row has been rebound.
                    boolean isChecked = items.get(position).getChecked();

                    items.get(position).setChecked(!isChecked);

                    if(!isChecked){
                        vItem.push.setImageDrawable(context.getResources().getDrawable(R.drawable.checked));
                    }else {
                        vItem.push.setImageDrawable(context.getResources().getDrawable(R.drawable.unchecked));
                    }

                    // Position 1 only flips its flag and icon; it neither saves nor recomputes the
                    // type sum.
                    if(position > 1){
                        changeNotiType();
                    }else if(position == 0) {
                        // The saved value is the new state: a switch that was checked is turned
                        // off and saved as "N".
                        AppUtil.savePush(context, isChecked ? "N" : "Y");

                        // allCheck runs before changeNotiType so that the sum is taken from the
                        // freshly set flags. Turning push on checks every type; turning it off
                        // clears them all, and the sum then falls back to 1.
                        allCheck(!isChecked);
                        notifyItemChanged(position);

                        changeNotiType();
                    }
                }
            });
        }else if (holder instanceof SubtitleHolder) {
            SubtitleHolder vItem = (SubtitleHolder) holder;
            final NotiSetupItem item = items.get(position);

            vItem.title.setText(item.getTitle());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_main_setup, parent, false);
            vh = new NotiSetupAdapter.SetupHolder(v);
        }else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_main_subtitle, parent, false);
            vh = new NotiSetupAdapter.SubtitleHolder(v);
        }

        return vh;
    }

    /**
     * Sets every item, subtitles included, then redraws the whole list because icons anywhere may
     * change.
     */
    public void allCheck(boolean isCheck) {
        for (NotiSetupItem item:items) {
            item.setChecked(isCheck);
        }
        notifyDataSetChanged();
    }

    public void changeNotiType(){
        int notiTypeInfo = 0;

        // Starts at index 2, skipping the master switch and the item at index 1. For example, if
        // types 2, 4 and 8 sit at indices 2 to 4 and only the first and last are checked, the sum
        // is 10.
        for (int i = 2; i < getItemCount(); i++) {
            int notiType = items.get(i).notiType;

            if(items.get(i).getChecked()) {
                notiTypeInfo += notiType;
            }
        }

        // An empty selection is saved as 1 rather than 0.
        notiTypeInfo = notiTypeInfo == 0 ? 1 : notiTypeInfo;

        ((NoticeMain)context).saveNotiType(notiTypeInfo);
    }
}
